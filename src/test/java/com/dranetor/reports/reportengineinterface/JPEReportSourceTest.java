/*
 * Opens a sample report through a client document backed by a SampleReport server and checks that
 * the document's report source is a JPEReportSource. It then drives that source in one pass
 * through page count, page text, a text search, a group drill down, a text export and the prompt
 * queries. Finally it hands JPEReportSource.createReportSource a proxy of another type, whose
 * methods all return null, and expects an SDK error code. The document is closed inside the try
 * block, before try-with-resources closes the sample.
 */
package com.dranetor.reports.reportengineinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.reports.sdk.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.ITotallerNode;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IAdvancedReportSource;
import com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JPEReportSourceTest
{
    /**
     * Viewer report source: pages of the report (each group heading its records, 40 lines a
     * page), a text search, a drill down into a group, an export and the prompts; a source of
     * another type is refused.
     */
    @Test
    void servesViewers() throws Exception
    {
        try (SampleReport sample = new SampleReport("viewer"))
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            IReportSource source = document.getReportSource();
            assertTrue(source instanceof JPEReportSource);

            // A null request context is passed here and to the prompt queries below.
            assertEquals(7, source.getLastPageNumber(null));
            // The page context is a lambda giving page 1; the page stream is read whole and
            // decoded as UTF-8, and each record line has two tab-separated values under the group
            // name.
            String first = new String(source.getPage(() -> 1).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(first.startsWith("Canada\n3\t3.0\n6\t6.0\n"));
            // The anonymous context supplies only the search text and the starting page, 1.
            assertEquals(3, source.findText(new IFindTextRequestContext()
            {
                public String getText()
                {
                    return "france";
                }

                public int getPageNumber()
                {
                    return 1;
                }
            }));
            // The group path has a single level, USA; the drill context is a lambda that returns
            // it, and the returned node is cast to ITotallerNode to read its record count.
            GroupPath usa = new GroupPath();
            usa.add("USA");
            ITotallerNodeID node = source.drillGraph((IDrillDownRequestContext) () -> usa);
            assertEquals(83, ((ITotallerNode) node).getRecordCount());

            ExportOptions options = new ExportOptions();
            options.setExportFormatType(ReportExportFormat.text);
            // Only a non-empty text export is required here, with null as the request context.
            assertTrue(source.export(options, null).readAllBytes().length > 0);
            Fields prompts = source.getPromptParameterFields(null);
            assertEquals("Least amount", prompts.getField(0).getName());
            ConnectionInfos logons = source.getPromptDatabaseLogOnInfos(null);
            assertEquals(1, logons.size());
            // The logon info is read back without a password.
            assertNull(logons.getConnectionInfo(0).getPassword());

            // The proxy answers every method with null, so it implements IAdvancedReportSource
            // without being a JPEReportSource, and createReportSource refuses it.
            IAdvancedReportSource other = (IAdvancedReportSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IAdvancedReportSource.class}, (proxy, method, args) -> null);
            ReportSDKException refused = assertThrows(ReportSDKException.class, () -> JPEReportSource.createReportSource(other));
            assertEquals(-2147467231, refused.errorCode());
            document.close();
        }
    }
}
