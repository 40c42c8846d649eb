package com.dranetor.reports.formatter.formatter.paginator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectContainer;
import com.dranetor.reports.queryengine.ConnectionProperty;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.InsertFieldObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.records.RecordSortInfo;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Formatting a report on the saved records of its table: the details print once a record, with
 * the record's field values.
 */
class PaginatorDataTest
{
    private static final String URL = "jdbc:h2:mem:paginator";

    @Test
    void theDetailsPrintEachRecordWithItsValues() throws Exception
    {
        try (Connection database = DriverManager.getConnection(URL))
        {
            database.createStatement().execute("CREATE TABLE CUSTOMERS (ID INT, NAME VARCHAR(40))");
            PreparedStatement insert = database.prepareStatement("INSERT INTO CUSTOMERS VALUES (?, ?)");
            String[] names = {"Ada", "Brian", "Chen"};
            for (int i = 0; i < names.length; ++i)
            {
                insert.setInt(1, i);
                insert.setString(2, names[i]);
                insert.executeUpdate();
            }

            ReportDocument document = new ReportDocument();
            ReportContext2 report = document.getContext();
            MapObject engine = new MapObject();
            ValueFormatter connection = engine.createConnection("JDBC", "Customers", DataInterface.getConnectionScope());
            ConnectionProperty url = engine.createProperty();
            url.setName("JDBC Connection String");
            url.setValue(StringValue.fromString(URL));
            connection.getProperties().add(url);
            QueryTable table = new QueryTable("CUSTOMERS");
            table.addField("ID", ValueType.NUMBER);
            table.addField("NAME", ValueType.STRING);
            table.setConnection(connection);
            report.getDataInterface().addTable(table, true, true);
            ReportSection details = (ReportSection) report.getSectionList().get(2);
            InsertFieldObjectCommand.create(document, report.getObjectFactory().getFieldByName("{CUSTOMERS.NAME}"),
                report.getDefaultFont(0), details, new Bounds(200, 0, 2200, 240), false, null).execute();

            SortedDataView records = new SortedDataView(new SaveContext(), new StreamStorage(), new RecordSortInfo());
            records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("CUSTOMERS")),
                false, false, false, document.getDirectoryEntry());
            records.setSortFields(Collections.EMPTY_LIST, null);
            records.finishLoad();

            Paginator paginator = new Paginator(report, null, records);
            assertEquals(1, paginator.getPageCount());
            paginator.moveToPage(1);
            FormattedPage page = paginator.getCurrentPage();
            // Page header, report header, three details, report footer, page footer.
            assertEquals(7, page.getObjectCount());
            for (int i = 0; i < names.length; ++i)
            {
                assertEquals(720 + 360 * i, page.getObjectPosition(2 + i).y);
                assertEquals(names[i], ((ObjectContainer) page.getObject(2 + i)).getChild(0).getText());
            }
        }
    }
}
