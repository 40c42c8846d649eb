/*
 * Declares the view of one subreport: its database and data definition controllers, and a record
 * selection formula that can be read and replaced.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A subreport of a report document, with the controllers of this package that work on it.
 */
public interface ISubreportClientDocument
{
    DatabaseController getDatabaseController();

    DataDefController getDataDefController();

    String getRecordSelectionFormula() throws ReportSDKException;

    void setRecordSelectionFormula(String formula) throws ReportSDKException;
}
