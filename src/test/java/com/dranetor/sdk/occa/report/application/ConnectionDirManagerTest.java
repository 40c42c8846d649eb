/*
 * Tests a ConnectionDirManager over a sample report server. It opens the report and a session on
 * the same server, then opens the directory. Next it browses the tree from the root (the database)
 * to the schemas, and from the PUBLIC schema to its tables and their fields. The test then
 * refreshes the directory and closes it; once closed, the manager refuses further reads.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.data.ConnectionDirectoryItem;
import com.dranetor.sdk.occa.report.data.DirectoryItems;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.junit.jupiter.api.Test;

class ConnectionDirManagerTest
{
    /**
     * Connection directory: its root is the database of the report the server holds; its
     * children are the schemas, PUBLIC's tables hold ORDERS and its columns.
     */
    @Test
    void browsesTheConnectionDirectory() throws Exception
    {
        // try-with-resources closes the sample server even if an assertion fails.
        try (SampleReport sample = new SampleReport("directory"))
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            ReportAppSession session = new ReportAppSession();
            // The session must use the same server as the document, so that the directory lists
            // that report's database.
            session.setReportAppServer(sample.server());
            ConnectionDirManager directory = new ConnectionDirManager();
            directory.initialize(session);
            directory.open(0, 0);

            DirectoryItems roots = directory.getRoots();
            assertEquals(1, roots.size());
            ConnectionDirectoryItem root = (ConnectionDirectoryItem) roots.get(0);
            assertEquals(sample.url, root.getProperties().get("Name"));
            DirectoryItems schemas = directory.getChildren(root);
            ConnectionDirectoryItem schema = null;
            // The schema is found by its Name property; if PUBLIC is missing, schema stays null.
            for (int i = 0; i < schemas.size(); i++)
                if ("PUBLIC".equals(((ConnectionDirectoryItem) schemas.get(i)).getProperties().get("Name")))
                    schema = (ConnectionDirectoryItem) schemas.get(i);
            Tables tables = directory.getTables(schema);
            assertEquals(1, tables.size());
            assertEquals("ORDERS", tables.getTable(0).getName());
            // Three fields, the ORDERS table's columns.
            assertEquals(3, tables.getTable(0).getDataFields().size());

            // A refresh keeps the single root.
            directory.refresh(null);
            assertEquals(1, directory.getRoots().size());
            directory.close();
            // After close, getRoots throws the SDK exception rather than returning items.
            assertThrows(ReportSDKException.class, directory::getRoots);
            document.close();
        }
    }
}
