/*
 * Reads a public no-argument accessor of a domain object as a report column. The return type is
 * the column type, the value comes from calling the method, and the default name is derived with
 * the helper's included method prefixes.
 */
package com.dranetor.sdk.occa.report.application.internal;

import java.lang.reflect.Method;

/**
 * A public no-argument accessor method of a POJO domain class, read as a column.
 */
class POJOMethodColumn extends POJOMemberColumn
{
    final Method if_;

    POJOMethodColumn (Method method, POJOResultSetHelper helper)
    {
        super (helper);
        this.if_ = method;
    }

    String byte_ ()
    {
        return this.if_.getName ();
    }

    String new_ ()
    {
        // Unlike a field column, the default name passes through the helper's method prefixes.
        return this.a.defaultColumnNameOf (this.if_, this.a.getIncludedMethodPrefixes ());
    }

    public Class getType ()
    {
        return this.if_.getReturnType ();
    }

    Object valueOf (Object record) throws Exception
    {
        // An exception thrown by the accessor arrives wrapped in InvocationTargetException, which
        // POJOResultSet.getObject catches and reports.
        return this.if_.invoke (record, new Object[0]);
    }
}
