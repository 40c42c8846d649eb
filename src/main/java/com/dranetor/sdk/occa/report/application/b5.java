package com.dranetor.sdk.occa.report.application;

import java.util.EventObject;

/**
 * An event of the database controller: what changed (kind), where (index, -1 for none), the
 * object concerned and, for a data source change, the old and new table alias.
 */
class b5 extends EventObject
{
    final cn kind;
    final int index;
    final Object object;
    final String oldAlias;
    final String newAlias;

    b5(Object source, cn kind, int index, Object object)
    {
        this(source, kind, index, object, null, null);
    }

    b5(Object source, cn kind, int index, Object object, String oldAlias, String newAlias)
    {
        super(source);
        this.kind = kind;
        this.index = index;
        this.object = object;
        this.oldAlias = oldAlias;
        this.newAlias = newAlias;
    }
}
