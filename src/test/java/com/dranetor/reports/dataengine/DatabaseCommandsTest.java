/*
 * Builds a report whose ORDERS and CUSTOMERS tables are read from a fresh H2 database through a
 * report connection holding the JDBC url, then changes the schema behind the report through a
 * separate direct connection. Tests run VerifyDatabaseCommand with and without field mappings and
 * across a subreport, and MapFieldsCommand after a table rename, checking that links and field
 * definitions follow a mapping only when verification succeeds. Another test checks that readTable
 * picks the table from the connection's own schema.
 */
package com.dranetor.reports.dataengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.DatabaseFieldDefinition;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;
import com.dranetor.reports.reportdefinition.datainterface.VerifyResult;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldLink;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldMapping;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.QualifiedFieldName;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Verifying a report's database and mapping its fields, on a report whose tables are read from an
 * H2 database through the connection string stored with the report.
 */
class DatabaseCommandsTest
{
    /**
     * Direct connection that creates and alters tables without going through the report.
     */
    private Connection database;
    private ReportDocument document;
    /**
     * The report's own connection; readTable on it reads a table's current columns from the
     * database.
     */
    private ValueFormatter connection;

    @BeforeEach
    void setUp() throws Exception
    {
        // nanoTime gives each test its own in-memory database, and DB_CLOSE_DELAY=-1 keeps it
        // while the two connections open and close.
        String url = "jdbc:h2:mem:" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        database = DriverManager.getConnection(url);
        sql("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40))");
        sql("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER_ID INT, AMOUNT DECIMAL(10, 2))");
        // One order with CUSTOMER_ID 7; CUSTOMERS stays empty.
        try (PreparedStatement insert = database.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?)"))
        {
            insert.setInt(1, 1);
            insert.setInt(2, 7);
            insert.setBigDecimal(3, new java.math.BigDecimal("12.50"));
            insert.executeUpdate();
        }
        document = new ReportDocument();
        connection = new MapObject().createConnection("JDBC", "orders", DataInterface.getConnectionScope());
        // Stores url as the report connection's JDBC connection string.
        new DatabaseConnection(document.getDataInterface(), connection)
            .setProperty("JDBC Connection String", StringValue.fromString(url));
        // Both tables are read now, before any rename, so the report holds CUSTOMER_ID and the
        // table name ORDERS.
        document.getDataInterface().addTable(connection.readTable("ORDERS"), true, true);
        document.getDataInterface().addTable(connection.readTable("CUSTOMERS"), true, true);
    }

    @AfterEach
    void tearDown() throws Exception
    {
        connection.close();
        database.close();
    }

    private void sql(String text) throws Exception
    {
        try (PreparedStatement statement = database.prepareStatement(text))
        {
            statement.execute();
        }
    }

    /**
     * One mapping entry, from the old qualified name to the new one; a name may end in * as in
     * ORDERS.*.
     */
    private static FieldMapping mapping(String from, String to)
    {
        FieldMapping mapping = new FieldMapping();
        mapping.put(new QualifiedFieldName(from), new FieldLink(to));
        return mapping;
    }

    @Test
    void verifyReadsTheDatabaseAndFollowsTheMappingOfARenamedColumn() throws Exception
    {
        LinkObject link = link(document.getDataInterface(), "ORDERS", "CUSTOMER_ID", "CUSTOMERS", "ID");
        // Renamed after the link was made, so the report's link points at a column the database no
        // longer has.
        sql("ALTER TABLE ORDERS ALTER COLUMN CUSTOMER_ID RENAME TO CUST_ID");

        VerifyDatabaseCommand unmapped = (VerifyDatabaseCommand) VerifyDatabaseCommand.create(document, null, false);
        unmapped.execute();
        // With no mapping the renamed column cannot be found, so verification fails and the link
        // keeps its old field.
        assertFalse(unmapped.isVerified());
        assertEquals("CUSTOMER_ID", link.getFromField().getName());

        // The key "" stands for the main report, as the results map below also uses it.
        VerifyDatabaseCommand mapped = (VerifyDatabaseCommand) VerifyDatabaseCommand.create(document,
            Collections.singletonMap("", mapping("ORDERS.CUSTOMER_ID", "ORDERS.CUST_ID")), false);
        mapped.execute();
        assertTrue(mapped.isVerified());
        // isModified is true because the mapping moved the link to CUST_ID.
        assertTrue(mapped.isModified());
        assertTrue(((VerifyResult) mapped.getResults().get("")).isSuccessful());
        assertEquals("CUST_ID", link.getFromField().getName());
    }

    /**
     * Looks both fields up in the given data interface, so each report's link holds that report's
     * own field objects.
     */
    private static LinkObject link(DataInterface data, String fromTable, String fromField, String toTable, String toField)
        throws Exception
    {
        LinkObject link = new LinkObject(data.getLinkContainer());
        link.setFromField(data.getField(fromField, fromTable));
        link.setToField(data.getField(toField, toTable));
        data.addLink(link);
        return link;
    }

    @Test
    void withSubreportsOnlyAVerificationThatSucceedsEverywhereChangesTheReports() throws Exception
    {
        LinkObject main = link(document.getDataInterface(), "ORDERS", "CUSTOMER_ID", "CUSTOMERS", "ID");
        ReportDocument subreport = document.createSubreport();
        subreport.setName("Customers");
        subreport.getDataInterface().addTable(connection.readTable("ORDERS"), true, true);
        subreport.getDataInterface().addTable(connection.readTable("CUSTOMERS"), true, true);
        LinkObject sub = link(subreport.getDataInterface(), "ORDERS", "CUSTOMER_ID", "CUSTOMERS", "ID");
        sql("ALTER TABLE ORDERS ALTER COLUMN CUSTOMER_ID RENAME TO CUST_ID");
        FieldMapping renamed = mapping("ORDERS.CUSTOMER_ID", "ORDERS.CUST_ID");

        // With the last argument true the subreport is verified too, giving a second result under
        // its name Customers.
        VerifyDatabaseCommand mainOnly = (VerifyDatabaseCommand) VerifyDatabaseCommand.create(document,
            Collections.singletonMap("", renamed), true);
        mainOnly.execute();
        // The main report's mapping works but the subreport has none, so nothing counts as
        // verified and neither report is changed.
        assertFalse(mainOnly.isVerified());
        assertFalse(mainOnly.isModified());
        assertTrue(((VerifyResult) mainOnly.getResults().get("")).isSuccessful());
        assertFalse(((VerifyResult) mainOnly.getResults().get("Customers")).isSuccessful());
        assertEquals("CUSTOMER_ID", main.getFromField().getName());

        VerifyDatabaseCommand both = (VerifyDatabaseCommand) VerifyDatabaseCommand.create(document,
            java.util.Map.of("", renamed, "Customers", renamed), true);
        both.execute();
        assertTrue(both.isVerified());
        assertTrue(both.isModified());
        assertEquals("CUST_ID", main.getFromField().getName());
        assertEquals("CUST_ID", sub.getFromField().getName());
    }

    @Test
    void aTableIsReadFromTheConnectionsSchemaWhenAnotherSchemaHasOneOfTheSameName() throws Exception
    {
        sql("CREATE SCHEMA ARCHIVE");
        // ARCHIVE.ORDERS, with a CLOSED column, shares its name with the ORDERS that setUp created
        // in H2's default schema.
        sql("CREATE TABLE ARCHIVE.ORDERS (ID INT PRIMARY KEY, CLOSED DATE)");

        QueryTable orders = connection.readTable("ORDERS");
        assertEquals(null, orders.getFields().findByName("CLOSED"));
        assertTrue(orders.getFields().findByName("AMOUNT") != null);
    }

    @Test
    void mapFieldsPointsTheReportsFieldsAtARenamedTable() throws Exception
    {
        // Held before the rename so the same object can be checked afterwards.
        DatabaseFieldDefinition amount = (DatabaseFieldDefinition) document.getContext().getFieldManager().getFieldByName("{ORDERS.AMOUNT}");
        sql("ALTER TABLE ORDERS RENAME TO SALES");

        Command command = MapFieldsCommand.create(document, mapping("ORDERS.*", "SALES.*"));
        command.execute();

        // The mapping updated the existing field definition in place rather than replacing it.
        assertEquals("SALES.AMOUNT", amount.getFullName());
        assertTrue(document.getDataInterface() instanceof ReportDataInterface);
        assertEquals(amount.getQueryField(), document.getDataInterface().getField("AMOUNT", "SALES"));
    }
}
