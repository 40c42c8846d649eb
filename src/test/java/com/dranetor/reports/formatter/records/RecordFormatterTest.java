package com.dranetor.reports.formatter.records;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.InsertFieldObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.records.RecordSortInfo;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Walking the records of a report on the saved records of its table: each record is a formatted
 * details section showing that record's value, after the report header that leads them.
 */
class RecordFormatterTest
{
    @Test
    void eachRecordIsItsFormattedDetails() throws Exception
    {
        String url = "jdbc:h2:mem:records" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            database.prepareStatement("CREATE TABLE CUSTOMERS (NAME VARCHAR(20))").execute();
            database.prepareStatement("INSERT INTO CUSTOMERS VALUES ('Ada'), ('Brian'), ('Chen')").execute();
            ReportDocument document = new ReportDocument();
            ReportContext2 report = document.getContext();
            ValueFormatter connection = new MapObject().createConnection("JDBC", "customers", DataInterface.getConnectionScope());
            new DatabaseConnection(report.getDataInterface(), connection)
                .setProperty("JDBC Connection String", StringValue.fromString(url));
            report.getDataInterface().addTable(connection.readTable("CUSTOMERS"), true, true);
            ReportSection details = null;
            for (Object section : report.getSectionList())
            {
                details = ((ReportSection) section).isDetail() ? (ReportSection) section : details;
            }
            InsertFieldObjectCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.NAME}"),
                report.getDefaultFont(0), details, new Bounds(200, 0, 2200, 240), false, null).execute();
            SortedDataView records = new SortedDataView(new SaveContext(), new StreamStorage(), new RecordSortInfo());
            records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("CUSTOMERS")),
                false, false, false, document.getDirectoryEntry());
            records.finishLoad();

            RecordFormatter formatter = RecordFormatter.create(report, null, records);
            List walked = new ArrayList();
            while (formatter.nextRecord())
            {
                FormatItem record = formatter.getCursor().getCurrent();
                assertEquals(details.getSectionCode(), record.getPosition().getSectionCode());
                assertEquals(walked.size() + 1, record.getPosition().getPosition().getPrintRecordNumber());
                walked.add(record.getFormattedSection().getChild(0).getText());
            }
            assertEquals(List.of("Ada", "Brian", "Chen"), walked);
            assertTrue(formatter.getCursor().getLeading().getFormattedSection().getReportSection().isReportHeader());
        }
    }
}
