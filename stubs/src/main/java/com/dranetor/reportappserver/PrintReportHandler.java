// Stand-in for the report application server (a separate host program that is not rebuilt):
// request printReport. It has no printer: it checks the job and takes it.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Takes a print job for the request's document of at least one copy.
 */
final class PrintReportHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        PrintReportOptions options = (PrintReportOptions) request.getObject();
        if (options.getNumberOfCopies() < 1)
            return RequestHandler.failed(ReportSDKServerError._invalidIndex, "The number of copies must be at least 1.");
        return RequestHandler.succeeded(null);
    }
}
