/*
 * Extends the insert command so that perform and redo, after the base insertion, grow the top-left
 * section to the height from getRequiredHeight. Undo shrinks the section back after the base
 * removal. Sections are kept as indices and looked up again on each step, and previousHeight pairs
 * each grow with the undo that reverses it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.common.enums.LineWidth;

import java.awt.Color;

/**
 * Base of the commands that insert a line or a box, which may run from a top-left section down to
 * a bottom-right section. After the object is built, the top-left section is made tall enough for
 * the part of the object it holds.
 */
public abstract class SpanningObjectCommand extends InsertObjectCommand
{
    protected final int topLeftSectionIndex;
    protected final int bottomRightSectionIndex;
    protected final TwipPoint bottomRight;
    protected final LineStyle lineStyle;
    protected final LineWidth lineWidth;
    protected final Color lineColour;
    protected final boolean expandToNextSection;
    /**
     * Height of the top-left section before perform grew it; -1 when it was tall enough.
     */
    private int previousHeight = -1;

    protected SpanningObjectCommand(ReportDocument document, String commandName,
                                    ReportSection topLeftSection, Bounds contentRect,
                                    ReportSection bottomRightSection, TwipPoint bottomRight,
                                    String objectName, LineStyle lineStyle, LineWidth lineWidth,
                                    Color lineColour, boolean expandToNextSection)
    {
        super(document, commandName, topLeftSection, contentRect, objectName);
        // sectionIndex is set by the base constructor for the top-left section.
        this.topLeftSectionIndex = sectionIndex;
        this.bottomRightSectionIndex = indexOf(bottomRightSection);
        this.bottomRight = bottomRight;
        this.lineStyle = lineStyle;
        this.lineWidth = lineWidth;
        this.lineColour = lineColour;
        this.expandToNextSection = expandToNextSection;
    }

    /**
     * The height the top-left section needs to hold the object: the bottom of its bounds. A
     * subclass whose object continues into a lower section needs less.
     */
    protected int getRequiredHeight(ReportObject reportObject, Bounds rect)
    {
        return rect.getBottom();
    }

    protected void perform() throws CrystalException
    {
        // The object is inserted first so that growSection can find it through objectReference.
        super.perform();
        growSection();
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        // The section gets back the height it had before the object was inserted.
        if (previousHeight >= 0)
        {
            getModel().setSectionHeight(getFieldAt(topLeftSectionIndex), previousHeight, true);
            // Clearing the mark means a later undo restores nothing until growSection grows the
            // section again.
            previousHeight = -1;
        }
    }

    protected void redo() throws CrystalException
    {
        super.redo();
        growSection();
    }

    private void growSection() throws CrystalException
    {
        ReportSection section = getFieldAt(topLeftSectionIndex);
        // The subclass hook gets the inserted object and its content bounds.
        int requiredHeight = getRequiredHeight(findObject(objectReference), contentRect);
        // Sections only grow: with a height of 500 and a bounds bottom of 720 the section becomes
        // 720 and 500 is remembered; at a height of 800 nothing changes and previousHeight stays
        // -1.
        if (section.getHeight() < requiredHeight)
        {
            previousHeight = section.getHeight();
            getModel().setSectionHeight(section, requiredHeight, true);
        }
    }
}
