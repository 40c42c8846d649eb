/*
 * Keeps an object's font and colour as named format properties in the FormatProperties base, so
 * formulas can set them, and keeps alignment, character set and pitch as plain fields. setFont
 * splits a FontInfo into the properties, and getFont builds one back from them. The copy
 * constructor, copyStateFrom and createInstance duplicate both parts. writeTo and readFrom store
 * the properties in ORDER, followed by the three plain fields, and must stay in step.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.FontRegistry;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.Alignment;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * The font and colour in which an object or a run of text is laid out, as format properties that
 * formulas may compute: fontName, size (points), style (0 regular, 1 bold, 2 italic, 3 bold
 * italic), underline, strikeOut and colour. The alignment, character set and pitch go along as
 * plain state.
 */
public class ObjectLayoutState extends FormatProperties
{
    public static final String FONT_NAME_KEY = "fontName";
    public static final String SIZE_KEY = "size";
    public static final String STYLE_KEY = "style";
    public static final String UNDERLINE_KEY = "underline";
    public static final String STRIKE_OUT_KEY = "strikeOut";
    public static final String COLOUR_KEY = "colour";

    /**
     * The write order of the properties; readFrom reads them in the same order.
     */
    private static final String[] ORDER = {
        FONT_NAME_KEY, SIZE_KEY, STYLE_KEY, UNDERLINE_KEY, STRIKE_OUT_KEY, COLOUR_KEY
    };

    /**
     * Holds the same names as ORDER and is filled once by the static block below; getPropertyNames
     * hands this set out.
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
     * Bits of the style property: 1 for bold, 2 for italic, so 3 is both.
     */
    private static final int BOLD_STYLE = 1;
    private static final int ITALIC_STYLE = 2;
    private static final int NORMAL_WEIGHT = 400;
    private static final int BOLD_WEIGHT = 700;

    /**
     * The font an object gets from its report when it is created.
     */
    private static final int DEFAULT_FONT_KIND = 0;

    /**
     * These three fields are not format properties, so formulas never change them; only
     * copyStateFrom, the constructors, setFont and readFrom set them.
     */
    private Alignment alignment = Alignment.DEFAULT;
    private int charSet = 0;
    private int pitch = 0;

    /**
     * The layout of a new object: the report's default font, in black. Without a report context
     * only the colour is set.
     */
    ObjectLayoutState(FieldObjectSource owner)
    {
        // A null owner, or an owner without a context, leaves the font properties unset, so
        // getFont then returns null.
        ReportContext2 context = owner == null ? null : owner.getContext();
        if (context != null)
        {
            setFont(context.getDefaultFont(DEFAULT_FONT_KIND));
        }
        // The colour is set even without a context, so a new layout always has black.
        setColor(Color.black);
    }

    ObjectLayoutState(FontInfo font, Alignment alignment, Color color)
    {
        setFont(font);
        setColor(color);
        this.alignment = alignment;
    }

    /**
     * The registry's default font, in black: a request that names no font, size or weight gets
     * the default.
     */
    ObjectLayoutState(FontRegistry registry)
    {
        this(registry, new FontInfo("", 0, 0, false, false, false, 0, 0), Color.black);
    }

    /**
     * The font is taken as the registry resolves it.
     */
    ObjectLayoutState(FontRegistry registry, FontInfo font, Color color)
    {
        // setFont reads the font's fields directly, so lookupFont must return a font.
        this(registry.lookupFont(font), Alignment.DEFAULT, color);
    }

    public ObjectLayoutState(ObjectLayoutState source)
    {
        // copyFrom copies the format properties, and copyStateFrom then adds the alignment,
        // character set and pitch, which copyFrom does not carry.
        copyFrom(source);
        copyStateFrom(source);
    }

    private ObjectLayoutState()
    {
    }

    final Set getPropertyNames()
    {
        return KEYS;
    }

    /**
     * Any key other than the six listed gets KIND_FIVE, including unknown ones.
     */
    public ReportObjectKind getPropertyType(String key)
    {
        if (key.equals(FONT_NAME_KEY))
        {
            return ReportObjectKind.KIND_FOUR;
        }
        if (key.equals(SIZE_KEY))
        {
            return ReportObjectKind.KIND_TWO;
        }
        if (key.equals(STYLE_KEY))
        {
            return ReportObjectKind.KIND_ONE;
        }
        if (key.equals(UNDERLINE_KEY) || key.equals(STRIKE_OUT_KEY))
        {
            return ReportObjectKind.KIND_NONE;
        }
        if (key.equals(COLOUR_KEY))
        {
            return ReportObjectKind.KIND_THREE;
        }
        return ReportObjectKind.KIND_FIVE;
    }

    /**
     * The font built from the font properties, or null when no font name is set.
     */
    public FontInfo getFont()
    {
        // The empty name is the test for whether any font is set.
        String name = getStringValue(FONT_NAME_KEY);
        if (name.length() == 0)
        {
            return null;
        }
        int style = getIntValue(STYLE_KEY);
        // Size is rounded to whole points, so 10.5 gives 11. Style 3 gives weight 700 and italic,
        // and style 0 gives weight 400 with no italic.
        return new FontInfo(name, (int) Math.round(getDoubleValue(SIZE_KEY)),
            (style & BOLD_STYLE) != 0 ? BOLD_WEIGHT : NORMAL_WEIGHT, (style & ITALIC_STYLE) != 0,
            getBooleanValue(UNDERLINE_KEY), getBooleanValue(STRIKE_OUT_KEY), this.charSet, this.pitch);
    }

    /**
     * Stores the font in the font properties. A weight of 700 or more counts as bold.
     */
    void setFont(FontInfo font)
    {
        setStringValue(FONT_NAME_KEY, font.getName());
        setDoubleValue(SIZE_KEY, font.getSize());
        // Only two weights survive a round trip: a weight of 600 stores style 0 and comes back
        // from getFont as 400, and 900 stores bold and comes back as 700.
        int style = (font.getWeight() >= BOLD_WEIGHT ? BOLD_STYLE : 0) | (font.getItalic() ? ITALIC_STYLE : 0);
        setIntValue(STYLE_KEY, style);
        setBoolean(UNDERLINE_KEY, font.getUnderline());
        setBoolean(STRIKE_OUT_KEY, font.getStrikeout());
        // Character set and pitch bypass the properties and are kept as they are for getFont.
        this.charSet = font.getCharSet();
        this.pitch = font.getPitch();
    }

    public Color getColor()
    {
        return getColor(COLOUR_KEY);
    }

    void setColor(Color color)
    {
        setColor(COLOUR_KEY, color);
    }

    public Alignment getAlignment()
    {
        return this.alignment;
    }

    /**
     * With defaults the new layout is black; it has no font until one is set.
     */
    FormatProperties createInstance(boolean addDefaults)
    {
        // Uses the private constructor, so no report default font is applied; the copy's font
        // comes only from later copying.
        ObjectLayoutState result = new ObjectLayoutState();
        if (addDefaults)
        {
            result.setColor(Color.black);
        }
        return result;
    }

    void copyStateFrom(FormatProperties source)
    {
        // The cast throws ClassCastException when the source is some other FormatProperties
        // subclass.
        ObjectLayoutState other = (ObjectLayoutState) source;
        this.alignment = other.alignment;
        this.charSet = other.charSet;
        this.pitch = other.pitch;
    }

    /**
     * The properties in ORDER, then the alignment code, character set and pitch.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // Alignment is written as its int code, and readFrom maps it back with Alignment.fromInt.
        writeEntries(writer, ORDER);
        writer.writeInt(this.alignment.intValue());
        writer.writeInt(this.charSet);
        writer.writeInt(this.pitch);
    }

    void readFrom(ArchiveReader reader, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        // Reads in the exact order writeTo wrote; any change to one must be made to the other.
        readEntries(reader, factory, ORDER);
        this.alignment = Alignment.fromInt(reader.readInt());
        this.charSet = reader.readInt();
        this.pitch = reader.readInt();
    }
}
