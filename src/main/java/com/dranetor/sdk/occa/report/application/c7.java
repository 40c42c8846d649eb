package com.dranetor.sdk.occa.report.application;

/**
 * Removes a running total field of the report's data definition.
 */
class c7 extends b8
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
