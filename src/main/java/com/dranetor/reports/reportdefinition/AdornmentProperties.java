/*
 * Keeps a report object's border and fill settings in the keyed property store of
 * FormatProperties, one entry per key in ORDER, with enum settings stored as ints and turned back
 * by indexing the enum's values. The no-argument constructor seeds every key with a default, while
 * createInstance and readFrom start from an empty instance and fill it from another instance or
 * from an archive. The with-methods hand back what withIntValue or withColor returns, cast to this
 * type, whereas withBackgroundFilled changes this object itself. addAdornment and the width
 * getters turn the line styles and the width into the space the border needs around an object.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.FillStyle;
import com.dranetor.reports.common.enums.LineStyle;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * The adornment of a report object, as format properties that formulas may compute: the style of
 * the line on each side, the line width (twips) and colour, the fill style and colour, whether
 * the border hugs the content horizontally, a drop shadow, and where the border is drawn. Whether
 * the background is filled goes along as plain state.
 */
public class AdornmentProperties extends FormatProperties
{
    /**
     * Where the border lines are drawn: around the object's bounds, inside them, or, for a line
     * object, as the line itself.
     */
    public enum AdornmentDrawingType
    {
        outside,
        inside,
        line
    }

    public static final String DRAWING_TYPE_KEY = "drawingType";
    public static final String LEFT_LINE_STYLE_KEY = "leftLineStyle";
    public static final String RIGHT_LINE_STYLE_KEY = "rightLineStyle";
    public static final String TOP_LINE_STYLE_KEY = "topLineStyle";
    public static final String BOTTOM_LINE_STYLE_KEY = "bottomLineStyle";
    public static final String LINE_WIDTH_KEY = "lineWidth";
    public static final String FILL_STYLE_KEY = "fillStyle";
    public static final String TIGHT_HORIZONTAL_KEY = "tightHorizontal";
    public static final String DROP_SHADOW_KEY = "dropShadow";
    public static final String FORE_COLOUR_KEY = "foreColour";
    public static final String BACK_COLOUR_KEY = "backColour";

    /**
     * The write order of the properties; readFrom reads them in the same order.
     */
    private static final String[] ORDER = {
        DRAWING_TYPE_KEY, LEFT_LINE_STYLE_KEY, RIGHT_LINE_STYLE_KEY, TOP_LINE_STYLE_KEY,
        BOTTOM_LINE_STYLE_KEY, LINE_WIDTH_KEY, FILL_STYLE_KEY, TIGHT_HORIZONTAL_KEY, DROP_SHADOW_KEY,
        FORE_COLOUR_KEY, BACK_COLOUR_KEY
    };

    /**
     * Every key this class owns, built from ORDER so that the two never differ. getPropertyNames
     * hands out this same set, and getPropertyType uses it to tell known keys from others.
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
     * Twenty twips make one point, the width a new border gets.
     */
    private static final int DEFAULT_LINE_WIDTH = 20;

    /**
     * Kept outside the property store, so it is not among KEYS; copyStateFrom, writeTo and
     * readFrom each carry it by hand.
     */
    private boolean backgroundFilled = false;

    /**
     * A border drawn outside the bounds with no lines, one point wide in black, no fill and no
     * shadow.
     */
    public AdornmentProperties()
    {
        this(true);
    }

    /**
     * With addDefaults false no key is set, which leaves the store for copyFrom or readEntries to
     * fill; createInstance passes the flag straight through.
     */
    AdornmentProperties(boolean addDefaults)
    {
        if (addDefaults)
        {
            // Enum settings are stored as ints: the drawing type and fill style by ordinal, the
            // line styles by LineStyle.value(). The getters turn them back by indexing the enum's
            // values().
            setIntValue(DRAWING_TYPE_KEY, AdornmentDrawingType.outside.ordinal());
            setIntValue(LEFT_LINE_STYLE_KEY, LineStyle.noLine.value());
            setIntValue(RIGHT_LINE_STYLE_KEY, LineStyle.noLine.value());
            setIntValue(TOP_LINE_STYLE_KEY, LineStyle.noLine.value());
            setIntValue(BOTTOM_LINE_STYLE_KEY, LineStyle.noLine.value());
            setIntValue(LINE_WIDTH_KEY, DEFAULT_LINE_WIDTH);
            setIntValue(FILL_STYLE_KEY, FillStyle.solid.ordinal());
            setBoolean(TIGHT_HORIZONTAL_KEY, false);
            setBoolean(DROP_SHADOW_KEY, false);
            setColor(FORE_COLOUR_KEY, Color.black);
            setColor(BACK_COLOUR_KEY, null);
        }
    }

    public AdornmentProperties(AdornmentProperties source)
    {
        // copyFrom brings over the keyed properties, and copyStateFrom then brings over
        // backgroundFilled, which lives outside them.
        copyFrom(source);
        copyStateFrom(source);
    }

    final Set getPropertyNames()
    {
        return KEYS;
    }

    public ReportObjectKind getPropertyType(String key)
    {
        // Sorts keys into four kinds: the two flags, the two colours, the other known keys, and
        // any key not in KEYS.
        if (key.equals(TIGHT_HORIZONTAL_KEY) || key.equals(DROP_SHADOW_KEY))
        {
            return ReportObjectKind.KIND_NONE;
        }
        if (key.equals(FORE_COLOUR_KEY) || key.equals(BACK_COLOUR_KEY))
        {
            return ReportObjectKind.KIND_THREE;
        }
        if (KEYS.contains(key))
        {
            return ReportObjectKind.KIND_ONE;
        }
        return ReportObjectKind.KIND_FIVE;
    }

    private AdornmentDrawingType getDrawingType()
    {
        // The stored int must be an ordinal of AdornmentDrawingType, since any other value makes
        // the array lookup throw.
        return AdornmentDrawingType.values()[getIntValue(DRAWING_TYPE_KEY)];
    }

    AdornmentProperties withDrawingType(AdornmentDrawingType drawingType)
    {
        return (AdornmentProperties) withIntValue(DRAWING_TYPE_KEY, drawingType.ordinal());
    }

    private LineStyle getSideStyle(String key)
    {
        return LineStyle.values()[getIntValue(key)];
    }

    public LineStyle getLeftLineStyle()
    {
        return getSideStyle(LEFT_LINE_STYLE_KEY);
    }

    public LineStyle getRightLineStyle()
    {
        return getSideStyle(RIGHT_LINE_STYLE_KEY);
    }

    public LineStyle getTopLineStyle()
    {
        return getSideStyle(TOP_LINE_STYLE_KEY);
    }

    public LineStyle getBottomLineStyle()
    {
        return getSideStyle(BOTTOM_LINE_STYLE_KEY);
    }

    AdornmentProperties withLeftLineStyle(LineStyle lineStyle)
    {
        return (AdornmentProperties) withIntValue(LEFT_LINE_STYLE_KEY, lineStyle.value());
    }

    AdornmentProperties withRightLineStyle(LineStyle lineStyle)
    {
        return (AdornmentProperties) withIntValue(RIGHT_LINE_STYLE_KEY, lineStyle.value());
    }

    AdornmentProperties withTopLineStyle(LineStyle lineStyle)
    {
        return (AdornmentProperties) withIntValue(TOP_LINE_STYLE_KEY, lineStyle.value());
    }

    AdornmentProperties withBottomLineStyle(LineStyle lineStyle)
    {
        return (AdornmentProperties) withIntValue(BOTTOM_LINE_STYLE_KEY, lineStyle.value());
    }

    /**
     * The style of a line object that runs down the page, kept on the left side.
     */
    public LineStyle getLineStyle()
    {
        return getLeftLineStyle();
    }

    AdornmentProperties withLineStyle(LineStyle lineStyle)
    {
        return withLeftLineStyle(lineStyle);
    }

    /**
     * The style of a line object that runs across the page (a zero-length one), kept on the top
     * side.
     */
    public LineStyle getAlternateLineStyle()
    {
        // Reads the same top key that getTopLineStyle reads.
        return getSideStyle(TOP_LINE_STYLE_KEY);
    }

    AdornmentProperties withAlternateLineStyle(LineStyle lineStyle)
    {
        return withTopLineStyle(lineStyle);
    }

    public int getLineWidth()
    {
        return getIntValue(LINE_WIDTH_KEY);
    }

    AdornmentProperties withLineWidth(int width)
    {
        return (AdornmentProperties) withIntValue(LINE_WIDTH_KEY, width);
    }

    /**
     * The colour of the border lines.
     */
    public Color getColor()
    {
        return getColor(FORE_COLOUR_KEY);
    }

    AdornmentProperties withColor(Color color)
    {
        return (AdornmentProperties) withColor(FORE_COLOUR_KEY, color);
    }

    /**
     * The fill colour, or null for none.
     */
    public Color getBackgroundColor()
    {
        return getColor(BACK_COLOUR_KEY);
    }

    void setBackgroundColor(Color color)
    {
        setColor(BACK_COLOUR_KEY, color);
    }

    public FillStyle getFillStyle()
    {
        // The fill style is stored by ordinal, so the stored int indexes FillStyle.values()
        // directly.
        return FillStyle.values()[getIntValue(FILL_STYLE_KEY)];
    }

    AdornmentProperties withFillStyle(FillStyle fillStyle)
    {
        return (AdornmentProperties) withIntValue(FILL_STYLE_KEY, fillStyle.ordinal());
    }

    public boolean isBackgroundFilled()
    {
        return this.backgroundFilled;
    }

    /**
     * Unlike the other with-methods, this changes this object in place and returns it.
     */
    AdornmentProperties withBackgroundFilled(boolean filled)
    {
        this.backgroundFilled = filled;
        return this;
    }

    /**
     * The bounds the object covers with its adornment. A border drawn outside adds the line width
     * on each side that has a line; one drawn inside adds nothing; a line object's stroke is
     * centred on it, so half the width is added all round.
     */
    public Bounds addAdornment(Bounds bounds)
    {
        int width = getLineWidth();
        switch (getDrawingType())
        {
            case inside:
                return bounds;
            case line:
                // An odd width puts the extra twip on the right and bottom. With width 21, the
                // left and top move out by 10 and the right and bottom by 11, so the bounds grow
                // by 21 in each direction.
                return new Bounds(bounds.getLeft() - width / 2, bounds.getTop() - width / 2,
                    bounds.getRight() + width - width / 2, bounds.getBottom() + width - width / 2);
            default:
                // Only outside reaches this branch, since the enum has no other value. Example:
                // width 20 with only the left and top lined turns (100, 100, 500, 300) into (80,
                // 80, 500, 300).
                return new Bounds(bounds.getLeft() - getSideWidth(LEFT_LINE_STYLE_KEY),
                    bounds.getTop() - getTopWidth(), bounds.getRight() + getSideWidth(RIGHT_LINE_STYLE_KEY),
                    bounds.getBottom() + getBottomWidth());
        }
    }

    /**
     * The width the border takes on one side: the line width where that side has a line,
     * otherwise 0.
     */
    private int getSideWidth(String key)
    {
        // Any style other than noLine counts as a line, so every lined side adds the same width.
        return getSideStyle(key) == LineStyle.noLine ? 0 : getLineWidth();
    }

    /**
     * @return whether the object keeps its extra spacing around it (it is not drawn tight)
     */
    public boolean hasExtraSpacing()
    {
        // Inverts the tightHorizontal flag, so its default of false means the object keeps its
        // spacing.
        return !getBooleanValue(TIGHT_HORIZONTAL_KEY);
    }

    public int getTopWidth()
    {
        return getSideWidth(TOP_LINE_STYLE_KEY);
    }

    public int getBottomWidth()
    {
        return getSideWidth(BOTTOM_LINE_STYLE_KEY);
    }

    public int getLeftWidth()
    {
        return getSideWidth(LEFT_LINE_STYLE_KEY);
    }

    public int getRightWidth()
    {
        return getSideWidth(RIGHT_LINE_STYLE_KEY);
    }

    /**
     * The extent the object needs for its border on one side: the line width where any side has
     * a line, otherwise 0.
     */
    public int getMinimumSize()
    {
        // One lined side is enough: with only the bottom lined, the result is still the full line
        // width.
        boolean hasLine = getLeftLineStyle() != LineStyle.noLine
            || getSideStyle(RIGHT_LINE_STYLE_KEY) != LineStyle.noLine
            || getSideStyle(TOP_LINE_STYLE_KEY) != LineStyle.noLine
            || getSideStyle(BOTTOM_LINE_STYLE_KEY) != LineStyle.noLine;
        return hasLine ? getLineWidth() : 0;
    }

    /**
     * Creates an instance of this subclass for the base class, passing addDefaults to the
     * constructor unchanged.
     */
    FormatProperties createInstance(boolean addDefaults)
    {
        return new AdornmentProperties(addDefaults);
    }

    void copyStateFrom(FormatProperties source)
    {
        // The cast requires the source to be an AdornmentProperties; any other FormatProperties
        // throws ClassCastException.
        this.backgroundFilled = ((AdornmentProperties) source).backgroundFilled;
    }

    /**
     * The properties in ORDER, then whether the background is filled.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The archive holds the keyed entries in ORDER followed by the flag, so adding a key
        // changes the stored layout for both writeTo and readFrom.
        writeEntries(writer, ORDER);
        writer.writeBoolean(this.backgroundFilled);
    }

    void readFrom(ArchiveReader reader, ReportObjectFactory factory) throws SaveLoadException, ArchiveException
    {
        readEntries(reader, factory, ORDER);
        // The flag is read last, after the keyed entries, to match writeTo.
        this.backgroundFilled = reader.readBoolean();
    }
}
