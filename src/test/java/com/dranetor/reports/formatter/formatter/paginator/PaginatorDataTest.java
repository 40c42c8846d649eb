package com.dranetor.reports.formatter.formatter.paginator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectContainer;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.InsertFieldObjectCommand;
import com.dranetor.reports.reportdefinition.InsertGroupAreaPairCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.SortDirection;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.records.RecordSortInfo;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Formatting a report, grouped by region, on the saved records of its table: a group header where
 * the region changes, the details once a record with its values, a group footer after each region.
 */
class PaginatorDataTest
{
    @Test
    void theDetailsPrintEachRecordInItsGroup() throws Exception
    {
        String url = "jdbc:h2:mem:paginator" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            database.prepareStatement("CREATE TABLE CUSTOMERS (NAME VARCHAR(20), REGION VARCHAR(20))").execute();
            PreparedStatement insert = database.prepareStatement("INSERT INTO CUSTOMERS VALUES (?, ?)");
            String[][] customers = {{"Ada", "East"}, {"Brian", "West"}, {"Chen", "East"}};
            for (String[] customer : customers)
            {
                insert.setString(1, customer[0]);
                insert.setString(2, customer[1]);
                insert.executeUpdate();
            }
            ReportDocument document = new ReportDocument();
            ReportContext2 report = document.getContext();
            ValueFormatter connection = new MapObject().createConnection("JDBC", "customers", DataInterface.getConnectionScope());
            new DatabaseConnection(report.getDataInterface(), connection)
                .setProperty("JDBC Connection String", StringValue.fromString(url));
            report.getDataInterface().addTable(connection.readTable("CUSTOMERS"), true, true);
            DataField2 name = report.getFieldManager().getFieldByName("{CUSTOMERS.NAME}");
            DataField2 region = report.getFieldManager().getFieldByName("{CUSTOMERS.REGION}");
            InsertGroupAreaPairCommand.create(document, region, -1, 0, SortDirection.ascending, false, false, false).execute();
            ReportSection details = null;
            for (Object section : report.getSectionList())
            {
                if (((ReportSection) section).isDetail())
                {
                    details = (ReportSection) section;
                }
            }
            InsertFieldObjectCommand.create(document, name, report.getDefaultFont(0), details,
                new Bounds(200, 0, 2200, 240), false, null).execute();

            SaveContext state = new SaveContext();
            SortedDataView records = new SortedDataView(state, new StreamStorage(), new RecordSortInfo());
            records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("CUSTOMERS")),
                false, false, false, document.getDirectoryEntry());
            records.setSortFields(List.of(state.getFieldData().get(1)), List.of(SortDirection.ascending));
            records.finishLoad();

            Paginator paginator = new Paginator(report, null, records);
            assertEquals(1, paginator.getPageCount());
            paginator.moveToPage(1);
            FormattedPage page = paginator.getCurrentPage();
            List printed = new ArrayList();
            for (int i = 1; i < page.getObjectCount() - 1; i++)
            {
                ReportSection section = (ReportSection) page.getObject(i).getReportObject();
                ObjectContainer formatted = (ObjectContainer) page.getObject(i);
                printed.add(section.isGroupHeader() ? "header" : section.isGroupFooter() ? "footer"
                    : section.isDetail() ? formatted.getChild(0).getText() : section.isReportHeader() ? "RH" : "RF");
                assertEquals(360 * i, page.getObjectPosition(i).y);
            }
            assertEquals(List.of("RH", "header", "Ada", "Chen", "footer", "header", "Brian", "footer", "RF"), printed);
        }
    }
}
