/*
 * The controller that fired the event is the only value passed on to EventObject, so getSource()
 * is the one thing a listener can read from it.
 */
package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the database controller, whose listeners learn the controller it comes from; the
 * controller names what changed (a DatabaseEventSubject kind), where (an index, -1 for none), the object concerned
 * and, for a data source change, the old and new table alias.
 */
class DatabaseControllerEvent extends EventObject
{
    DatabaseControllerEvent(Object source, DatabaseEventSubject kind, int index, Object object)
    {
        super(source);
    }

    DatabaseControllerEvent(Object source, DatabaseEventSubject kind, int index, Object object, String oldAlias, String newAlias)
    {
        super(source);
    }
}
