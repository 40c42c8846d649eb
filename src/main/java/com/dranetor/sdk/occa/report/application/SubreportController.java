/*
 * Answers subreport queries for a client document: the list of names is always empty, and any
 * lookup by name throws a not-found error that carries the requested name in its message.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.Strings;

/**
 * Finds the subreports of a report by name. The report copy the client keeps (ReportDocument)
 * holds no subreports, so none is found.
 */
public class SubreportController extends ClientDocumentController
{
    SubreportController(IReportClientDocument document)
    {
        // Binds the controller to its document through the base class.
        a(document);
    }

    public IStrings getSubreportNames() throws ReportSDKException
    {
        a();
        // A new empty Strings is built on every call.
        return new Strings();
    }

    public ISubreportClientDocument getSubreport(String name) throws ReportSDKException
    {
        a();
        // The requested name is passed as the message parameter, so the error text names the
        // subreport that was asked for.
        ReportSDKException.throwReportSDKException(-2147213310,
            SDKResourceManager.getStringWithParams("Error_SubreportNotFound", for_(), new Object[] { name }));
        return null;
    }
}
