/*
 * Wraps the application-layer data definition controller so that callers get an IDataDefinition.
 * Each getDataDefinition call builds a new DataDefinition around what the wrapped controller
 * returns.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * The data definition of a report document or subreport, read through the application-layer
 * controller.
 */
public class DataDefController
{
    private com.dranetor.sdk.occa.report.application.DataDefController controller;

    DataDefController(com.dranetor.sdk.occa.report.application.DataDefController controller)
    {
        this.controller = controller;
    }

    public IDataDefinition getDataDefinition() throws ReportSDKException
    {
        return new DataDefinition(controller.getDataDefinition());
    }
}
