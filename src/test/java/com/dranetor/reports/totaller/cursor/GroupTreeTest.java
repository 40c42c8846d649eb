/*
 * Tests a TotallerTree built over five orders that are grouped by region and then by city. Each
 * test gets a new in-memory H2 table and a new report document, and both are closed afterwards.
 * The tree's cursors are checked for names, counts, labels and sums. The tests also check the
 * archive records writeState emits, the group bounds configure passes to a TotallerFormat, and a
 * cross-tab's totals carried through a TotallerAdapter into a GridWriter. Each cursor or state
 * call needs start() first.
 */
package com.dranetor.reports.totaller.cursor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.reportdefinition.AbstractFieldDef;
import com.dranetor.reports.reportdefinition.ChangeCrossTabGroupCommand;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.GroupCondition;
import com.dranetor.reports.reportdefinition.InsertCrossTabObjectCommand;
import com.dranetor.reports.reportdefinition.InsertCrossTabSummaryCommand;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.InsertGroupAreaPairCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.SortDirection;
import com.dranetor.reports.reportdefinition.SummaryOperation;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.records.RecordSortInfo;
import com.dranetor.reports.saveddata.records.SortedDataView;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.totaller.GridWriter;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerFormat;
import com.dranetor.reports.totaller.context.FieldContext;
import com.dranetor.reports.totaller.context.ReportTotallerContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The totallers of a report's saved records, read from an H2 database: its group tree by region
 * and city, walked by node and row cursors, summed and written as the totaller's state; and a
 * cross-tab totalled through its adapter into its grid.
 */
class GroupTreeTest
{
    /**
     * Each row is ID, region, city, amount and shift, in the column order of the CREATE TABLE.
     * Sorted by region and then city, the rows run Albany(7), Boston(10), Boston(3), Austin(20),
     * Denver(5). So East sums to 20, West to 25 and the whole table to 45.
     */
    private static final Object[][] ORDERS = {
        { 1, "East", "Boston", 10, "08:00:00" }, { 2, "West", "Denver", 5, "16:00:00" }, { 3, "East", "Albany", 7, "08:00:00" },
        { 4, "East", "Boston", 3, "16:00:00" }, { 5, "West", "Austin", 20, "08:00:00" } };

    private Connection database;
    private ReportDocument document;
    private ReportContext2 report;
    private DataField2 region;
    private DataField2 city;
    private DataField2 amount;
    /**
     * Sorted by region and then city, so that record order follows the group tree.
     */
    private SortedDataView records;

    @BeforeEach
    void setUp() throws Exception
    {
        // The nanoTime suffix gives each test its own database name.
        String url = "jdbc:h2:mem:grouptree" + System.nanoTime();
        database = DriverManager.getConnection(url);
        database.prepareStatement("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(20), CITY VARCHAR(20), AMOUNT INT, SHIFT TIME)").execute();
        PreparedStatement insert = database.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?, ?, ?)");
        for (Object[] order : ORDERS)
        {
            for (int i = 0; i < order.length; i++)
            {
                // JDBC parameters are 1-based, so array slot i fills parameter i + 1; the driver
                // converts each Object to its column type.
                insert.setObject(i + 1, order[i]);
            }
            insert.executeUpdate();
        }
        document = new ReportDocument();
        report = document.getContext();
        ValueFormatter connection = new MapObject().createConnection("JDBC", "orders", DataInterface.getConnectionScope());
        // Points the report's connection at the same H2 URL, so the report reads the rows inserted
        // above.
        new DatabaseConnection(report.getDataInterface(), connection)
            .setProperty("JDBC Connection String", StringValue.fromString(url));
        report.getDataInterface().addTable(connection.readTable("ORDERS"), true, true);
        // Fields are looked up in their {TABLE.COLUMN} formula form.
        region = report.getFieldManager().getFieldByName("{ORDERS.REGION}");
        city = report.getFieldManager().getFieldByName("{ORDERS.CITY}");
        amount = report.getFieldManager().getFieldByName("{ORDERS.AMOUNT}");
        // Region is inserted first and city second; the labels asserted below show region as the
        // outer group and city as the inner one.
        InsertGroupAreaPairCommand.create(document, region, -1, 0, SortDirection.ascending, false, false, false).execute();
        InsertGroupAreaPairCommand.create(document, city, -1, 0, SortDirection.ascending, false, false, false).execute();

        SaveContext state = new SaveContext();
        records = new SortedDataView(state, new StreamStorage(), new RecordSortInfo());
        records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("ORDERS")), false, false, false,
            document.getDirectoryEntry());
        List fields = state.getFieldData();
        // Positions 1 and 2 come after ID (position 0), so they are taken as REGION and CITY; they
        // must match the two groups, or the record order disagrees with the tree.
        records.setSortFields(List.of(fields.get(1), fields.get(2)), List.of(SortDirection.ascending, SortDirection.ascending));
        // The sort fields must already be set when the load finishes.
        records.finishLoad();
    }

    @AfterEach
    void tearDown() throws Exception
    {
        // The document is closed before the database it reads from.
        document.close();
        database.close();
    }

    @Test
    void buildsTheGroupTreeWithItsSummariesAndWritesItsState() throws Exception
    {
        // Sum of amount, evaluated below at region level and at the root.
        ChartItemRef total = report.findField(SummaryOperation.sum, amount, region, 0, null, 0);
        TotallerTree tree = new TotallerTree(new ReportTotallerContext(report, records));
        tree.start();

        // The root cursor's level is 2, one for each group inserted in setUp.
        TotallerCursor root = tree.openCursorFor(ReportSettings.ROOT);
        assertEquals(2, root.getLevel());
        // Offset 0 under the root is the first region in ascending order, East; it covers IDs 1, 3
        // and 4, hence count 3 and sum 10+7+3 = 20.
        TotallerCursor east = root.withOffset(0);
        assertEquals("East", east.getName());
        assertEquals(3, east.getCount());
        assertEquals(NumberValue.fromDouble(20), east.evaluate(total));
        assertEquals(NumberValue.fromDouble(25), east.next().evaluate(total));
        assertEquals(NumberValue.fromDouble(45), root.evaluate(total));
        // Under East, Albany sorts first, so offset 1 is Boston: IDs 1 and 4, count 2.
        TotallerCursor boston = east.withOffset(1);
        assertEquals("Boston", boston.getName());
        assertEquals(2, boston.getCount());
        assertEquals("/ORDERS.REGION[East]/ORDERS.CITY[Boston]", boston.getLabel());
        // In sorted record order (Albany, Boston, Boston, Austin, Denver), index 3 falls on
        // Austin; the fourth city node would be Denver.
        assertEquals("Austin", tree.getCursor(2, 3).getName());
        // West is the last region, so nothing follows it.
        assertNull(east.next().next());

        // getCursor on the root gives the same level and children as openCursorFor.
        TotallerCursor levels = tree.getCursor(ReportSettings.ROOT);
        assertEquals(2, levels.getLevel());
        TotallerCursor west = levels.withOffset(0).next();
        assertEquals("West", west.getName());
        assertEquals(NumberValue.fromDouble(25), west.evaluate(total));
        // West's cities sort Austin then Denver, so offset 1 is Denver, and nothing follows it.
        assertEquals("/ORDERS.REGION[West]/ORDERS.CITY[Denver]", west.withOffset(1).getLabel());
        assertNull(west.withOffset(1).next());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ArchiveWriter writer = new ArchiveWriter(bytes, 256);
        // Written with no path and no node limits.
        tree.writeState(writer, null, 0, 0, null, false);
        writer.close();
        // Records are read back in the order they were written, each startRecord matched by an
        // endRecord; unchecked values are still read so the next field lines up.
        ArchiveReader reader = new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()), 256);
        reader.startRecord(400, 1360, 1);
        // Equal to the root cursor's level of 2.
        assertEquals(2, reader.readShort());
        reader.readInt();
        assertEquals(2, reader.readInt());
        reader.endRecord();
        reader.startRecord(402, 1360, 1);
        assertEquals(1, reader.readShort());
        reader.endRecord();
        reader.startRecord(401, 1360, 4);
        assertEquals(1, reader.readShort());
        assertEquals("East", reader.readString());
        assertEquals(0, reader.readInt());
        assertEquals(2, reader.readInt());
        reader.endRecord();
    }

    @Test
    void writesTheStateAroundASortedGroupWithMoreNodesAllowedThanThereAre() throws Exception
    {
        TotallerTree tree = new TotallerTree(new ReportTotallerContext(report, records));
        tree.start();
        // The first slot allows 4 nodes, more than the two regions there are.
        int[] maxNodes = new int[25];
        maxNodes[0] = 4;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ArchiveWriter writer = new ArchiveWriter(bytes, 256);
        // The path is the root's child 1; both region records, East and then West, are still
        // written after the two header records.
        tree.writeState(writer, ReportSettings.ROOT.child(1), 0, 0, maxNodes, false);
        writer.close();
        ArchiveReader reader = new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()), 256);
        reader.startRecord(400, 1360, 1);
        reader.endRecord();
        reader.startRecord(402, 1360, 1);
        assertEquals(1, reader.readShort());
        reader.endRecord();
        reader.startRecord(401, 1360, 4);
        assertEquals(1, reader.readShort());
        assertEquals("East", reader.readString());
        reader.endRecord();
        reader.startRecord(401, 1360, 4);
        assertEquals(1, reader.readShort());
        assertEquals("West", reader.readString());
        reader.endRecord();
    }

    @Test
    void configuresAFormatterWithTheGroupsARecordStartsAndEnds() throws Exception
    {
        TotallerTree tree = new TotallerTree(new ReportTotallerContext(report, records));
        tree.start();
        Map calls = new HashMap();
        // The proxy stores the first argument of each call under the method's name, so each key
        // keeps only its latest value, including values left from earlier configure calls.
        TotallerFormat format = (TotallerFormat) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { TotallerFormat.class }, (proxy, method, args) -> calls.put(method.getName(), args[0]));

        // Sorted record 1 is the first of Boston's two records. Its path is therefore root, East
        // (child 0), Boston (child 1), with first true and last false.
        tree.configure(1, format);
        assertEquals(ReportSettings.ROOT.child(0).child(1), calls.get("setPath"));
        assertEquals(Boolean.TRUE, calls.get("setFirst"));
        assertEquals(1, calls.get("setLeadingCount"));
        assertEquals(Boolean.FALSE, calls.get("setLast"));
        // Record 2 is Boston's second and last record, so last becomes true with trailing count 2
        // and position 2.
        tree.configure(2, format);
        assertEquals(Boolean.TRUE, calls.get("setLast"));
        assertEquals(2, calls.get("setTrailingCount"));
        assertEquals(2, calls.get("setPosition"));
        // Index 5 lies past the last record (4); only setMode is checked, and it gets 5.
        tree.configure(5, format);
        assertEquals(5, calls.get("setMode"));
    }

    @Test
    void totalsACrossTabThroughItsAdapterIntoItsGrid() throws Exception
    {
        ReportSection header = report.getAreaAtLevel(0).getHeader().getSection(0);
        InsertCrossTabObjectCommand.create(document, header, new TwipPoint(0, 0)).execute();
        ChartDataSource crossTab = (ChartDataSource) header.getObject(0);
        // Rows are grouped by region in descending order, so West comes before East, as the grid
        // labels below expect.
        ChangeCrossTabGroupCommand.create(crossTab, new GroupCondition(report, region, 0, SortDirection.descending), 1, true, true).execute();
        ChartItemRef sum = report.getObjectFactory().createCrossTab(crossTab, amount, SummaryOperation.sum, null, 0,
            AbstractFieldDef.CrossTabLocation.CELL, 0);
        InsertCrossTabSummaryCommand.create(crossTab, sum, true).execute();

        // The same record context feeds both the adapter's FieldContext and the tree attached to
        // it.
        ReportTotallerContext rows = new ReportTotallerContext(report, records);
        TotallerAdapter adapter = TotallerAdapter.create(new FieldContext(report, crossTab, rows));
        adapter.attach(new TotallerTree(rows));
        // Every record is passed in before start().
        for (int i = 0; i < rows.getRecordCount(); i++)
        {
            adapter.setColumn(rows.getRecord(i));
        }
        adapter.start();
        Totaller totaller = adapter.openTotaller(-1, -1, null);

        // Three row labels (West, East, Total) and two column labels (Amount, Total) give a 3 by 2
        // grid, which the loops fill cell by cell.
        GridWriter grid = new GridWriter(new String[] { "West", "East", "Total" }, new String[] { "Amount", "Total" });
        for (int row = 0; row < 3; row++)
        {
            for (int column = 0; column < 2; column++)
            {
                grid.writeTotaller(null, totaller, row, column);
            }
        }
        // West's amount is 5+20 = 25, East's total is 10+7+3 = 20, and the grand total is 45.
        assertEquals(25, grid.getCell(0, 0));
        assertEquals(20, grid.getCell(1, 1));
        assertEquals(45, grid.getCell(2, 0));
    }
}
