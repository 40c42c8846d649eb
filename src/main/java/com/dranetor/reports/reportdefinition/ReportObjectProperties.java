/*
 * Holds the object-format properties of one report object as keyed entries kept by
 * FormatProperties; the key list here fixes both which keys exist and the order they are written
 * and read. The default constructor seeds every key with a value, while the package constructor
 * can skip that so the instance starts with no entries. canGrow lives outside the keyed entries:
 * it is never formula-typed, copyStateFrom carries it across copies, and writeTo and readFrom put
 * it after the entries. writeTo and readFrom must use the same ORDER, or every later value in the
 * archive is read under the wrong key.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.Alignment;

import java.util.HashSet;
import java.util.Set;

/**
 * The object format of a report object, as format properties that formulas may compute: whether
 * it is suppressed, kept together, closes its border on a page break or expands, its horizontal
 * alignment and rotation, its hyperlink, style sheet class, display string, graphic location and
 * tool tip, and the shift of its left edge and width (twips). Whether the object can grow with
 * its content goes along as plain state.
 */
public class ReportObjectProperties extends FormatProperties
{
    public static final String SUPPRESS_KEY = "suppress";
    public static final String KEEP_OBJECT_TOGETHER_KEY = "keepObjectTogether";
    public static final String CLOSE_BORDER_KEY = "closeBorder";
    public static final String EXPAND_KEY = "expand";
    public static final String HOR_ALIGNMENT_KEY = "horAlignment";
    public static final String ROTATION_KEY = "rotation";
    public static final String HYPERLINK_TYPE_KEY = "hyperlinkType";
    public static final String HYPERLINK_TEXT_KEY = "hyperlinkText";
    public static final String CSS_CLASS_KEY = "cssClass";
    public static final String DISPLAY_STRING_KEY = "displayString";
    public static final String GRAPHIC_LOCATION_KEY = "graphicLocation";
    public static final String TOOL_TIP_KEY = "toolTip";
    public static final String DELTA_X_KEY = "deltaX";
    public static final String DELTA_WIDTH_KEY = "deltaWidth";

    /**
     * The write order of the properties; readFrom reads them in the same order.
     */
    private static final String[] ORDER = {
        SUPPRESS_KEY, KEEP_OBJECT_TOGETHER_KEY, CLOSE_BORDER_KEY, EXPAND_KEY, HOR_ALIGNMENT_KEY,
        ROTATION_KEY, HYPERLINK_TYPE_KEY, HYPERLINK_TEXT_KEY, CSS_CLASS_KEY, DISPLAY_STRING_KEY,
        GRAPHIC_LOCATION_KEY, TOOL_TIP_KEY, DELTA_X_KEY, DELTA_WIDTH_KEY
    };

    /**
     * Built from ORDER in the static block, so adding a key to ORDER makes it known to
     * getPropertyNames and to the KEYS test in getPropertyType; a key left out of ORDER is not
     * saved and, unless listed in getPropertyType's first two tests, falls to KIND_FIVE.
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
     * Not one of KEYS, so no formula sets it; it starts false and only withCanGrow, copyStateFrom
     * and readFrom change it.
     */
    private boolean canGrow = false;

    /**
     * Shown, not kept together, closing its border on a page break, not expanding, with the
     * default alignment, no rotation, no hyperlink and no shift.
     */
    public ReportObjectProperties()
    {
        this(true);
    }

    /**
     * With false the instance starts with no entries at all; createInstance passes its flag
     * straight through.
     */
    ReportObjectProperties(boolean addDefaults)
    {
        if (addDefaults)
        {
            setBoolean(SUPPRESS_KEY, false);
            setBoolean(KEEP_OBJECT_TOGETHER_KEY, false);
            setBoolean(CLOSE_BORDER_KEY, true);
            setBoolean(EXPAND_KEY, false);
            setIntValue(HOR_ALIGNMENT_KEY, Alignment.DEFAULT.intValue());
            setIntValue(ROTATION_KEY, 0);
            setIntValue(HYPERLINK_TYPE_KEY, 0);
            setStringValue(HYPERLINK_TEXT_KEY, "");
            setStringValue(CSS_CLASS_KEY, "");
            setStringValue(DISPLAY_STRING_KEY, "");
            setStringValue(GRAPHIC_LOCATION_KEY, "");
            setStringValue(TOOL_TIP_KEY, "");
            setIntValue(DELTA_X_KEY, 0);
            setIntValue(DELTA_WIDTH_KEY, 0);
        }
    }

    /**
     * Starts without defaults, since it does not call this(true), then copies the keyed entries
     * with the inherited copyFrom and canGrow with copyStateFrom; without the second call canGrow
     * would stay false.
     */
    public ReportObjectProperties(ReportObjectProperties source)
    {
        copyFrom(source);
        copyStateFrom(source);
    }

    final Set getPropertyNames()
    {
        return KEYS;
    }

    /**
     * Sorts keys by value type: the four boolean keys give KIND_NONE, the five int keys KIND_ONE,
     * any other key in KEYS (the five string keys) KIND_FOUR, and an unknown key KIND_FIVE. For
     * example "toolTip" passes neither of the first two tests, is found in KEYS and gives
     * KIND_FOUR.
     */
    public ReportObjectKind getPropertyType(String key)
    {
        if (key.equals(SUPPRESS_KEY) || key.equals(KEEP_OBJECT_TOGETHER_KEY) || key.equals(CLOSE_BORDER_KEY)
            || key.equals(EXPAND_KEY))
        {
            return ReportObjectKind.KIND_NONE;
        }
        if (key.equals(HOR_ALIGNMENT_KEY) || key.equals(ROTATION_KEY) || key.equals(HYPERLINK_TYPE_KEY)
            || key.equals(DELTA_X_KEY) || key.equals(DELTA_WIDTH_KEY))
        {
            return ReportObjectKind.KIND_ONE;
        }
        if (KEYS.contains(key))
        {
            return ReportObjectKind.KIND_FOUR;
        }
        return ReportObjectKind.KIND_FIVE;
    }

    public boolean isSuppressed()
    {
        return getBooleanValue(SUPPRESS_KEY);
    }

    public Formula2 getSuppressFormula()
    {
        return getFormula(SUPPRESS_KEY);
    }

    public boolean getKeepTogether()
    {
        return getBooleanValue(KEEP_OBJECT_TOGETHER_KEY);
    }

    public boolean getCloseBorderOnPageBreak()
    {
        return getBooleanValue(CLOSE_BORDER_KEY);
    }

    public boolean isExpandEnabled()
    {
        return getBooleanValue(EXPAND_KEY);
    }

    public Formula2 getExpandFormula()
    {
        return getFormula(EXPAND_KEY);
    }

    public String getStyleName()
    {
        return getStringValue(CSS_CLASS_KEY);
    }

    public String getToolTipText()
    {
        return getStringValue(TOOL_TIP_KEY);
    }

    public int getWidthAdjustment()
    {
        return getIntValue(DELTA_WIDTH_KEY);
    }

    /**
     * The object format shifts an object's left edge and width only (DELTA_X_KEY,
     * DELTA_WIDTH_KEY); its height is never adjusted.
     */
    public int getHeightAdjustment()
    {
        return 0;
    }

    public boolean isCanGrow()
    {
        return this.canGrow;
    }

    /**
     * Returns this so the call can be chained; it changes this instance rather than making a new
     * one.
     */
    ReportObjectProperties withCanGrow(boolean canGrow)
    {
        this.canGrow = canGrow;
        return this;
    }

    FormatProperties createInstance(boolean addDefaults)
    {
        return new ReportObjectProperties(addDefaults);
    }

    void copyStateFrom(FormatProperties source)
    {
        // The source must be a ReportObjectProperties, or the cast throws ClassCastException.
        this.canGrow = ((ReportObjectProperties) source).canGrow;
    }

    /**
     * The properties in ORDER, then whether the object can grow.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writeEntries(writer, ORDER);
        writer.writeBoolean(this.canGrow);
    }

    void readFrom(ArchiveReader reader, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        // The entries come back in ORDER before canGrow, mirroring writeTo; the factory is only
        // passed on to readEntries.
        readEntries(reader, factory, ORDER);
        this.canGrow = reader.readBoolean();
    }
}
