/*
 * Holds the settings of one cross-tab border line as plain mutable fields, with package-private
 * setters. setLineStyle keeps a double line wide enough and reports when it had to widen one.
 * swap, the copy constructor, equals and hashCode all work over the same four fields. writeTo and
 * readFrom carry those fields bare, and writeRecord and readRecord wrap them in a record.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.LineStyle;

import java.awt.Color;

/**
 * One border line of a cross-tab: whether it shows, its width in twips, its colour and its style.
 * A new line is a visible black single line one point (20 twips) wide.
 */
public class BorderLine
{
    private static final int DEFAULT_WIDTH = 20;

    /**
     * A double line is drawn as two strokes with a gap between them, so it is at least three
     * single widths wide.
     */
    private static final int DOUBLE_LINE_MIN_WIDTH = 3 * DEFAULT_WIDTH;

    private boolean visible = true;
    private int width = DEFAULT_WIDTH;
    private Color color = Color.black;
    private LineStyle lineStyle = LineStyle.singleLine;

    BorderLine()
    {
    }

    /**
     * Copies the four fields one by one; the Color object is shared between the two lines.
     */
    BorderLine(BorderLine other)
    {
        this.visible = other.visible;
        this.width = other.width;
        this.color = other.color;
        this.lineStyle = other.lineStyle;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public int getWidth()
    {
        return this.width;
    }

    void setWidth(int width)
    {
        this.width = width;
    }

    public Color getColor()
    {
        return this.color;
    }

    void setColor(Color color)
    {
        this.color = color;
    }

    public LineStyle getLineStyle()
    {
        return this.lineStyle;
    }

    /**
     * Sets the style and widens a double line that is too narrow for it.
     * @return true when the width changed, so that lines tied to this one must follow
     */
    boolean setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
        // Example: a 20-twip line set to doubleLine becomes 60 wide and returns true. An 80-twip
        // line keeps its width and returns false, as does any style other than doubleLine.
        if (lineStyle == LineStyle.doubleLine && this.width < DOUBLE_LINE_MIN_WIDTH)
        {
            this.width = DOUBLE_LINE_MIN_WIDTH;
            return true;
        }
        return false;
    }

    /**
     * Exchanges all settings of the two lines.
     */
    static void swap(BorderLine first, BorderLine second)
    {
        // The copy keeps first's old values while first is being overwritten.
        BorderLine saved = new BorderLine(first);
        first.visible = second.visible;
        first.width = second.width;
        first.color = second.color;
        first.lineStyle = second.lineStyle;
        second.visible = saved.visible;
        second.width = saved.width;
        second.color = saved.color;
        second.lineStyle = saved.lineStyle;
    }

    /**
     * Writes visibility, width, colour and style; readFrom reads them in this order.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writer.writeBoolean(this.visible);
        writer.writeInt(this.width);
        writer.writeColor(this.color);
        writer.writeByte(this.lineStyle.value());
    }

    void readFrom(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        this.visible = reader.readBoolean();
        this.width = reader.readInt();
        this.color = reader.readColor();
        this.lineStyle = LineStyle.values()[reader.readByte()];
    }

    /**
     * The same fields as writeTo, in record 325.
     */
    void writeRecord(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(325, 1792, 1);
        writeTo(writer);
        writer.endRecord();
    }

    void readRecord(ArchiveReader reader, int objFmt) throws SaveLoadException, ArchiveException
    {
        // readRecord passes the caller's format number to startRecord, whereas writeRecord always
        // writes 1.
        reader.startRecord(325, 1792, objFmt);
        readFrom(reader);
        reader.endRecord();
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        BorderLine that = (BorderLine) obj;
        // Two lines are equal when all four settings match; a null colour equals only another null
        // colour.
        return this.visible == that.visible && this.width == that.width
            && this.lineStyle == that.lineStyle
            && (this.color == null ? that.color == null : this.color.equals(that.color));
    }

    public int hashCode()
    {
        int hash = 17;
        // Hashes the same four fields that equals compares, so equal lines hash alike.
        hash = 37 * hash + (this.visible ? 0 : 1);
        hash = 37 * hash + this.width;
        hash = 37 * hash + this.lineStyle.hashCode();
        hash = 37 * hash + (this.color == null ? 0 : this.color.hashCode());
        return hash;
    }
}
