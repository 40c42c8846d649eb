/*
 * Fixed set of event subjects. Each constant is a distinct instance, and subjects are compared by
 * identity.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * What a database controller event is about.
 */
final class DatabaseEventSubject
{
    /** the data source */
    static final DatabaseEventSubject a = new DatabaseEventSubject();
    /** a table */
    static final DatabaseEventSubject goto_ = new DatabaseEventSubject();
    /** a table link or join */
    static final DatabaseEventSubject new_ = new DatabaseEventSubject();
    /** the connection parameter fields */
    static final DatabaseEventSubject else_ = new DatabaseEventSubject();
    /** the database */
    static final DatabaseEventSubject try_ = new DatabaseEventSubject();
    /** the field mappings */
    static final DatabaseEventSubject case_ = new DatabaseEventSubject();

    /**
     * Private, so the six constants above are the only instances there can be, and a listener can
     * compare a subject with ==.
     */
    private DatabaseEventSubject()
    {
    }
}
