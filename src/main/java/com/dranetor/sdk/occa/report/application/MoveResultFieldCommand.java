/*
 * Uses InsertResultFieldCommand's list and records a MOVE edit from one result field index to
 * another.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Moves a result field of the report's data definition.
 */
class MoveResultFieldCommand extends InsertResultFieldCommand
{
    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
    }
}
