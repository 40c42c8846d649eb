// Example for the README: starts the report application server stand-in on a free port of this
// machine and runs open, a change, save and close through the SDK's ReportClientDocument.
package com.dranetor.reportappserver;

import com.dranetor.reports.sdk.ReportClientDocument;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;

import java.io.File;
import java.nio.file.Files;

public final class Example
{
    public static void main(String[] args) throws Exception
    {
        File folder = Files.createTempDirectory("reports").toFile();
        ReportAppServer server = new ReportAppServer(0, folder).start();
        // the loopback address the stand-in listens on ("localhost" is looked up as this host's name)
        String name = java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();

        // a new, empty report saved as example.rpt
        com.dranetor.sdk.occa.report.application.ReportClientDocument created =
            new com.dranetor.sdk.occa.report.application.ReportClientDocument();
        created.setReportAppServer(name);
        created.newDocument();
        created.saveAs("example.rpt", null, 0);
        created.close();

        ReportClientDocument document = new ReportClientDocument();
        document.setReportAppServer(name);
        document.open("example.rpt", 0);
        document.setRecordSelectionFormula("{Orders.Amount} > 100");
        document.saveAs("example.rpt", null, 1);
        System.out.print(new String(document.getPrintOutputController().export(ReportExportFormat.text).readAllBytes()));
        document.close();
        server.close();
        System.out.println("Saved " + new File(folder, "example.rpt"));
    }
}
