/*
 * Reads a public field of a domain object as a report column. The field's name keys the helper's
 * settings, its declared type is the column type, and reflection reads its value.
 */
package com.dranetor.sdk.occa.report.application.internal;

import java.lang.reflect.Field;

/**
 * A public field of a POJO domain class, read as a column.
 */
class POJOFieldColumn extends POJOMemberColumn
{
    final Field if_;

    POJOFieldColumn (Field field, POJOResultSetHelper helper)
    {
        super (helper);
        this.if_ = field;
    }

    String byte_ ()
    {
        return this.if_.getName ();
    }

    String new_ ()
    {
        // The helper derives the default name from the Field itself.
        return this.a.defaultColumnNameOf (this.if_);
    }

    public Class getType ()
    {
        return this.if_.getType ();
    }

    Object valueOf (Object record) throws Exception
    {
        // Field.get throws for an inaccessible field or for a record of another class;
        // POJOResultSet.getObject catches that and reports it.
        return this.if_.get (record);
    }
}
