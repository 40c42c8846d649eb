/*
 * Collects the row layouts of one text line together with its vertical metrics, page position and
 * a slice of a shared run list, and presents them through IFCMTextLine. Rows are added first;
 * setLineSpacing then derives ascent, descent and spacing from them. setOffset must be called
 * before getYOffset or getBaselineLocation, which throw IllegalStateException while the offset is
 * still -1. Elements are read from runs at indexes firstRun up to firstRun + runCount, so setRuns
 * and setRunRange must be called before any element is read, and the rows double as the line's tab
 * units.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.LineSpacingType;
import com.dranetor.reports.formattedcontentmodel.IFCMTabUnit;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.reportdefinition.Paragraph;

import java.util.ArrayList;

/**
 * Builds up data for a Line.
 */
public final class LineBuilder implements IFCMTextLine
{
    /**
     * Raw list of TextLineLayout rows; getRow casts each entry back.
     */
    private ArrayList rows = new ArrayList();
    private int top;
    private int bottom;


   /**
    * Stays 0 until setScale is called; this class only stores and returns it.
    */
   private float scale = 0.0f;

   private int ascent = 0;
   private int descent = 0;
   /**
    * Stays -1 until setLineSpacing runs; getHeight returns this value as it is.
    */
   private int spacing = -1;
   /**
    * -1 marks an offset that has not been set; getYOffset rejects it.
    */
   private int offset  = -1;

   private int firstRun;
   private int runCount;

   /**
    * The paragraph's runs, and the top left corner of the text on the page, in twips.
    */
   private ArrayList runs;
   private TwipPoint origin = TwipPoint.ORIGIN;

   public void addRow(TextLineLayout row)
   {
       rows.add(row);
   }

   public int getRowCount()
   {
       return rows.size();
   }

   public TextLineLayout getRow(int i)
   {
        return (TextLineLayout) rows.get(i);
   }

   public void setOffset(int offset)
   {
       this.offset = offset;
   }

    /**
     * Takes the largest ascent and the largest line height over all rows, both in points, and
     * converts the results to twips; with no rows both maxima stay 0.
     */
    public void setLineSpacing(LineSpacingType lineSpacingType, int lineSpacing)
    {
        float maxAscent = 0;
        float maxDescent = 0;
        TextLineLayout tLayout;

        // Determine maximum ascent and descent over all rows
        for (int i = 0; i< getRowCount(); i++)
        {
            tLayout = getRow(i);
            maxAscent   = Math.max(maxAscent,tLayout.getAscent());
            maxDescent  = Math.max(maxDescent,tLayout.getLineHeight());
        }

        // Set values
        if (lineSpacingType == LineSpacingType.multiple)
        {
            // For example, max ascent 10 pt, max line height 2 pt and a multiple that
            // toLineSpacingMultiple returns as 1 give a spacing of (10 + 2 + 0.5) = 12.5 points,
            // converted to twips.
            this.ascent   = (int)(Twip.PointsToTwips(maxAscent));
            this.descent   = (int)(Twip.PointsToTwips(maxDescent));
            this.spacing = (int)(Twip.PointsToTwips(Paragraph.toLineSpacingMultiple(lineSpacing) * (maxAscent + maxDescent + 0.5)));
        }
        else
        {
            // Any type other than multiple must be exact: spacing is the given value unchanged,
            // ascent is what remains after the largest line height, floored at 0, and descent
            // keeps its earlier value.
            Assertions.check(lineSpacingType == LineSpacingType.exact);
            this.spacing = lineSpacing;
            this.ascent  = Math.max(0, this.spacing - (int)(Twip.PointsToTwips(maxDescent)));
        }
    }

    public int getAscent()
    {
        return ascent;
    }

    public int getSpacing()
    {
        return spacing;
    }


   public void setTopBottom(int top, int bottom)
   {
       this.top = top;
       this.bottom = bottom;
   }

   public int getTop()
   {
       return top;
   }

   public int getBottom()
   {
       return bottom;
   }

   public void setScale(float scale)
   {
       this.scale = scale;
   }

   public float getScale()
   {
       return scale;
   }

    /**
     * The runs of the line: those of its rows, then the references to elements without text.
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

    void setRuns(ArrayList runs)
    {
        this.runs = runs;
    }

    void setOrigin(TwipPoint origin)
    {
        this.origin = origin;
    }

    /**
     * The width of the line's text, in points.
     */
    public float getWidth()
    {
        return getTextHeight();
    }

    public int getHeight()
    {
        return spacing;
    }

    public int getElementCount()
    {
        return runCount;
    }

    public IFCMTextElement getTextElementByIndex(int index)
    {
        // index counts from the start of this line; firstRun maps it into the shared run list.
        return (IFCMTextElement) runs.get(firstRun + index);
    }

    public int getTabUnitCount()
    {
        return getRowCount();
    }

    public IFCMTabUnit getTabUnitByIndex(int index)
    {
        return getRow(index);
    }

    /**
     * The left end of the baseline on the page.
     */
    public TwipPoint getBaselineLocation()
    {
        // The baseline's y is the line's offset without spacing plus the ascent, so it throws
        // while the offset is unset.
        return new TwipPoint(origin.x, origin.y + getYOffset(false) + ascent);
    }

    public float getTextHeight()
    {
        // A line with no rows measures 0.
        if (rows.size() == 0)
            return 0;
        TextLineLayout lastLine = (TextLineLayout)rows.get(rows.size()-1);
        // Otherwise the result is the last row's width plus the visible advance of its text
        // layout.
        return lastLine.getWidth() + lastLine.getTextLayout().getVisibleAdvance();
    }

    public int getYOffset(boolean bWithSpacing)
    {
        if (offset == -1)
            throw new IllegalStateException("the offset has not been calculated");

        // With bWithSpacing the result is the offset plus the line spacing.
        return bWithSpacing ? offset + spacing : offset;
    }

    public int getDescent()
    {
        return descent;
    }

    public void setDescent(int descent)
    {
        this.descent = descent;
    }
}
