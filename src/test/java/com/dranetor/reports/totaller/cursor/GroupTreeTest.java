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
import com.dranetor.reports.reportdefinition.ChartItemRef;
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
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.context.ReportTotallerContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The group tree of a report grouped by region and city, built over its saved records read from an
 * H2 database, walked by cursors, summed and written as the totaller's state.
 */
class GroupTreeTest
{
    private static final Object[][] ORDERS = {
        { 1, "East", "Boston", 10 }, { 2, "West", "Denver", 5 }, { 3, "East", "Albany", 7 },
        { 4, "East", "Boston", 3 }, { 5, "West", "Austin", 20 } };

    @Test
    void buildsTheGroupTreeWithItsSummariesAndWritesItsState() throws Exception
    {
        String url = "jdbc:h2:mem:grouptree";
        try (Connection database = DriverManager.getConnection(url))
        {
            database.prepareStatement("CREATE TABLE ORDERS (ID INT, REGION VARCHAR(20), CITY VARCHAR(20), AMOUNT INT)").execute();
            PreparedStatement insert = database.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?, ?)");
            for (Object[] order : ORDERS)
            {
                for (int i = 0; i < order.length; i++)
                {
                    insert.setObject(i + 1, order[i]);
                }
                insert.executeUpdate();
            }
            ReportDocument document = new ReportDocument();
            ReportContext2 report = document.getContext();
            ValueFormatter connection = new MapObject().createConnection("JDBC", "orders", DataInterface.getConnectionScope());
            new DatabaseConnection(report.getDataInterface(), connection)
                .setProperty("JDBC Connection String", StringValue.fromString(url));
            report.getDataInterface().addTable(connection.readTable("ORDERS"), true, true);
            DataField2 region = report.getFieldManager().getFieldByName("{ORDERS.REGION}");
            DataField2 city = report.getFieldManager().getFieldByName("{ORDERS.CITY}");
            DataField2 amount = report.getFieldManager().getFieldByName("{ORDERS.AMOUNT}");
            InsertGroupAreaPairCommand.create(document, region, -1, 0, SortDirection.ascending, false, false, false).execute();
            InsertGroupAreaPairCommand.create(document, city, -1, 0, SortDirection.ascending, false, false, false).execute();
            ChartItemRef total = report.findField(SummaryOperation.sum, amount, region, 0, null, 0);

            SaveContext state = new SaveContext();
            SortedDataView records = new SortedDataView(state, new StreamStorage(), new RecordSortInfo());
            records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("ORDERS")), false, false, false,
                document.getDirectoryEntry());
            List fields = state.getFieldData();
            records.setSortFields(List.of(fields.get(1), fields.get(2)), List.of(SortDirection.ascending, SortDirection.ascending));
            records.finishLoad();

            TotallerTree tree = new TotallerTree(new ReportTotallerContext(report, records));
            tree.start();

            TotallerCursor root = tree.openCursorFor(ReportSettings.ROOT);
            assertEquals(2, root.getLevel());
            TotallerCursor east = root.withOffset(0);
            assertEquals("East", east.getName());
            assertEquals(3, east.getCount());
            assertEquals(NumberValue.fromDouble(20), east.evaluate(total));
            assertEquals(NumberValue.fromDouble(25), east.next().evaluate(total));
            assertEquals(NumberValue.fromDouble(45), root.evaluate(total));
            TotallerCursor boston = east.withOffset(1);
            assertEquals("Boston", boston.getName());
            assertEquals(2, boston.getCount());
            assertEquals("/ORDERS.REGION[East]/ORDERS.CITY[Boston]", boston.getLabel());
            assertEquals("Austin", tree.getCursor(2, 3).getName());
            assertNull(east.next().next());

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ArchiveWriter writer = new ArchiveWriter(bytes, 256);
            tree.writeState(writer, null, 0, 0, null, false);
            writer.close();
            ArchiveReader reader = new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()), 256);
            reader.startRecord(400, 1360, 1);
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
            document.close();
        }
    }
}
