/*
 * Holds the application-layer database controller and the database it was given when it was built.
 * The constructor is package-private, so only classes of this package create one, and neither
 * field is exposed here.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.data.IDatabase;

/**
 * The database of a report document or subreport: the application-layer controller that edits it
 * and the database it read when the document was opened.
 */
public class DatabaseController
{
    private com.dranetor.sdk.occa.report.application.DatabaseController controller;
    private IDatabase database;

    DatabaseController(com.dranetor.sdk.occa.report.application.DatabaseController controller, IDatabase database)
    {
        this.controller = controller;
        this.database = database;
    }
}
