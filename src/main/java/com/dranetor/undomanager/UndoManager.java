/*
 * Keeps done changes on an undo list and undone ones on a redo list, both used as stacks with the
 * top at the end. Units added while beginUndoUnit is open collect in one CompoundUnit, which
 * endUndoUnit records as a single entry once the outermost opening closes. Every public method is
 * synchronized on the manager, so the stacks and the open state change under one lock.
 */
package com.dranetor.undomanager;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo stacks of a document. Adding a unit clears the redo stack.
 */
public class UndoManager implements IUndoManager
{
    private final List undoStack = new ArrayList();
    private final List redoStack = new ArrayList();
    /** The unit being gathered while beginUndoUnit calls are open. */
    private CompoundUnit openUnit = null;
    /**
     * Depth of open beginUndoUnit calls; openUnit is non-null exactly while this is above zero.
     */
    private int openCount = 0;

    public synchronized void beginUndoUnit(String description)
    {
        if (openCount == 0)
        {
            openUnit = new CompoundUnit();
        }
        openCount++;
    }

    public synchronized void endUndoUnit(boolean commit)
    {
        // An end without a matching begin does nothing.
        if (openCount == 0)
        {
            return;
        }
        if (!commit)
        {
            // One list serves all nesting levels, so an end without commit drops every unit
            // gathered since the outermost begin, including those of enclosing levels.
            openUnit.units.clear();
        }
        openCount--;
        if (openCount == 0)
        {
            CompoundUnit unit = openUnit;
            openUnit = null;
            // An opening that gathered nothing leaves both stacks untouched, the redo stack
            // included.
            if (!unit.units.isEmpty())
            {
                record(unit);
            }
        }
    }

    public synchronized void addUndoUnit(IUndoUnit unit)
    {
        if (openUnit != null)
        {
            openUnit.units.add(unit);
        }
        else
        {
            record(unit);
        }
    }

    /**
     * The unit the next undo takes back, or null when there is none.
     */
    public synchronized IUndoUnit getLastUndoUnit()
    {
        return undoStack.isEmpty() ? null : (IUndoUnit) undoStack.get(undoStack.size() - 1);
    }

    public synchronized void undo() throws ReportSDKException
    {
        if (undoStack.isEmpty())
        {
            return;
        }
        // Example: after adding A and then B, undo takes back B and moves it to the redo stack;
        // redo then remakes B and puts it back.
        IUndoUnit unit = (IUndoUnit) undoStack.remove(undoStack.size() - 1);
        unit.undo();
        redoStack.add(unit);
    }

    public synchronized void redo() throws ReportSDKException
    {
        if (redoStack.isEmpty())
        {
            return;
        }
        IUndoUnit unit = (IUndoUnit) redoStack.remove(redoStack.size() - 1);
        unit.redo();
        undoStack.add(unit);
    }

    private void record(IUndoUnit unit)
    {
        undoStack.add(unit);
        // A new change clears the redo stack, so redo right after adding finds nothing.
        redoStack.clear();
    }

    /**
     * Units undone in reverse order and redone in order.
     */
    private static final class CompoundUnit implements IUndoUnit
    {
        final List units = new ArrayList();

        public void undo() throws ReportSDKException
        {
            // Example: units A, B and C are undone as C, B, A, so each one is taken back on the
            // state it left.
            for (int i = units.size() - 1; i >= 0; i--)
            {
                ((IUndoUnit) units.get(i)).undo();
            }
        }

        public void redo() throws ReportSDKException
        {
            for (int i = 0; i < units.size(); i++)
            {
                ((IUndoUnit) units.get(i)).redo();
            }
        }
    }
}
