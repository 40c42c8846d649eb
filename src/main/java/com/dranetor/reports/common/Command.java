/*
 * Contract for a document edit. Callers validate it, then execute it, and afterwards may ask
 * whether the edit can be undone.
 */
package com.dranetor.reports.common;

/**
 * An editing operation on a document, as the command factories hand it out: it can be checked,
 * run, and tells whether it can be undone afterwards.
 */
public interface Command
{
    /**
     * Checks that the command can still run on its document; throws if it cannot.
     */
    void validate() throws CrystalException;

    /**
     * Runs the command.
     */
    void execute() throws CrystalException;

    boolean canUndo();
}
