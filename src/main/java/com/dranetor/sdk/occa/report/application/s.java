package com.dranetor.sdk.occa.report.application;

/**
 * Moves a result field of the report's data definition.
 */
class s extends cx
{
    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
    }
}
