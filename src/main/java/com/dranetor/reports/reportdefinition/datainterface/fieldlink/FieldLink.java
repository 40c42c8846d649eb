/*
 * Adds an optional DatabaseConnection to QualifiedFieldName, so a link target is still split at
 * its last dot into table and field. DOT and DEFAULT are one shared instance with no connection.
 */
package com.dranetor.reports.reportdefinition.datainterface.fieldlink;

import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;

/**
 * A FieldLink represents a formula field name in the form
 *
 * &lt;tablename.fieldname&gt;
 *
 */
public class FieldLink extends QualifiedFieldName
{
    public static final FieldLink DOT = new FieldLink(".");

    public static final FieldLink DEFAULT = DOT;

    private final DatabaseConnection functionDirectory;

    public FieldLink(String database)
    {
        super(database);
        // Null means this form has no connection, so getFunctionDirectory returns null.
        this.functionDirectory = null;
    }

    public FieldLink(String database, DatabaseConnection fd)
    {
        super(database);
        this.functionDirectory = fd;
    }

    public DatabaseConnection getFunctionDirectory()
    {
        return this.functionDirectory;
    }
}
