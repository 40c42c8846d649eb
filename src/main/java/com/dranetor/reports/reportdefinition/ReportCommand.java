/*
 * Base class for commands that act on one report object: it holds the target and puts a target
 * check in front of the base validation.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

/**
 * Base of the commands that act on one report object, the target. The target is kept as the object
 * itself; a command whose target is replaced by another command (a move, an undo that rebuilds the
 * object) is given the new object through setTarget.
 */
public abstract class ReportCommand extends ReportCommandBase
{
    private ReportObject target;

    protected ReportCommand(ReportDocument document, String commandName, ReportObject target)
    {
        super(document, commandName);
        this.target = target;
    }

    protected ReportObject getTarget()
    {
        return target;
    }

    void setTarget(ReportObject target)
    {
        this.target = target;
    }

    /**
     * A command without a target, or one that was disposed, cannot run. Subclasses add their own
     * checks after this one.
     */
    public void validate() throws InvalidArgumentException
    {
        if (target == null)
        {
            // The target check comes first, so a command without a target fails here without
            // reaching super.validate.
            throw new InvalidArgumentException();
        }
        try
        {
            super.validate();
        }
        catch (CrystalException e)
        {
            // A CrystalException from the base check is wrapped in an InvalidArgumentException
            // built from it, so callers only have to catch that one type.
            throw new InvalidArgumentException(e);
        }
    }
}
