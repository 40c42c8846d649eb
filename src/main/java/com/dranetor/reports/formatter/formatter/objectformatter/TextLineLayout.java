package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.formatter.formatter.encapsulation.RecordTags;
import com.dranetor.reports.formattedcontentmodel.IFCMTabUnit;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;

import java.awt.font.TextLayout;
import java.util.ArrayList;

/**
 * A single line layout with its possible superscript/subscript
 * sublines.
 */
public final class TextLineLayout implements IFCMTabUnit
{
    /**
     * The (sub)layout for this line.
     **/
    private TextLayout layout;

    /**
     * The width of this line.
     **/
    private float width;

    /**
     * The starting text position of this layout in the entire paragraph.
     **/
    private int startOffset;

    /**
     * The length of this (sub)layout in the entire paragraph.
     **/
    private int length;

    /**
     * The paragraph-based index of the first run of this layout.
     **/
    private int firstRun;

    /**
     * The number of runs.
     **/
    private int runCount;

    /**
     * The alignment used during the layout of this sub line.
     **/
    private Alignment alignment;

    /**
     * The paragraph's runs.
     **/
    private ArrayList runs;

    public TextLineLayout(TextLayout layout, float width,
                          int startOffset, int length, Alignment alignment)
    {
        this.layout = layout;
        this.width = width;
        this.startOffset = startOffset;
        this.length = length;
        this.alignment = alignment;
    }

    public TextLayout getTextLayout()
    {
        return layout;
    }

    public float getWidth()
    {
        return width;
    }

    public float getAscent()
    {
        return layout.getAscent();
    }

    /**
     * The ascent is excluded here and read through getAscent. For example, descent 3 and leading 2
     * give 5.
     */
    public float getLineHeight()
    {
        return layout.getDescent() + layout.getLeading();
    }

    public int getStartOffset()
    {
        return startOffset;
    }

    public int getLength()
    {
        return length;
    }

    /**
     * The indices refer to the paragraph's global run list. writeLine slices that list with them,
     * so they must lie within it.
     */
    public void setRunRange(int firstRun, int runCount)
    {
        this.firstRun = firstRun;
        this.runCount = runCount;
    }

    public int getFirstRun()
    {
        return firstRun;
    }

    public int getRunCount()
    {
        return runCount;
    }

    public void justify(float justificationWidth)
    {
        TextLayout newLayout = layout.getJustifiedLayout(justificationWidth - width);
        if (newLayout != null)
            layout = newLayout;
    }

    public void writeLine(ArchiveWriter out, RecordTags tags,
        ParagraphLines paragraph)
            throws ArchiveException
    {
        // write a text layout object
        out.startRecord(tags.textLayout, 1360, 1);
        out.writeByte(getAlignment().intValue());
        // A negative width is written as 0.
        if (getWidth() < 0f)
        {
            out.writeInt(0);
        }
        else
        {
            // The width is converted from points to twips at 20 twips per point, so 36.5 points
            // become 730.
            out.writeInt(Twip.PointsToTwips(getWidth()));
        }
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(getRunCount());

        // The slice holds exactly runCount runs, so the number of positions written matches the
        // count written above.
        ArrayList thisRuns = paragraph.subRuns(firstRun, runCount);
        int[] pos = new int[thisRuns.size()];
        LineUtil.computeRunPositions(thisRuns, pos); // updates pos in place
        for (int i = 0; i < pos.length; i++)
            out.writeInt(pos[i]);
        out.endRecord();
    }

    public Alignment getAlignment()
    {
        return alignment;
    }

    void setRuns(ArrayList runs)
    {
        this.runs = runs;
    }

    /**
     * The start of the row from the left of the text, in twips.
     */
    public int getPosition()
    {
        return Twip.PointsToTwips(width);
    }

    public int getElementCount()
    {
        return runCount;
    }

    public IFCMTextElement getTextElementByIndex(int index)
    {
        return (IFCMTextElement) runs.get(firstRun + index);
    }

    /**
     * A row holds no tab: the tabs lie between the rows.
     */
    public int getLeadingTabElementCount()
    {
        return 0;
    }

    public int getTrailingTabElementCount()
    {
        return 0;
    }

    public int[] getVisualToLogicalOrderArray()
    {
        int[] order = new int[runCount];
        LineUtil.computeRunPositions(new ArrayList(runs.subList(firstRun, firstRun + runCount)), order);
        return order;
    }

    /**
     * No row aligns on a character: -1 for both the character and its run.
     */
    public int getAlignmentCharN()
    {
        return -1;
    }

    public int getAlignmentRunN()
    {
        return -1;
    }
}
