package com.dranetor.sdk.occa.report.application;

/**
 * Removes a custom function from the report.
 */
class c5 extends ba
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
