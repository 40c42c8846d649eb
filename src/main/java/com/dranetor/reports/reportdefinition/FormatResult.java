/*
 * Holds an area or section format as ten named properties in the inherited property store, plus
 * four plain fields. The public constructor seeds nine booleans as false and the background colour
 * as unset, and the getters read through to the store by key. ORDER fixes the stored sequence of
 * the properties, and KEYS holds the same names as a set for lookups. save and load wrap the
 * stream form of writeTo and readFrom in a record.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.AreaKind;

import java.util.HashSet;
import java.util.Set;

/**
 * The format of a report area or section, as format properties that formulas may compute: whether
 * it is suppressed, hidden (drill-down only), starts a new page before or after, is kept
 * together, is suppressed when blank, resets the page number after it, prints at the bottom of
 * the page or lies under the following sections, and its background colour. The kind of area it
 * formats, whether that is a header, whether a cross-tab lays it out horizontally and whether the
 * user customized it go along as plain state.
 */
public class FormatResult extends FormatProperties
{
    public static final String SUPPRESS_KEY = "suppress";
    public static final String HIDE_AREA_KEY = "hideArea";
    public static final String NEW_PAGE_BEFORE_KEY = "newPageBefore";
    public static final String NEW_PAGE_AFTER_KEY = "newPageAfter";
    public static final String KEEP_TOGETHER_KEY = "keepTogether";
    public static final String SUPPRESS_BLANK_SECTION_KEY = "suppressBlankSection";
    public static final String RESET_PAGE_N_AFTER_KEY = "resetPageNAfter";
    public static final String PRINT_AT_BOTTOM_OF_PAGE_KEY = "printAtBottomOfPage";
    public static final String UNDERLAY_SECTION_KEY = "underlaySection";
    public static final String BACK_COLOUR_KEY = "backColour";

    /**
     * The record that holds a stored format.
     */
    static final int FORMAT_RECORD = 281;

    /**
     * The write order of the properties; readFrom reads them in the same order.
     */
    private static final String[] ORDER = {
        SUPPRESS_KEY, HIDE_AREA_KEY, NEW_PAGE_BEFORE_KEY, NEW_PAGE_AFTER_KEY, KEEP_TOGETHER_KEY,
        SUPPRESS_BLANK_SECTION_KEY, RESET_PAGE_N_AFTER_KEY, PRINT_AT_BOTTOM_OF_PAGE_KEY,
        UNDERLAY_SECTION_KEY, BACK_COLOUR_KEY
    };

    /**
     * Built from ORDER in the static block below, so a key added to ORDER also becomes known to
     * getPropertyNames and getPropertyType.
     */
    public static final Set KEYS;

    static
    {
        KEYS = new HashSet();
        for (int i = 0; i < ORDER.length; i++)
        {
            KEYS.add(ORDER[i]);
        }
    }

    /**
     * areaKind and header are set only by the public constructor and by copyStateFrom.
     */
    private AreaKind areaKind;
    private boolean header;
    private boolean horizontal;
    private boolean customFormat;

    /**
     * A format with every flag off and no background colour.
     */
    FormatResult(AreaKind areaKind, boolean header, boolean horizontal, boolean customFormat)
    {
        // this(true) seeds the default properties before the plain fields are set.
        this(true);
        this.areaKind = areaKind;
        this.header = header;
        this.horizontal = horizontal;
        this.customFormat = customFormat;
    }

    private FormatResult(boolean addDefaults)
    {
        if (addDefaults)
        {
            // Stops one short of the end because the last entry, BACK_COLOUR_KEY, is a colour. Of
            // the ten keys, the first nine get false, and the colour is set to null below.
            for (int i = 0; i < ORDER.length - 1; i++)
            {
                setBoolean(ORDER[i], false);
            }
            setColor(BACK_COLOUR_KEY, null);
        }
    }

    /**
     * Every instance returns the same set, so the property names never depend on a format's state.
     */
    final Set getPropertyNames()
    {
        return KEYS;
    }

    public ReportObjectKind getPropertyType(String key)
    {
        // Checked before KEYS because the colour key is also in KEYS and would otherwise get
        // KIND_NONE like the flags. A name outside KEYS gets KIND_FIVE.
        if (key.equals(BACK_COLOUR_KEY))
        {
            return ReportObjectKind.KIND_THREE;
        }
        if (KEYS.contains(key))
        {
            return ReportObjectKind.KIND_NONE;
        }
        return ReportObjectKind.KIND_FIVE;
    }

    public boolean isSuppressed()
    {
        // Reads the stored value only. A formula under the same key is returned separately by
        // getSuppressFormula.
        return getBooleanValue(SUPPRESS_KEY);
    }

    public Formula2 getSuppressFormula()
    {
        return getFormula(SUPPRESS_KEY);
    }

    /**
     * A hidden area shows only when drilled into.
     */
    public boolean isHidden()
    {
        return getBooleanValue(HIDE_AREA_KEY);
    }

    public boolean isNewPageBefore()
    {
        return getBooleanValue(NEW_PAGE_BEFORE_KEY);
    }

    void setNewPageBefore(boolean value)
    {
        setBoolean(NEW_PAGE_BEFORE_KEY, value);
    }

    public Formula2 getNewPageBeforeFormula()
    {
        return getFormula(NEW_PAGE_BEFORE_KEY);
    }

    void setNewPageBeforeFormula(Formula2 formula)
    {
        putFormula(NEW_PAGE_BEFORE_KEY, formula);
    }

    public boolean isNewPageAfter()
    {
        return getBooleanValue(NEW_PAGE_AFTER_KEY);
    }

    void setNewPageAfter(boolean value)
    {
        setBoolean(NEW_PAGE_AFTER_KEY, value);
    }

    public Formula2 getNewPageAfterFormula()
    {
        return getFormula(NEW_PAGE_AFTER_KEY);
    }

    void setNewPageAfterFormula(Formula2 formula)
    {
        putFormula(NEW_PAGE_AFTER_KEY, formula);
    }

    public boolean isKeepTogether()
    {
        return getBooleanValue(KEEP_TOGETHER_KEY);
    }

    public Formula2 getKeepTogetherFormula()
    {
        return getFormula(KEEP_TOGETHER_KEY);
    }

    public boolean isSuppressBlank()
    {
        return getBooleanValue(SUPPRESS_BLANK_SECTION_KEY);
    }

    public Formula2 getSuppressBlankFormula()
    {
        return getFormula(SUPPRESS_BLANK_SECTION_KEY);
    }

    public boolean isResetPageNumber()
    {
        return getBooleanValue(RESET_PAGE_N_AFTER_KEY);
    }

    void setResetPageNumber(boolean value)
    {
        setBoolean(RESET_PAGE_N_AFTER_KEY, value);
    }

    public Formula2 getResetPageNumberFormula()
    {
        return getFormula(RESET_PAGE_N_AFTER_KEY);
    }

    void setResetPageNumberFormula(Formula2 formula)
    {
        putFormula(RESET_PAGE_N_AFTER_KEY, formula);
    }

    public boolean isPrintAtBottom()
    {
        return getBooleanValue(PRINT_AT_BOTTOM_OF_PAGE_KEY);
    }

    void setPrintAtBottom(boolean value)
    {
        setBoolean(PRINT_AT_BOTTOM_OF_PAGE_KEY, value);
    }

    public Formula2 getPrintAtBottomFormula()
    {
        return getFormula(PRINT_AT_BOTTOM_OF_PAGE_KEY);
    }

    void setPrintAtBottomFormula(Formula2 formula)
    {
        putFormula(PRINT_AT_BOTTOM_OF_PAGE_KEY, formula);
    }

    /**
     * An underlaid section is printed under the sections that follow it.
     */
    public boolean isUnderlaid()
    {
        return getBooleanValue(UNDERLAY_SECTION_KEY);
    }

    public Formula2 getUnderlayFormula()
    {
        return getFormula(UNDERLAY_SECTION_KEY);
    }

    /**
     * True for an area that a cross-tab lays out across the page.
     */
    public boolean isHorizontal()
    {
        return this.horizontal;
    }

    public boolean hasCustomFormat()
    {
        return this.customFormat;
    }

    void setCustomFormat(boolean customFormat)
    {
        this.customFormat = customFormat;
    }

    FormatProperties createInstance(boolean addDefaults)
    {
        // With addDefaults false, the store starts empty and the plain fields keep their Java
        // defaults (a null kind and all flags false) until copyStateFrom fills them.
        return new FormatResult(addDefaults);
    }

    void copyStateFrom(FormatProperties source)
    {
        // The source must be a FormatResult, or the cast throws ClassCastException. All four plain
        // fields are copied, including areaKind and header, which the stored form does not carry.
        FormatResult other = (FormatResult) source;
        this.areaKind = other.areaKind;
        this.header = other.header;
        this.horizontal = other.horizontal;
        this.customFormat = other.customFormat;
    }

    /**
     * The properties in ORDER, then the horizontal and customized flags.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // This order is the stored layout: readFrom must read ORDER and then the two flags in the
        // same sequence, and reordering ORDER changes the layout of existing data.
        writeEntries(writer, ORDER);
        writer.writeBoolean(this.horizontal);
        writer.writeBoolean(this.customFormat);
    }

    void readFrom(ArchiveReader reader, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        readEntries(reader, factory, ORDER);
        // Only horizontal and customFormat come from the stream. areaKind and header keep whatever
        // the object held before the read.
        this.horizontal = reader.readBoolean();
        this.customFormat = reader.readBoolean();
    }

    /**
     * Writes the format in its own record; load reads it back.
     */
    void save(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The record wraps exactly what writeTo writes, so load must enter the same record number
        // before calling readFrom.
        writer.startRecord(FORMAT_RECORD, 1792, 1);
        writeTo(writer);
        writer.endRecord();
    }

    void load(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        reader.startRecord(FORMAT_RECORD, 1792, 101);
        readFrom(reader, context.getObjectFactory());
        reader.endRecord();
    }
}
