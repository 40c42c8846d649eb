/*
 * Runs a search from end to end. SampleReport supplies a server, and a ReportClientDocument opens
 * orders.rpt on it. The document's SearchController turns a filter and the wanted fields into a
 * cursor, which is walked with moveFirst, isEOF and moveNext. The same controller then shows a bad
 * filter failing and returns the triggered alerts.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Filter;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.Record;
import com.dranetor.sdk.occa.report.data.RowsetMetaData;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.junit.jupiter.api.Test;

class SearchControllerTest
{
    /**
     * Search: the orders from France over 200 (ids 202, 205, ... 250), each with its group path
     * and record key; a filter the server cannot read fails; the report defines no alerts, so none
     * are triggered.
     */
    @Test
    void searchesRecordsAndAlerts() throws Exception
    {
        // The try-with-resources closes the sample even when an assertion fails before
        // document.close() is reached.
        try (SampleReport sample = new SampleReport("search"))
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            SearchController search = document.getSearchController();
            RowsetMetaData metaData = new RowsetMetaData();
            // Only ID is requested, so value 0 of each record is the ID, and values 1 and 2 are
            // the group path and the record key.
            metaData.getDataFields().add(SampleReport.field("ID", FieldValueType.int32sField));
            Filter filter = new Filter();
            filter.setFreeEditingText("{ORDERS.AMOUNT} > 200 and {ORDERS.COUNTRY} = \"France\"");

            SearchResultCursor cursor = search.createCursor(null, metaData, filter, true);
            int id = 202;
            // id holds the expected ID and steps by 3 with each record, so each record must follow
            // the one before it by exactly 3.
            for (cursor.moveFirst(); !cursor.isEOF(); cursor.moveNext(), id += 3)
            {
                Record record = cursor.getCurrentRecord();
                // assertEquals(int, Object) boxes the expected value, so getValue must return an
                // Integer for the two to be equal.
                assertEquals(id, record.getValue(0));
                assertEquals("France", ((GroupPath) record.getValue(1)).getValueItem(0));
                // The key follows from the ID by integer division: 202 gives 83 + 201 / 3 = 150,
                // and 250 gives 83 + 249 / 3 = 166.
                assertEquals(83 + (id - 1) / 3, record.getValue(2));
            }
            // The loop leaves id one step past the last ID, so 253 proves that the walk ended at
            // 250, after (250 - 202) / 3 + 1 = 17 records.
            assertEquals(253, id);

            filter.setFreeEditingText("{ORDERS.COUNTRY} like \"F*\"");
            // createCursor accepts this filter without failing; the error comes only when
            // moveFirst runs.
            SearchResultCursor unsupported = search.createCursor(new GroupPath(), new RowsetMetaData(), filter, true);
            assertThrows(ReportSDKException.class, unsupported::moveFirst);

            assertNull(search.getTriggeredAlerts());
            document.close();
        }
    }
}
