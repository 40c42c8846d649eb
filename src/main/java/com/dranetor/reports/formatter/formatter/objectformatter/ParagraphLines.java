package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.enums.LineSpacingType;
import com.dranetor.reports.common.enums.ReadingOrderType;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationBuilder;
import com.dranetor.reports.formatter.formatter.encapsulation.RecordTags;
import com.dranetor.reports.reportdefinition.CrossTabTextCommand;
import com.dranetor.reports.reportdefinition.FormattedReportObject;
import com.dranetor.reports.reportdefinition.ObjectLayoutState;
import com.dranetor.reports.reportdefinition.Paragraph;
import com.dranetor.reports.reportdefinition.TabStop2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A collection of LineBuilder objects representing the layout of a
 * paragraph.
 * The (start, end) pair selects a range of these lines within a view.
 **/
public final class ParagraphLines implements IFCMTextParagraph
{
    /**
     * The index of the first line of this paragraph within a view.
     **/
    private int startIndex = 0;

    /**
     * The index of the last line of this paragraph within a view.
     **/
    private int endIndex = 0;

    /**
     * The paragraph that generated this object.
     **/
    private Paragraph paragraphDef;

    /**
     * A list of LineBuilders for this paragraph.
     **/
    private ArrayList lines = new ArrayList();

    /**
     * The height of the lines in this paragraph.
     * The value -1 means it has not yet been calculated.
     **/
    private int height = -1;

    /**
     * The list of RunInfo's associated with these lines.
     * Run indices are global to the entire paragraph.
     **/
    private ArrayList runs;

    /**
     * Construct a ParagraphLines object.
     **/
    ParagraphLines(Paragraph p)
    {
        paragraphDef = p;
    }

    /**
     * Return the paragraph that generated this object.
     **/
    public Paragraph getParagraphDef()
    {
        return paragraphDef;
    }

    /**
     * Return the number of lines for this paragraph.
     **/
    public int getLineCount()
    {
        return lines.size();
    }

    /**
     * Return the <i>i</i>th line, where i is a zero-origin index
     * into the lines.
     **/
    public LineBuilder getLine(int i)
    {
        return (LineBuilder) lines.get(i);
    }

    /**
     * Add a line to the collection.
     **/
    void addLine(LineBuilder line)
    {
        lines.add(line);
    }

    /**
     * Position the lines starting at the given offset and cache the
     * total height of all the lines.
     * This method may only be called once.
     **/
    public void cacheOffsetAndHeight(int offsetY)
    {
        // The -1 sentinel allows one pass only; a second call leaves the offsets and height
        // unchanged and only reports through Assertions.check.
        if (height == -1)
        {
            height = 0;
            // Example: offsetY 100 and line spacings 12 and 14 give offsets 100 and 112, y ends at
            // 126 and height is 26. With no lines the height stays 0.
            int y = offsetY;
            for (int pos = 0; pos < lines.size(); pos++)
            {
                LineBuilder line = (LineBuilder)getLine(pos);
                line.setOffset(y);
                y += line.getSpacing();
            }
            height = y - offsetY;
        }
        else
        {
            // you should only call this method once!
            Assertions.check(false, "cacheOffsetAndHeight() should only be called once for each paragraph");
        }
    }

    /**
     * Return the height of these lines.
     * This method may only be called after cacheOffsetAndHeight()
     * has been called.
     **/
    public int getHeight()
    {
        if (height == -1)
        {
            throw new IllegalStateException("the height has not been calculated");
        }

        return height;
    }

    /**
     * Set the list of RunInfo's for these lines.
     **/
    public void setRuns(ArrayList runs)
    {
        // The list is validated before it is stored, so a rejected list leaves the current runs in
        // place. Every element must be a RunInfo because later code casts them.
        checkRuns(runs);
        this.runs = runs;
    }

    private void checkRuns(ArrayList runs)
    {
        if (runs == null)
            throw new IllegalArgumentException("runs must not be null");
        Iterator iter = runs.iterator();
        while (iter.hasNext())
        {
            if (!(iter.next() instanceof RunInfo))
                throw new IllegalArgumentException("all elements must be RunInfos");
        }
    }

    /**
     * Write a paragraph to the output document.
     *
     * @param first the index of the first line to be written, starting from 0.
     * @param span the number of lines to be written.
     **/
    public void writeLines(EncapsulationBuilder formatter, ArchiveWriter out, RecordTags tags, int first, int span)
            throws ArchiveException
    {
        // validate start
        if (first < 0 || span < 1 || first + span > getLineCount())
        {
            // not a valid range
            throw new IllegalArgumentException("Invalid range of lines");
        }

        // write the paragraph record
        Alignment horiz = paragraphDef.getAlignment();
        int spaceBefore = paragraphDef.getSpaceBefore();
        int indentLeft = paragraphDef.getLeftIndent();
        int indentRight = paragraphDef.getRightIndent();
        LineSpacingType lineSpacing = paragraphDef.getLineSpacingType();
        int lineSpacingMultiple = paragraphDef.getLineSpacing();
        int version = 1360;

        // write attributes
        out.startRecord(tags.paragraph, version, 2);

        // The write order below is the layout of the paragraph record, so reordering or dropping a
        // write changes what a reader sees. The int 0 sits between the alignment and the left
        // indent.
        out.writeByte(horiz.intValue());
        out.writeInt(0);
        out.writeInt(indentLeft);
        out.writeInt(indentRight);
        out.writeByte(lineSpacing.value());
        out.writeShort(lineSpacingMultiple);
        out.writeShort(spaceBefore);
        int flags = 0;

        // bit 1 marks a right-to-left paragraph
        if (paragraphDef.getReadingOrder() == ReadingOrderType.rightToLeftOrder)
            flags |= 1;

        // Only the bit value 1 is used; the other bits are always 0.
        out.writeByte(flags);

        out.endRecord();

        // write tab section.
        int tabCount = paragraphDef.getTabCount();
        // One paragraphTab record is written per tab stop, in index order, between the paragraph
        // record and its lines. This happens even when only part of the lines is written.
        for (int i = 0; i < tabCount; i++)
        {
            TabStop2 tab = paragraphDef.getTabStop(i);
            out.startRecord(tags.paragraphTab, 1360, 1);
            out.writeInt(tab.getPosition());
            out.writeByte(tab.getAlignment().intValue());
            out.endRecord();
        }

        // write the lines
        for (int pos = first; pos < first + span; pos++)
        {
            // The range check keeps pos below getLineCount(). For example, first 2 and span 3
            // write lines 2, 3 and 4 and need at least 5 lines; a span of 0 is rejected.
            LineBuilder line = (LineBuilder)getLine(pos);
            writeLine(formatter, out, tags, line);
        }

        // end paragraph
        out.startRecord(tags.paragraphEnd, version, 0);
        // The paragraphEnd record carries no fields and always follows the last line of the range.
        out.endRecord();

    }

    private void writeLine(EncapsulationBuilder formatter, ArchiveWriter out, RecordTags tags, LineBuilder line)
            throws ArchiveException
    {
        int version = 1360;

        // write begin line
        out.startRecord(tags.line, version, 1);

        // origY is the top of the line plus its ascent. For example, top 200 and ascent 12 give
        // 212.
        int fullY = line.getYOffset(false);
        int origY = fullY + line.getAscent();

        int maxHeight = line.getAscent();

        out.writeInt(origY);
        out.writeInt(maxHeight);
        // This is the part of the spacing below the ascent, converted from points to twips at 20
        // twips per point. Spacing 16 and ascent 12 give 4 points, written as 80.
        out.writeInt(Twip.PointsToTwips((float) (line.getSpacing() - maxHeight)));
        out.writeInt(Twip.PointsToTwips(line.getScale()));

        out.endRecord();

        // A simple line writes only an attribute reference; a line with text writes each row
        // followed by its runs.
        if (!isSimpleLine(line))
        {
            int lastRun = line.getFirstRun();
            for (int i = 0; i < line.getRowCount(); i++)
            {
                TextLineLayout row = line.getRow(i);
                row.writeLine(out, tags, this);

                int firstRun = row.getFirstRun();
                int end = firstRun + row.getRunCount();
                for (; lastRun < end; lastRun++)
                {
                    // lastRun carries over between rows, so a run written for an earlier row is
                    // not written again. This relies on rows coming in ascending run order.
                    writeRun(formatter, out, tags, (RunInfo)runs.get(lastRun));
                }
            }

            // the runs after the last row must be references
            for (; lastRun < line.getFirstRun() + line.getRunCount(); lastRun++)
            {
                RunInfo run = (RunInfo)runs.get(lastRun);
                Assertions.check(run.isReference);
                writeRun(formatter, out, tags, run);
            }
        }
        else
        {
            // a line without text still refers to the attributes of the first element
            ObjectLayoutState section = paragraphDef.getElement(0).getLayoutState();
            // This requires the paragraph to have at least one element.
            out.startRecord(tags.simpleLineText, version, 1);
            out.writeInt(formatter.getAttributesIndex(section));
            out.endRecord();
        }

        // write close line
        out.startRecord(tags.lineEnd, version, 0);
        out.endRecord();

    }

    /**
     * A line is simple only with exactly one row of length 0; two empty rows do not count as
     * simple.
     */
    private boolean isSimpleLine(LineBuilder line)
    {
        // a simple line has one row without text
        if (line.getRowCount() != 1)
            return false;

        TextLineLayout row = line.getRow(0);
        return (row.getLength() == 0);
    }

    private void writeRun(EncapsulationBuilder formatter, ArchiveWriter out, RecordTags tags, RunInfo run)
            throws ArchiveException
    {
        // run.elementIndex selects the element. A non-reference run must point at a TextElement,
        // or the cast in writeRun throws.
        FormattedReportObject section = paragraphDef.getElement(run.elementIndex);
        ObjectLayoutState section2 = section.getLayoutState();
        int sectionIndex = formatter.getAttributesIndex(section2);

        if (run.isReference)
        {
            writeRunRef(formatter, out, tags, sectionIndex);
        }
        else
        {
            writeTextRun(formatter, out, tags, run, (CrossTabTextCommand)section, sectionIndex);
        }
    }

    private void writeTextRun(EncapsulationBuilder formatter, ArchiveWriter out, RecordTags tags,
                              RunInfo run, CrossTabTextCommand section, int sectionIndex)
            throws ArchiveException
    {
        out.startRecord(tags.subLine, 1360, 4);
        out.writeInt(sectionIndex);
        // The run must lie within the element's text, or substring throws
        // StringIndexOutOfBoundsException.
        out.writeString(section.getText().substring(run.start,
                         run.start + run.length));
        out.writeInt(section.getTextFlags());

        // bit 1 is set for runs with an odd level
        int flags = 0;
        // Because % keeps the sign, a level of -1 also sets the flag.
        if ((run.level % 2) != 0)
            flags |= 1;

        out.writeByte(flags);

        // write the bit masks, one bit per character
        int textSize = run.length;
        // The mask uses one bit per character, rounded up to whole bytes: 10 characters need 2
        // bytes, 8 need 1 and 0 need none.
        int bmPad = (textSize + 7) / 8;
        char[] skipped = new char[bmPad];
        char[] hyphens = new char[bmPad];

        for (int i = 0; i < skipped.length; i++)
            skipped[i] = 255;

        // The length comes before the masks, so a reader can derive the mask size from it.
        out.writeInt(textSize); // run length
        for (int i=0; i<bmPad; i++)
            out.writeByte(skipped[i]);

        for (int i=0; i<bmPad; i++)
            out.writeByte(hyphens[i]);

        out.endRecord();// end subline
    }

    private void writeRunRef(EncapsulationBuilder formatter, ArchiveWriter out, RecordTags tags, int sectionIndex)
            throws ArchiveException
    {
        // write a text data reference
        out.startRecord(tags.textDataRef, 1360, 1);
        out.writeInt(sectionIndex);
        out.endRecord();
    }

    ArrayList subRuns(int first, int span)
    {
        // This returns a copy of the slice, so callers cannot change runs through it. A range
        // outside runs throws IndexOutOfBoundsException.
        return new ArrayList(runs.subList(first, first + span));
    }

    public ArrayList getRuns()
    {
        // This returns the stored list itself, not a copy.
        return runs;
    }

    public void setLineRange(int start, int end)
    {
        // There is no check that start is not greater than end.
        startIndex = start;
        endIndex = end;
    }

    public double getMultipleLineSpacing()
    {
        return Paragraph.toLineSpacingMultiple(paragraphDef.getLineSpacing());
    }

    /**
     * The line height in twips, for exact spacing.
     */
    public int getExactLineSpacing()
    {
        return paragraphDef.getLineSpacing();
    }

    /**
     * Each row of a line, between two tabs, is a tab unit.
     */
    public boolean testTabUnitSupport()
    {
        return true;
    }

    public LineSpacingType getLineSpacingType()
    {
        return paragraphDef.getLineSpacingType();
    }

    public boolean hasContent()
    {
        // A span of zero or less, meaning end lies before start, counts as no content.
        if ((getTextLineCount() <= 0)
            || (getLine(0).getRowCount() <= 0))
            return false;
        return true;
    }

    public ReadingOrderType getReadingOrder()
    {
        return paragraphDef.getReadingOrder();
    }

    public int getTextLineCount()
    {
        // The range is inclusive: start 2 and end 4 give 3. The default range 0..0 gives 1.
        return endIndex - startIndex + 1;
    }

    /**
     * Return the line at the given position relative to the start of the range.
     */
    public LineBuilder getTextLineByIndex(int pos)
    {
        // pos is relative to startIndex: startIndex 3 and pos 1 give line 4.
        return getLine(startIndex + pos);
    }

    public int getRightIndent()
    {
        return paragraphDef.getRightIndent();
    }

    public int getLeftIndent()
    {
        return paragraphDef.getLeftIndent();
    }

    public int getSpaceAfter()
    {
        return paragraphDef.getSpaceAfter();
    }

    public int getTabStopCount()
    {
        return paragraphDef.getTabCount();
    }

    public int getTabStopByIndex(int i)
    {
        return paragraphDef.getTabStop(i).getPosition();
    }

    public Alignment getTabStopAlignmentByIndex(int i)
    {
        return paragraphDef.getTabStop(i).getAlignment();
    }

    public int getFirstLineIndent()
    {
        return paragraphDef.getFirstLineIndent();
    }

    public Alignment getHorizontalAlignment()
    {
        return paragraphDef.getAlignment();
    }

    /**
     * The lines of a paragraph run from its top.
     */
    public Alignment getVerticalAlignment()
    {
        return Alignment.TOP;
    }
}
