package com.dranetor.sdk.occa.report.application;

/**
 * What browsed values of a rowset event are: those of one field, or the records of a table.
 */
final class aq
{
    static final aq a = new aq();
    static final aq int_ = new aq();

    private aq()
    {
    }
}
