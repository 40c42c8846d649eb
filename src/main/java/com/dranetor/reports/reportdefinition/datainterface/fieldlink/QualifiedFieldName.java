/*
 * Splits a "table.field" string at its last dot and compares instances by the full string alone.
 */
package com.dranetor.reports.reportdefinition.datainterface.fieldlink;

import com.dranetor.reports.common.debug.Assertions;

public class QualifiedFieldName
{
    private final String fullName;
    private final String tableName;
    private final String fieldName;

    public QualifiedFieldName(String fieldName)
    {
        fullName = fieldName;

        // The last dot keeps dotted prefixes whole: "db.orders.id" gives table "db.orders" and
        // field "id". With no dot, c is -1, and if the check returns, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int c = fieldName.lastIndexOf('.');
        Assertions.check(c >= 0, "The is no '.' in the field name. Should be <tablename>.<fieldname>");

        this.fieldName = fieldName.substring(c + 1);
        tableName = fieldName.substring(0, c);
    }

    public String getFieldName()
    {
        return this.fieldName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getFullName()
    {
        return fullName;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof QualifiedFieldName == false)
            return false;
        QualifiedFieldName other = (QualifiedFieldName)obj;

        return fullName.equals(other.fullName);
    }

    public int hashCode()
    {
        // Built from fullName, the value that equals compares, so equal names hash alike as
        // HashMap keys.
        return fullName.hashCode() ^ 0x55;
    }

    public String toString()
    {
        return fullName;
    }
}
