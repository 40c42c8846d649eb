/*
 * Removes one report object from its section as a document command and marks the document modified
 * both when it runs and when it is undone. setup only records the section, so it must run before
 * perform, which removes the object from that recorded section.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

/**
 * Removes a report object from its section. setup records the section the object is in, and undo
 * puts the same object back into that section.
 */
public class ClearObjectCommand extends CrossTabCommand
{
    private static String commandName = "ClearObjectCommand";

    private ReportSection section;

    public static ReportCommandBase create(ReportDocument document, ReportObject object, boolean undoable)
        throws InvalidArgumentException
    {
        // The object cannot be null: setup asks it for its section, and perform and undo both work
        // on it.
        if (document == null || object == null)
        {
            throw new InvalidArgumentException();
        }
        return new ClearObjectCommand(document, object, commandName, undoable);
    }

    protected ClearObjectCommand(ReportDocument document, ReportObject object, String name, boolean undoable)
    {
        super(document, name, object, undoable);
    }

    /**
     * Replaces the base setup entirely, so validateState and saveState do not run and savedState
     * stays null; the base undo then restores no cross-tab contents.
     */
    protected void setup() throws CrystalException
    {
        section = getTarget().getSection();
    }

    protected void perform() throws CrystalException
    {
        section.removeObject(getTarget());
        getDocument().setModified(true);
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        section.addObject(getTarget());
        getDocument().setModified(true);
    }
}
