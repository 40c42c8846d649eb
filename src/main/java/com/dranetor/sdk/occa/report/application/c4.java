package com.dranetor.sdk.occa.report.application;

/**
 * Moves a group or record sort of the report's data definition.
 */
class c4 extends a1
{
    c4(boolean groupSorts)
    {
        super(groupSorts);
    }

    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
    }
}
