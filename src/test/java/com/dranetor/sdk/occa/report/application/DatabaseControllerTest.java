/*
 * Exercises the database controller of a report client document against a sample report server. It
 * covers adding and removing tables with their links, logging on, moving a table to a new
 * location, mapping fields, replacing a connection and using plain objects or a data set as data
 * sources. Each test opens orders.rpt through the open helper and changes the database through the
 * controller. It then checks the client's copy, and where storage matters it saves, closes and
 * reopens the report to read what the server kept. The open helper is also used by the other test
 * classes of the package.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.data.DataSet;
import com.dranetor.sdk.occa.report.data.FieldMappingInfo;
import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.data.TableLink;
import com.dranetor.sdk.occa.report.data.TableLinks;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.Strings;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DatabaseControllerTest
{
    /**
     * The server is set before open so that the report name is looked up on the sample's server.
     * Every caller closes the returned document itself, inside the sample's try block.
     */
    static ReportClientDocument open(SampleReport sample) throws Exception
    {
        ReportClientDocument document = new ReportClientDocument();
        document.setReportAppServer(sample.server());
        document.open("orders.rpt", 0);
        return document;
    }

    /**
     * Wraps a single name in a Strings list because the link's field name setters take a list;
     * here each side of the link gets one COUNTRY field.
     */
    static Strings strings(String value)
    {
        Strings strings = new Strings();
        strings.add(value);
        return strings;
    }

    /**
     * Tables and their links are added and removed (undo puts them back), a log on and a new
     * location reach the server document, whose table connectivity follows them, and fields map.
     */
    @Test
    void tablesLinksLogonLocationAndFieldMapping() throws Exception
    {
        // The sample is closed when the block ends, even after a failed assertion.
        try (SampleReport sample = new SampleReport("database"))
        {
            ReportClientDocument document = open(sample);
            DatabaseController database = document.getDatabaseController();
            Tables tables = database.getDatabase().getTables();
            // The first table passes the connectivity check before anything changes, which gives
            // the baseline for the failing check after the wrong logon.
            assertTrue(database.verifyTableConnectivity(0));

            Table customers = new Table();
            customers.setName("CUSTOMERS");
            customers.setAlias("CUSTOMERS");
            // The new table reuses the ORDERS table's connection info, so both tables are reached
            // through the same connection.
            customers.setConnectionInfo(tables.getTable(0).getConnectionInfo());
            customers.getDataFields().add(SampleReport.field("COUNTRY", FieldValueType.stringField));
            TableLink link = new TableLink();
            link.setSourceTableAlias("ORDERS");
            link.setTargetTableAlias("CUSTOMERS");
            link.setSourceFieldNames(strings("COUNTRY"));
            link.setTargetFieldNames(strings("COUNTRY"));
            TableLinks links = new TableLinks();
            links.add(link);
            // Adding the table with its link is one step: the table count goes from 1 to 2, the
            // link count from 0 to 1, and the document reads as modified.
            database.addTable(customers, links);
            assertTrue(document.getIsModified());
            assertEquals(2, tables.size());
            assertEquals(1, database.getDatabase().getTableLinks().size());
            // Removing CUSTOMERS also drops the link that names it, so the counts fall back to 1
            // and 0. The single undo after it restores the table and the link together.
            database.removeTable("CUSTOMERS");
            assertEquals(1, tables.size());
            assertEquals(0, database.getDatabase().getTableLinks().size());
            document.getUndoManager().undo();
            assertEquals(2, tables.size());
            assertEquals(1, database.getDatabase().getTableLinks().size());

            // The wrong password lands on the first table's connection info and makes the
            // connectivity check fail. Logging on again with the second credentials makes it pass.
            database.logon("sa", "wrong");
            assertEquals("wrong", tables.getTable(0).getConnectionInfo().getPassword());
            assertFalse(database.verifyTableConnectivity(0));
            database.logon("sa", "");
            assertTrue(database.verifyTableConnectivity(0));

            Table location = new Table();
            location.setName("ORDERS_2025");
            location.setAlias("ORDERS");
            // The clone, not the table's own connection info, gets the empty logon property bag.
            // The check after setTableLocation expects the moved table to fail connectivity with
            // it.
            IConnectionInfo elsewhere = (IConnectionInfo) ((IClone) tables.getTable(0).getConnectionInfo()).clone(true);
            elsewhere.getAttributes().put("QE_LogonProperties", new com.dranetor.sdk.occa.report.lib.PropertyBag());
            location.setConnectionInfo(elsewhere);
            // The table keeps its alias ORDERS and only its name changes; the new name is read
            // back from the same index 0.
            database.setTableLocation(tables.getTable(0), location);
            assertEquals("ORDERS_2025", tables.getTable(0).getName());
            assertFalse(database.verifyTableConnectivity(0));

            // Of the two mappings, the array that mapFields returns holds only one name: the
            // second name of the first mapping, {ORDERS.ID}.
            FieldMappingInfos mappings = new FieldMappingInfos();
            mappings.add(new FieldMappingInfo("{ORDERS.AMOUNT}", "{ORDERS.ID}"));
            mappings.add(new FieldMappingInfo("{ORDERS.COUNTRY}", ""));
            assertArrayEquals(new String[] {"{ORDERS.ID}"}, database.mapFields(mappings));

            // modifyTableAlias refuses an alias that contains a space, with exactly this message.
            ReportSDKException e = assertThrows(ReportSDKException.class,
                () -> database.modifyTableAlias(tables.getTable(0), "A B"));
            assertEquals("The table alias is not valid.", e.getMessage());
            // The first data field is {ORDERS.ID}, which is not a BLOB field, so asking for its
            // image attributes fails with a message that names the field in formula form.
            e = assertThrows(ReportSDKException.class,
                () -> database.getBlobFieldImageAttributes((IDBField) tables.getTable(0).getDataFields().getField(0)));
            assertEquals("The field {ORDERS.ID} is no BLOB field of the report.", e.getMessage());
            document.close();
        }
    }

    /**
     * A row type whose public fields become the columns of a data source table. After reopening,
     * region is the first field and the double amount is the second, read as a number field.
     */
    public static class Sale
    {
        public String region;
        public double amount;

        public Sale(String region, double amount)
        {
            this.region = region;
            this.amount = amount;
        }
    }

    /**
     * Reads the JDBC connection string from the logon property bag stored under
     * QE_LogonProperties; the attribute must hold a PropertyBag for the cast to succeed.
     */
    static String url(IConnectionInfo connection)
    {
        return ((PropertyBag) connection.getAttributes().get("QE_LogonProperties")).getStringValue("JDBC Connection String");
    }

    /**
     * A table added after the data source's change, so the server's document is sent again.
     */
    static Table keepers(IConnectionInfo connection)
    {
        // A table named and aliased KEEPERS on the given connection, with no data fields, so
        // adding it changes nothing but the table list.
        Table keepers = new Table();
        keepers.setName("KEEPERS");
        keepers.setAlias("KEEPERS");
        keepers.setConnectionInfo(connection);
        return keepers;
    }

    /**
     * Replacing the connection changes the client's tables as the server's, and a later edit keeps
     * the new connection in the saved report.
     */
    @Test
    void replacedConnectionReachesTheClient() throws Exception
    {
        try (SampleReport sample = new SampleReport("archive"))
        {
            ReportClientDocument document = open(sample);
            DatabaseController database = document.getDatabaseController();
            Tables tables = database.getDatabase().getTables();
            // The garden connection is a clone of the first table's connection, with a new logon
            // bag that holds only an in-memory H2 JDBC URL.
            IConnectionInfo garden = (IConnectionInfo) ((IClone) tables.getTable(0).getConnectionInfo()).clone(true);
            PropertyBag logon = new PropertyBag();
            logon.put("JDBC Connection String", "jdbc:h2:mem:garden");
            garden.getAttributes().put("QE_LogonProperties", logon);
            // Swaps the old connection info for garden; the test passes null and 0 for the
            // remaining arguments.
            database.replaceConnection(tables.getTable(0).getConnectionInfo(), garden, null, 0);
            assertTrue(document.getIsModified());
            // The table's own connection and the controller's list of connections both report the
            // new URL, so the client's copy follows the server.
            assertEquals("jdbc:h2:mem:garden", url(tables.getTable(0).getConnectionInfo()));
            assertEquals("jdbc:h2:mem:garden", url(database.getConnectionInfos(null).getConnectionInfo(0)));
            // This edit after the replacement is the one the saved report must survive: after
            // reopening, the first table is still on the garden URL.
            database.addTable(keepers(garden), null);
            document.save();
            document.close();

            // Reopening reads the report back from the server, so the URL checked next comes from
            // what save stored and not from the client's earlier objects.
            document = open(sample);
            tables = document.getDatabaseController().getDatabase().getTables();
            assertEquals("jdbc:h2:mem:garden", url(tables.getTable(0).getConnectionInfo()));
            document.close();
        }
    }

    /**
     * A data set becomes the report's tables (request 200); a collection of plain objects becomes
     * the data of a table (request 272) in the client's copy too, which the saved report keeps
     * after a later edit.
     */
    @Test
    void dataSetsAndPlainObjectsAsDataSources() throws Exception
    {
        try (SampleReport sample = new SampleReport("datasources"))
        {
            ReportClientDocument document = open(sample);
            DatabaseController database = document.getDatabaseController();
            // Two Sale objects become the data of table ORDERS under the alias Sales. Sale.class
            // gives the columns, so region is a string field and amount a number field.
            database.setDataSource(Arrays.asList(new Sale("North", 250.5), new Sale("South", 40)), Sale.class,
                "ORDERS", "Sales");
            assertTrue(document.getIsModified());
            assertEquals("Sales", database.getDatabase().getTables().getTable(0).getAlias());
            // KEEPERS shares the new table's connection, so this later edit stays on the same data
            // source before the save.
            database.addTable(keepers(database.getDatabase().getTables().getTable(0).getConnectionInfo()), null);
            document.save();
            document.close();

            document = open(sample);
            // After the reopen, the first table still carries the Sales alias and the Sale fields
            // in declaration order.
            Table sales = (Table) document.getDatabaseController().getDatabase().getTables().getTable(0);
            assertEquals("Sales", sales.getAlias());
            assertEquals("region", sales.getDataFields().getField(0).getName());
            assertEquals(FieldValueType.numberField, sales.getDataFields().getField(1).getType());

            // A data set holding a clone of the reopened Sales table is added as a data source;
            // afterwards the first table's alias is still Sales.
            DataSet dataSet = new DataSet();
            dataSet.getTables().add(sales.clone(true));
            document.getDatabaseController().addDataSource(dataSet);
            assertEquals("Sales", document.getDatabaseController().getDatabase().getTables().getTable(0).getAlias());
            document.close();
        }
    }
}
