/*
 * Two distinct instances act as markers; the private constructor stops any others being made, so
 * they are compared by identity.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * What browsed values of a rowset event are: those of one field, or the records of a table.
 */
final class BrowseValuesChangeKind
{
    static final BrowseValuesChangeKind a = new BrowseValuesChangeKind();
    static final BrowseValuesChangeKind int_ = new BrowseValuesChangeKind();

    private BrowseValuesChangeKind()
    {
    }
}
