/*
 * Fills an in-memory H2 table of orders, writes a report document that reads that table to
 * orders.rpt in a new temporary folder, and starts a ReportAppServer on that folder, which tests
 * reach through server() while url lets them query the data directly. The constructor's order
 * matters: the table exists before the report is written, report() embeds url, and the server
 * starts only once the file is on disk. close stops the server and then empties the database.
 */
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * The stand-in report application server on a free loopback port, whose report folder holds
 * orders.rpt: a report on the table ORDERS(ID, COUNTRY, AMOUNT) of an H2 database in memory,
 * grouped by COUNTRY (the group sorted ascending) and sorted by ID, showing ID and AMOUNT, with a
 * parameter that has no value yet. Order i (1 to ORDERS) is from COUNTRIES[i % 3] and amounts to i.
 */
public final class SampleReport implements AutoCloseable
{
    /**
     * With COUNTRIES[i % 3], ids 1 to 250 give 84 orders from France (i % 3 == 1), 83 from USA and
     * 83 from Canada; amounts equal ids, so all orders together total 250 * 251 / 2 = 31375.
     */
    public static final int ORDERS = 250;
    public static final String[] COUNTRIES = {"Canada", "France", "USA"};

    public final String url;
    private final ReportAppServer server;

    public SampleReport(String name) throws Exception
    {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database after the connection below closes,
        // so the server can still query it; two instances open at once with the same name would
        // share it, and the second CREATE TABLE would fail.
        url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
        try (Connection connection = DriverManager.getConnection(url, "sa", ""))
        {
            try (Statement statement = connection.createStatement())
            {
                statement.execute("CREATE TABLE ORDERS(ID INT, COUNTRY VARCHAR(20), AMOUNT DOUBLE)");
            }
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO ORDERS VALUES(?, ?, ?)"))
            {
                for (int i = 1; i <= ORDERS; i++)
                {
                    insert.setInt(1, i);
                    insert.setString(2, COUNTRIES[i % 3]);
                    insert.setDouble(3, i);
                    insert.executeUpdate();
                }
            }
        }
        File folder = Files.createTempDirectory("reports").toFile();
        try (OutputStream out = new FileOutputStream(new File(folder, "orders.rpt")))
        {
            new XMLObjectSerializer().save(report(), out);
        }
        // Port 0 lets the system choose a free port, which server() reads back through getPort.
        server = new ReportAppServer(0, folder).start();
    }

    /**
     * The server, as a report client document names it.
     */
    public String server()
    {
        return java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
    }

    /**
     * Returns a new field bound to the alias ORDERS on every call, so the group, the sorts and the
     * result fields each hold their own instance even when their names match.
     */
    public static DBField field(String name, FieldValueType type)
    {
        DBField field = new DBField();
        field.setName(name);
        field.setTableAlias("ORDERS");
        field.setType(type);
        return field;
    }

    private ReportDocument report()
    {
        Table table = new Table();
        table.setName("ORDERS");
        table.setAlias("ORDERS");
        ConnectionInfo info = new ConnectionInfo();
        PropertyBag logon = new PropertyBag();
        // The logon properties carry url, so the report's queries reach the same in-memory
        // database this class filled.
        logon.put("JDBC Connection String", url);
        info.setKind(ConnectionInfoKind.CRQE);
        info.getAttributes().put("QE_LogonProperties", logon);
        info.getAttributes().put("QE_SQLDB", Boolean.TRUE);
        info.setUserName("sa");
        info.setPassword("");
        table.setConnectionInfo(info);
        table.getDataFields().add(field("ID", FieldValueType.int32sField));
        table.getDataFields().add(field("COUNTRY", FieldValueType.stringField));
        table.getDataFields().add(field("AMOUNT", FieldValueType.numberField));
        Database database = new Database();
        database.getTables().add(table);
        DataDefinition definition = new DataDefinition();
        Group group = new Group();
        group.setConditionField(field("COUNTRY", FieldValueType.stringField));
        definition.getGroups().add(group);
        Sort groupSort = new Sort();
        // The group sort reuses the group's own condition field object rather than a fresh one
        // from field.
        groupSort.setSortField(group.getConditionField());
        definition.getGroupSorts().add(groupSort);
        Sort sort = new Sort();
        sort.setSortField(field("ID", FieldValueType.int32sField));
        definition.getRecordSorts().add(sort);
        ParameterField parameter = new ParameterField();
        parameter.setName("Least amount");
        parameter.setType(FieldValueType.numberField);
        definition.getParameterFields().add(parameter);
        definition.getResultFields().add(field("ID", FieldValueType.int32sField));
        definition.getResultFields().add(field("AMOUNT", FieldValueType.numberField));
        ReportDocument document = new ReportDocument();
        document.setDatabase(database);
        document.setDataDefinition(definition);
        return document;
    }

    public void close() throws Exception
    {
        // The server goes first, so the tables are dropped only after it has stopped; DROP ALL
        // OBJECTS is needed because DB_CLOSE_DELAY=-1 would otherwise keep the table for the next
        // instance of the same name.
        server.close();
        try (Connection connection = DriverManager.getConnection(url, "sa", "");
            Statement statement = connection.createStatement())
        {
            statement.execute("DROP ALL OBJECTS");
        }
    }
}
