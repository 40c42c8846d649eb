/*
 * Records one list edit, then applies or reverses it on the live list each time it runs. perform
 * and undoIt mirror each other case by case, and both call changed() before sync(), so derived
 * state is current when the server is told. The fields set by edit() and those filled during
 * perform, the index an insert got and the element replaced or removed, are what undo relies on.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Base of the commands that insert, replace, move or remove one element of a list of the local
 * copy of a report (groups, sorts, fields, tables, sections ...). perform() makes the edit,
 * undoIt() reverses it; changed() runs after either, for lists that keep derived state, then sync().
 */
abstract class ListEditCommand extends DocumentCommand
{
    static final int INSERT = 0;
    static final int MODIFY = 1;
    static final int MOVE = 2;
    static final int REMOVE = 3;

    /**
     * Chooses the branch in perform and undoIt; any value other than INSERT, MODIFY or MOVE is
     * treated as a removal.
     */
    private int operation = INSERT;
    /** The element's index; for an insert past the end or below 0, the index it got. */
    int index = -1;
    /**
     * Destination index of a move; no other operation reads it.
     */
    private int target = -1;
    private Object element = null;
    /**
     * The element a modify replaced or a remove took out, kept so undo can put it back.
     */
    private Object previous = null;

    /**
     * The element's index; after an insert, the index the element got.
     */
    int b()
    {
        return index;
    }

    abstract List list() throws ReportSDKException;

    void changed() throws ReportSDKException
    {
    }

    /**
     * Tells the server document about the edit; runs last, after the edit and after its undo.
     */
    void sync() throws ReportSDKException
    {
    }

    /**
     * Only records the edit; the list changes when perform runs.
     */
    final void edit(int operation, int index, int target, Object element)
    {
        this.operation = operation;
        this.index = index;
        this.target = target;
        this.element = element;
    }

    void perform() throws ReportSDKException
    {
        List list = list();
        switch (operation)
        {
        case INSERT:
            // Out-of-range inserts go to the end: with 3 elements, index 7 or -1 becomes 3. The
            // adjusted index is stored, so undo removes the right slot.
            if (index < 0 || index > list.size())
                index = list.size();
            list.add(index, element);
            break;
        case MODIFY:
            // Unlike an insert, the index is not adjusted, so it must already point into the list.
            previous = list.set(index, element);
            break;
        case MOVE:
            // The element is removed before it is added again, so target counts positions in the
            // list without it: moving index 0 to 2 in [A,B,C] gives [B,C,A].
            list.add(target, list.remove(index));
            break;
        default:
            previous = list.remove(index);
        }
        // Derived state is updated before sync tells the server, and the same order holds on undo.
        changed();
        sync();
    }

    void undoIt() throws ReportSDKException
    {
        List list = list();
        switch (operation)
        {
        case INSERT:
            list.remove(index);
            break;
        case MODIFY:
            list.set(index, previous);
            break;
        case MOVE:
            // Reverses the move: in [B,C,A], taking the element at target 2 back to index 0
            // restores [A,B,C].
            list.add(index, list.remove(target));
            break;
        default:
            // Reinserts the removed element at its old index, so later elements shift back to
            // where they were.
            list.add(index, previous);
        }
        changed();
        sync();
    }
}
