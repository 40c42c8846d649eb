package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the database controller, whose listeners learn the controller it comes from; the
 * controller names what changed (a cn kind), where (an index, -1 for none), the object concerned
 * and, for a data source change, the old and new table alias.
 */
class b5 extends EventObject
{
    b5(Object source, cn kind, int index, Object object)
    {
        super(source);
    }

    b5(Object source, cn kind, int index, Object object, String oldAlias, String newAlias)
    {
        super(source);
    }
}
