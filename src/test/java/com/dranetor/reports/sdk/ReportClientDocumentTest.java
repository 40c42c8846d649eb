/*
 * Drives ReportClientDocument against a SampleReport server that is created before each test and
 * closed after it. The tests cover opening and saving over an existing name, the record selection
 * formula, parameter values as seen in a text export, printing and export errors, a malformed
 * server string, and the server's document limit. The helper open points a new document at the
 * sample server and opens a report with 0 as the option; export reads the whole text export as
 * UTF-8.
 */
package com.dranetor.reports.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.reportappserver.SampleReport;
import com.dranetor.reportappserver.ServerState;
import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportClientDocumentTest
{
    /**
     * A new sample is created and closed for each test, so documents opened in one test do not
     * count against the limit in another.
     */
    private SampleReport sample;

    @BeforeEach
    void startServer() throws Exception
    {
        sample = new SampleReport("documents");
    }

    @AfterEach
    void stopServer() throws Exception
    {
        sample.close();
    }

    private ReportClientDocument open(String report) throws ReportSDKException
    {
        ReportClientDocument document = new ReportClientDocument();
        document.setReportAppServer(sample.server());
        document.open(report, 0);
        return document;
    }

    private static String export(ReportClientDocument document) throws Exception
    {
        return new String(document.getPrintOutputController().export(ReportExportFormat.text).readAllBytes(),
            StandardCharsets.UTF_8);
    }

    @Test
    void opensSavesAsAndClosesAReport() throws Exception
    {
        ReportClientDocument document = open("orders.rpt");
        assertTrue(document.isOpen());
        // With 0 the save refuses to overwrite the copy.rpt it just wrote and gives _fileExists;
        // with 1 it overwrites.
        document.saveAs("copy.rpt", null, 0);
        ReportSDKException exists = assertThrows(ReportSDKException.class, () -> document.saveAs("copy.rpt", null, 0));
        assertEquals(ReportSDKServerError._fileExists, exists.errorCode());
        document.saveAs("copy.rpt", null, 1);
        document.close();
        assertFalse(document.isOpen());
        ReportClientDocument copy = open("copy.rpt");
        // The reopened copy still has the original's parameter field.
        assertEquals("Least amount", copy.getDataDefController().getDataDefinition().getParameterFields().getField(0).getName());
        copy.close();
        // Opening a report name the server does not have throws.
        assertThrows(ReportSDKException.class, () -> open("missing.rpt"));
    }

    @Test
    void setsTheRecordSelectionFormula() throws Exception
    {
        ReportClientDocument document = open("orders.rpt");
        // A freshly opened report has an empty selection formula.
        assertEquals("", document.getRecordSelectionFormula());
        document.setRecordSelectionFormula("{ORDERS.AMOUNT} > 100");
        assertEquals("{ORDERS.AMOUNT} > 100", document.getRecordSelectionFormula());
        document.saveAs("selected.rpt", null, 0);
        document.close();
        // The formula survives saving and reopening under a new name.
        assertEquals("{ORDERS.AMOUNT} > 100", open("selected.rpt").getRecordSelectionFormula());
    }

    @Test
    void setsParameterValues() throws Exception
    {
        ReportClientDocument document = open("orders.rpt");
        // A single number, 100, is shown as 100.0 in the export.
        document.getParameterFieldController().setCurrentValue("", "Least amount", 100);
        assertTrue(export(document).contains("Least amount: 100.0"));
        // The parameter name is matched ignoring case, so "least AMOUNT" sets the same parameter,
        // and its two values are shown separated by a space.
        document.getParameterFieldController().setCurrentValues("", "least AMOUNT", new Object[] {"5", "7"});
        assertTrue(export(document).contains("Least amount: 5 7"));
        // Region is not a parameter of orders.rpt, so setting it throws a parameter exception.
        assertThrows(ReportSDKParameterFieldException.class,
            () -> document.getParameterFieldController().setCurrentValue("", "Region", "East"));
        document.close();
    }

    @Test
    void printsAndExports() throws Exception
    {
        ReportClientDocument document = open("orders.rpt");
        PrintReportOptions options = new PrintReportOptions();
        options.setNumberOfCopies(2);
        document.getPrintOutputController().printReport(options);
        // Two copies print, but zero copies is refused with a printer exception.
        options.setNumberOfCopies(0);
        assertThrows(ReportSDKPrinterException.class, () -> document.getPrintOutputController().printReport(options));
        document.setRecordSelectionFormula("{ORDERS.ID} < 10");
        // The text export starts with a line showing the current selection formula.
        assertTrue(export(document).startsWith("Record selection: {ORDERS.ID} < 10\n"));
        ReportSDKException pdf = assertThrows(ReportSDKException.class,
            () -> document.getPrintOutputController().export(ReportExportFormat.PDF));
        // PDF export is refused with _notSupported; only the text format is exported in these
        // tests.
        assertEquals(ReportSDKServerError._notSupported, pdf.errorCode());
        document.close();
    }

    @Test
    void aWrongServerStringGivesTheSdkMessage()
    {
        // The expected message is read from the SDK resource bundle for the default locale, so the
        // test holds in any locale.
        String message = SDKResourceManager.getString("Error_InvalidServerName", Locale.getDefault());
        // Both a non-numeric port and an empty string are accepted by setReportAppServer and fail
        // only at open.
        for (String server : new String[] {"localhost:notaport", ""})
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(server);
            assertEquals(message, assertThrows(ReportSDKException.class, () -> document.open("orders.rpt", 0)).getMessage());
        }
    }

    @Test
    void theServerRefusesADocumentPastItsLicenceLimit() throws Exception
    {
        // Opens exactly MAX_DOCUMENTS documents, filling the server to its limit.
        ReportClientDocument[] documents = new ReportClientDocument[ServerState.MAX_DOCUMENTS];
        for (int i = 0; i < documents.length; i++)
            documents[i] = open("orders.rpt");
        ReportSDKException refused = assertThrows(ReportSDKException.class, () -> open("orders.rpt"));
        assertEquals(SDKResourceManager.getString("Error_ExceedLicenseLimit", Locale.getDefault()), refused.getMessage());
        // Closing one document frees a slot, so the next open succeeds; that document is then
        // closed again.
        documents[0].close();
        open("orders.rpt").close();
    }
}
