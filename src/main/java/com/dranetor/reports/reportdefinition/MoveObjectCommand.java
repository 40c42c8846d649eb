/*
 * setup records the object's section index and position. perform and undo both go through moveTo,
 * with either the target place or the recorded one. moveTo changes the section only when it
 * differs, always sets the position and refreshes objectIndex.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.TwipPoint;

/**
 * Base of the commands that move a report object to a position in a section, possibly another
 * one. setup records where the object is, perform moves it, and undo moves it back. Sections are
 * kept as indexes; objectIndex refers to the object where the last move or undo left it.
 */
public abstract class MoveObjectCommand extends ReportCommand
{
    protected final int targetSectionIndex;
    private final TwipPoint targetPosition;
    /**
     * Stays -1 until setup runs; setup must run before undo so there is a place to return to.
     */
    protected int originalSection = -1;
    private TwipPoint originalPosition;
    protected ReportObjectReference objectIndex;

    protected MoveObjectCommand(String commandName, ReportDocument document, ReportObject object,
                                ReportSection section, TwipPoint position)
    {
        super(document, commandName, object);
        this.targetSectionIndex = indexOf(section);
        this.targetPosition = position;
    }

    protected void setup() throws CrystalException
    {
        ReportObject object = getTarget();
        originalSection = indexOf(object.getSection());
        originalPosition = object.getPosition();
    }

    protected void perform() throws CrystalException
    {
        moveTo(targetSectionIndex, targetPosition);
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        moveTo(originalSection, originalPosition);
    }

    private void moveTo(int sectionIndex, TwipPoint position)
    {
        ReportObject object = getTarget();
        ReportSection section = getFieldAt(sectionIndex);
        // Skipping setSection when the section is the same means a move within one section changes
        // only the position.
        if (object.getSection() != section)
        {
            object.setSection(section);
        }
        object.setPosition(position);
        // The key is recomputed after every move because the object may now be in another section.
        objectIndex = findKey(object);
        getDocument().setModified(true);
    }
}
