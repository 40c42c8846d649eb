/*
 * Checks that a RecordFormatter walking a SortedDataView over a small in-memory H2 table yields
 * one formatted details section per record, in order and numbered from 1. When the report is
 * grouped, it also checks that each record's group header points at the record where the group
 * starts. loadCustomers builds the table, the report, its connection and fields, and the saved
 * records that both tests walk. findSection picks the details or group header section from the
 * report.
 */
package com.dranetor.reports.formatter.records;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Walking the records of a report on the saved records of its table: each record is a formatted
 * details section showing that record's value, after the report header that leads them; a group
 * header goes to its group's line where its group starts.
 */
class RecordFormatterTest
{
    @Test
    void eachRecordIsItsFormattedDetails() throws Exception
    {
        // The nanoTime suffix gives each test its own H2 in-memory database. Closing the
        // connection at the end of the try discards it.
        try (Connection database = DriverManager.getConnection("jdbc:h2:mem:records" + System.nanoTime()))
        {
            ReportDocument document = new ReportDocument();
            SortedDataView records = loadCustomers(database, document, false);
            ReportSection details = findSection(document.getContext(), false);

            RecordFormatter formatter = RecordFormatter.create(document.getContext(), null, records);
            List walked = new ArrayList();
            // nextRecord advances the cursor and returns false after the last record, so the loop
            // visits each record once.
            while (formatter.nextRecord())
            {
                FormatItem record = formatter.getCursor().getCurrent();
                assertEquals(details.getSectionCode(), record.getPosition().getSectionCode());
                // Print record numbers count from 1 in walking order, so the nth record walked
                // carries number n.
                assertEquals(walked.size() + 1, record.getPosition().getPosition().getPrintRecordNumber());
                walked.add(record.getFormattedSection().getChild(0).getText());
            }
            // Without grouping no sort is set, and the records come in insertion order.
            assertEquals(List.of("Ada", "Brian", "Chen"), walked);
            // After the walk, the cursor still holds the report header as the leading item and the
            // report footer as the trailer.
            assertTrue(formatter.getCursor().getLeading().getFormattedSection().getReportSection().isReportHeader());
            assertTrue(formatter.getCursor().getTrailer().getFormattedSection().getReportSection().isReportFooter());
        }
    }

    @Test
    void aGroupHeaderGoesToItsLineWhereItsGroupStarts() throws Exception
    {
        try (Connection database = DriverManager.getConnection("jdbc:h2:mem:records" + System.nanoTime()))
        {
            ReportDocument document = new ReportDocument();
            SortedDataView records = loadCustomers(database, document, true);
            ReportSection groupHeader = findSection(document.getContext(), true);

            RecordFormatter formatter = RecordFormatter.create(document.getContext(), null, records);
            List headerRecords = new ArrayList();
            while (formatter.nextRecord())
            {
                // Buffer 0 holds the group header that applies to the current record.
                FormatItem header = formatter.getCursor().findBuffer(0).getObject(0);
                assertEquals(groupHeader.getSectionCode(), header.getPosition().getSectionCode());
                headerRecords.add(header.getPosition().getPosition().getPrintRecordNumber());
            }
            // Sorted by region: Ada and Chen (East), then Brian (West).
            assertEquals(List.of(1, 1, 3), headerRecords);
        }
    }

    /**
     * A report on a table of three customers, their names in the details, grouped by region or
     * not; its saved data.
     */
    private static SortedDataView loadCustomers(Connection database, ReportDocument document, boolean grouped)
        throws Exception
    {
        // Rows are inserted as Ada/East, Brian/West, Chen/East, so the unsorted order interleaves
        // the regions.
        database.prepareStatement("CREATE TABLE CUSTOMERS (NAME VARCHAR(20), REGION VARCHAR(20))").execute();
        database.prepareStatement("INSERT INTO CUSTOMERS VALUES ('Ada', 'East'), ('Brian', 'West'), ('Chen', 'East')").execute();
        ReportContext2 report = document.getContext();
        ValueFormatter connection = new MapObject().createConnection("JDBC", "customers", DataInterface.getConnectionScope());
        // Points the report's connection at this same H2 URL, so the report reads the table just
        // created.
        new DatabaseConnection(report.getDataInterface(), connection)
            .setProperty("JDBC Connection String", StringValue.fromString(database.getMetaData().getURL()));
        report.getDataInterface().addTable(connection.readTable("CUSTOMERS"), true, true);
        if (grouped)
        {
            // The group on REGION is added before the name field and the saved records, so the
            // records are later loaded with the group in place.
            InsertGroupAreaPairCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.REGION}"),
                -1, 0, SortDirection.ascending, false, false, false).execute();
        }
        InsertFieldObjectCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.NAME}"),
            report.getDefaultFont(0), findSection(report, false), new Bounds(200, 0, 2200, 240), false, null).execute();
        SaveContext state = new SaveContext();
        // The saved records keep their field data in state, which setSortFields reads from below.
        SortedDataView records = new SortedDataView(state, new StreamStorage(), new RecordSortInfo());
        records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("CUSTOMERS")),
            false, false, false, document.getDirectoryEntry());
        if (grouped)
        {
            // Sorting ascending keeps each region's records together. Without it, East, West, East
            // would split East into two groups.
            records.setSortFields(List.of(state.getFieldData().get(1)), List.of(SortDirection.ascending));
        }
        // finishLoad comes last, after any sort fields are set.
        records.finishLoad();
        return records;
    }

    /**
     * @return the report's group header, or its details
     */
    private static ReportSection findSection(ReportContext2 report, boolean groupHeader)
    {
        // Returns the first matching section in list order, or null if the report has none of that
        // kind.
        for (Object section : report.getSectionList())
        {
            if (groupHeader ? ((ReportSection) section).isGroupHeader() : ((ReportSection) section).isDetail())
            {
                return (ReportSection) section;
            }
        }
        return null;
    }
}
