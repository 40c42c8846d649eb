/*
 * A field format: one boolean property, suppressIfDuplicate, kept through the FormatProperties
 * base and possibly computed by a formula, plus a boolean-value format and a string-value format
 * that this object owns. Copies duplicate both sub-formats rather than sharing them. writeTo and
 * readFrom stream the own entry, then the boolean format, then the string format, and the two must
 * keep that order; writeRecord and readRecord wrap the same stream in a FORMAT_RECORD. An empty
 * record makes readRecord fall back to FormulaCompiler and flag the result with needsDefaults.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.ValueType;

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

    /**
     * The only property name this class itself stores; getPropertyNames returns this set.
     */
    public static final Set KEYS;

    static
    {
        KEYS = new HashSet();
        KEYS.add(SUPPRESS_IF_DUPLICATE_KEY);
    }

    /**
     * Fixed order in which writeEntries and readEntries walk the keys; reading uses the same
     * array, so the entries line up.
     */
    private static final String[] ORDER = {SUPPRESS_IF_DUPLICATE_KEY};

    /**
     * The record that holds a stored field format.
     */
    static final int FORMAT_RECORD = 192;

    private BooleanFieldProperties booleanFormat;
    private StringFieldProperties stringProperties;

    /**
     * Set when the format was read from a record that held none of its properties.
     */
    private boolean needsDefaults = false;

    /**
     * Duplicates are shown; the boolean and string formats have their defaults.
     */
    public FormulaCache()
    {
        this(true);
    }

    FormulaCache(FormulaCache source)
    {
        // copyFrom takes the base properties, then copyStateFrom makes separate copies of the
        // boolean and string formats; until that second call both fields are null.
        copyFrom(source);
        copyStateFrom(source);
    }

    private FormulaCache(boolean addDefaults)
    {
        // With addDefaults false the duplicate flag is left unset and the sub-formats are also
        // built with addDefaults false, as createInstance(false) asks.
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

    /**
     * The format of number values. A field format keeps none apart (the numeric properties are not
     * among those it stores), so there is none.
     */
    public FormatProperties getNumericFormat()
    {
        return null;
    }

    public BooleanFieldProperties getBooleanFormat()
    {
        return this.booleanFormat;
    }

    public StringFieldProperties getStringProperties()
    {
        return this.stringProperties;
    }

    /**
     * True for a format read from an empty record, which takes the defaults of its value type
     * instead.
     */
    boolean needsDefaults()
    {
        return this.needsDefaults;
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
        // The cast throws ClassCastException for a source of another FormatProperties type.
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

    /**
     * Writes the format in its own record; readRecord reads it back.
     */
    void writeRecord(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(FORMAT_RECORD, 1792, 1);
        writeTo(writer);
        writer.endRecord();
    }

    /**
     * Reads a format that writeRecord wrote for a field of the value type. An empty record gives
     * the format the compiler prepares for that type in the report's locale, marked as needing
     * defaults.
     */
    static FormulaCache readRecord(ArchiveReader reader, ReportContext2 context, ValueType type)
        throws SaveLoadException, ArchiveException
    {
        // The result starts with the defaults of the no-argument constructor before anything is
        // read into it.
        FormulaCache result = new FormulaCache();
        reader.startRecord(FORMAT_RECORD, 1792, 101);
        // Bytes left in the record mean a stored format; none means an empty record.
        if (reader.bytesRemaining() > 0)
        {
            result.readFrom(reader, context.getObjectFactory());
        }
        else
        {
            // compile sets the string format's reading order from the report locale for string
            // types and returns the same object, so needsDefaults is set on the default-built
            // format.
            result = FormulaCompiler.compile(context.getLocale(), type, result);
            result.needsDefaults = true;
        }
        // endRecord runs on both paths, so the reader leaves the record the same way either way.
        reader.endRecord();
        return result;
    }
}
