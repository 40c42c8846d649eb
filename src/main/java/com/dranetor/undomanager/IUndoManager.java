/*
 * Declares the undo contract: units are added one at a time or gathered between begin and end
 * calls, and undo and redo replay them. UndoManager implements it with two stacks and one compound
 * unit.
 */
package com.dranetor.undomanager;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Records the changes made to a document so that they can be undone and redone. The units added
 * between beginUndoUnit and endUndoUnit are undone and redone as one.
 */
public interface IUndoManager
{
    /**
     * Opens a unit gathering the units added until the matching endUndoUnit; openings nest.
     */
    void beginUndoUnit(String description);

    /**
     * Closes the unit opened last. With commit set the outermost unit, if it gathered anything,
     * is recorded as one; otherwise what it gathered is dropped.
     */
    void endUndoUnit(boolean commit);

    void addUndoUnit(IUndoUnit unit);

    void undo() throws ReportSDKException;

    void redo() throws ReportSDKException;
}
