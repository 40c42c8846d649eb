package com.dranetor.sdk.occa.report.application;

/**
 * Removes a result field of the report's data definition.
 */
class c8 extends cx
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
