package com.dranetor.sdk.occa.report.application;

/**
 * What a database controller event is about.
 */
final class cn
{
    /** the data source */
    static final cn a = new cn();
    /** a table */
    static final cn goto_ = new cn();
    /** a table link or join */
    static final cn new_ = new cn();
    /** the connection parameter fields */
    static final cn else_ = new cn();
    /** the database */
    static final cn try_ = new cn();
    /** the field mappings */
    static final cn case_ = new cn();

    private cn()
    {
    }
}
