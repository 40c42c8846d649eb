/*
 * Stores the six string format properties as ints in the base property store, keyed by the
 * constants below. ORDER fixes both the key set and the archive layout. Instances start either
 * empty or with every value at 0. createInstance and copyStateFrom let the base class create and
 * copy them without any further state.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.HashSet;
import java.util.Set;

/**
 * Format properties of a string field: the reading order (0 left to right, 1 right to left), how
 * the text is interpreted, the line spacing type, and the first line, left and right indents in
 * twips.
 */
public class StringFieldProperties extends FormatProperties
{
    /**
     * How the text of a string field is read: as plain text, as RTF or as HTML. The codes are the
     * values of the text format formula constants.
     */
    public enum TextInterpretationType
    {
        uninterpreted,
        rtf,
        html
    }

    public static final String READING_ORDER_KEY = "readingOrder";
    public static final String TEXT_INTERPRETATION_KEY = "textInterpretation";
    public static final String LINE_SPACING_TYPE_KEY = "lineSpacingType";
    public static final String FIRST_LINE_INDENT_KEY = "firstLineIndent";
    public static final String LEFT_INDENT_KEY = "leftIndent";
    public static final String RIGHT_INDENT_KEY = "rightIndent";

    /**
     * The write order of the properties; readFrom reads them in the same order.
     */
    private static final String[] ORDER = {
        READING_ORDER_KEY, TEXT_INTERPRETATION_KEY, LINE_SPACING_TYPE_KEY, FIRST_LINE_INDENT_KEY,
        LEFT_INDENT_KEY, RIGHT_INDENT_KEY
    };

    /**
     * Built once from ORDER, so it names exactly the six keys; getPropertyNames hands out this
     * shared set.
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

    StringFieldProperties(boolean addDefaults)
    {
        if (addDefaults)
        {
            for (int i = 0; i < ORDER.length; i++)
            {
                // Defaults are all 0: left-to-right reading order and no first line, left or right
                // indent.
                setIntValue(ORDER[i], 0);
            }
        }
    }

    StringFieldProperties(StringFieldProperties source)
    {
        copyFrom(source);
    }

    final Set getPropertyNames()
    {
        return KEYS;
    }

    /**
     * Every property holds an int.
     */
    public ReportObjectKind getPropertyType(String key)
    {
        // Keys outside this class's six get KIND_FIVE.
        return KEYS.contains(key) ? ReportObjectKind.KIND_ONE : ReportObjectKind.KIND_FIVE;
    }

    /**
     * Indents are in twips, where 1440 twips make one inch; a first line indent of 720 is half an
     * inch.
     */
    public int getFirstLineIndent()
    {
        return getIntValue(FIRST_LINE_INDENT_KEY);
    }

    void setFirstLineIndent(int indent)
    {
        setIntValue(FIRST_LINE_INDENT_KEY, indent);
    }

    public int getLeftIndent()
    {
        return getIntValue(LEFT_INDENT_KEY);
    }

    void setLeftIndent(int indent)
    {
        setIntValue(LEFT_INDENT_KEY, indent);
    }

    public int getRightIndent()
    {
        return getIntValue(RIGHT_INDENT_KEY);
    }

    void setRightIndent(int indent)
    {
        setIntValue(RIGHT_INDENT_KEY, indent);
    }

    FormatProperties createInstance(boolean addDefaults)
    {
        // With addDefaults false the new instance holds no values at all.
        return new StringFieldProperties(addDefaults);
    }

    /**
     * This class keeps no state beyond the stored properties.
     */
    void copyStateFrom(FormatProperties source)
    {
    }

    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // Entries are written in ORDER, and readFrom uses the same array, so reordering or adding
        // a key changes the stored layout and archives written before the change would no longer
        // read back in step.
        writeEntries(writer, ORDER);
    }

    void readFrom(ArchiveReader reader, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        readEntries(reader, factory, ORDER);
    }
}
