/*
 * printReport sends the print options as a printReport request and turns every failure into a
 * ReportSDKPrinterException. export builds a FetchReportViewingRequest from the format and its
 * options, sends it as exportReport and wraps the returned bytes in an in-memory stream. The
 * format-only overload builds fresh ExportOptions and goes the same way.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Prints a report on the server and exports it: the server renders the report and sends the
 * bytes of the export back.
 */
public class PrintOutputController extends ClientDocumentController
{
    PrintOutputController(IReportClientDocument document)
    {
        a(document);
    }

    /**
     * A server failure is raised as a ReportSDKPrinterException with the server's code.
     */
    public void printReport(PrintReportOptions printOptions) throws ReportSDKPrinterException
    {
        try
        {
            a();
            a(RequestID.printReport, 0, printOptions);
        }
        catch (ReportSDKPrinterException e)
        {
            // Already the printer type, so it is rethrown as is, keeping its own code and message.
            throw e;
        }
        catch (ReportSDKException e)
        {
            // Any other SDK error, including one thrown by a(), is rewrapped with its code and
            // message.
            throw new ReportSDKPrinterException(e.errorCode(), e.getMessage());
        }
    }

    public InputStream export(ReportExportFormat exportFormat) throws ReportSDKException
    {
        ExportOptions options = new ExportOptions();
        // Only the format is set on the fresh options.
        options.setExportFormatType(exportFormat);
        return export(options);
    }

    /**
     * The format's own settings go along when given; otherwise the server uses its defaults.
     */
    public InputStream export(IExportOptions exportOptions) throws ReportSDKException
    {
        a();
        FetchReportViewingRequest request = new FetchReportViewingRequest();
        request.setExportFormat(exportOptions.getExportFormatType().value());
        request.setExportFormatOptions(exportOptions.getFormatOptions());
        // The flag comes from the same null test as the options above: options given means false,
        // none means true.
        request.setUseDefaultExportOptions(exportOptions.getFormatOptions() == null);
        // The result object is cast to ByteArray, so the whole export is held in memory before the
        // stream is returned.
        ByteArray bytes = (ByteArray) a(RequestID.exportReport, 0, request).getResultObj();
        return new ByteArrayInputStream(bytes.getBytes());
    }
}
