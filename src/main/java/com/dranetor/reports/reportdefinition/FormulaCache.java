package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.HashSet;
import java.util.Set;

/**
 * The field format of a field: whether a value equal to the one before it is suppressed, as a
 * format property that a formula may compute, together with the formats that apply to boolean and
 * to string values.
 */
public class FormulaCache extends FormatProperties
{
    public static final String SUPPRESS_IF_DUPLICATE_KEY = "suppressIfDuplicate";

    public static final Set KEYS;

    static
    {
        KEYS = new HashSet();
        KEYS.add(SUPPRESS_IF_DUPLICATE_KEY);
    }

    private static final String[] ORDER = {SUPPRESS_IF_DUPLICATE_KEY};

    private BooleanFieldProperties booleanFormat;
    private StringFieldProperties stringProperties;

    /**
     * Duplicates are shown; the boolean and string formats have their defaults.
     */
    public FormulaCache()
    {
        this(true);
    }

    private FormulaCache(boolean addDefaults)
    {
        if (addDefaults)
        {
            setBoolean(SUPPRESS_IF_DUPLICATE_KEY, false);
        }
        this.booleanFormat = new BooleanFieldProperties(addDefaults);
        this.stringProperties = new StringFieldProperties(addDefaults);
    }

    final Set getPropertyNames()
    {
        return KEYS;
    }

    public ReportObjectKind getPropertyType(String key)
    {
        return KEYS.contains(key) ? ReportObjectKind.KIND_NONE : ReportObjectKind.KIND_FIVE;
    }

    /**
     * True when a value equal to the one before it is not shown.
     */
    public boolean hasSuppressCondition()
    {
        return getBooleanValue(SUPPRESS_IF_DUPLICATE_KEY);
    }

    public Formula2 getSuppressFormula()
    {
        return getFormula(SUPPRESS_IF_DUPLICATE_KEY);
    }

    public BooleanFieldProperties getBooleanFormat()
    {
        return this.booleanFormat;
    }

    public StringFieldProperties getStringProperties()
    {
        return this.stringProperties;
    }

    FormatProperties createInstance(boolean addDefaults)
    {
        return new FormulaCache(addDefaults);
    }

    /**
     * The boolean and string formats are copied, not shared.
     */
    void copyStateFrom(FormatProperties source)
    {
        FormulaCache other = (FormulaCache) source;
        this.booleanFormat = new BooleanFieldProperties(other.booleanFormat);
        this.stringProperties = new StringFieldProperties(other.stringProperties);
    }

    /**
     * The own property, then the boolean format, then the string format.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writeEntries(writer, ORDER);
        this.booleanFormat.writeTo(writer);
        this.stringProperties.writeTo(writer);
    }

    void readFrom(ArchiveReader reader, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        readEntries(reader, factory, ORDER);
        this.booleanFormat.readFrom(reader, factory);
        this.stringProperties.readFrom(reader, factory);
    }
}
