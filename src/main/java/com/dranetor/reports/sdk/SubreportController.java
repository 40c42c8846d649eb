/*
 * Wraps the application-layer subreport controller: names come back as the wrapped controller
 * gives them, and a subreport fetched by name is wrapped in a SubreportClientDocument.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Finds the subreports of a report document by name.
 */
public class SubreportController
{
    private com.dranetor.sdk.occa.report.application.SubreportController controller;

    SubreportController(com.dranetor.sdk.occa.report.application.SubreportController controller)
    {
        this.controller = controller;
    }

    public IStrings getSubreportNames() throws ReportSDKException
    {
        return controller.getSubreportNames();
    }

    public ISubreportClientDocument getSubreport(String name) throws ReportSDKException
    {
        // Each call makes a fresh wrapper, so two calls for the same name give distinct objects.
        return new SubreportClientDocument(controller.getSubreport(name));
    }
}
