/*
 * Browses report data through the rowset controller. It covers cursors over all records or over
 * one group, the tree of group totals, the values of a field, the generated SQL and the effect of
 * a record selection formula. Records are fetched in batches, and one test moves to batches not
 * yet loaded. Plain Java objects set as a data source are browsed and searched the same way. In
 * the sample, an order's id picks its country through id % 3 in SampleReport.COUNTRIES, and its
 * amount equals its id.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.data.FetchedRecordCountInfo;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.Filter;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.Record;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.TotallerNodes;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RowsetControllerTest
{
    /**
     * Browse rows: a cursor over the report's records, grouped by country (Canada 83, France 84,
     * USA 83), fetched in batches of 100; the group tree; a cursor within a group; the values of
     * a field; the SQL text; the records a record selection formula keeps. Moving past the end,
     * and a group that does not exist, fail.
     */
    @Test
    void browsesRecordsGroupsAndSql() throws Exception
    {
        try (SampleReport sample = new SampleReport("browse"))
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            RowsetController rowsets = document.getRowsetController();

            // A null group path gives a cursor over every record, and the count info it fills
            // reports the total as known.
            RowsetCursor cursor = rowsets.createCursor(null, null);
            FetchedRecordCountInfo count = new FetchedRecordCountInfo();
            assertEquals(SampleReport.ORDERS, cursor.getRecordCount(count));
            assertTrue(count.getIsTotalRecordsKnown());
            // record is the current record object. The asserts after moveTo and moveLast read it
            // again without calling getCurrentRecord, so the cursor updates that same object.
            Record record = cursor.getCurrentRecord();
            assertRecord(record, "Canada");
            // Record key 150 falls in France, whose group starts at key 83 and holds 84 records,
            // keys 83 to 166.
            assertTrue(cursor.moveTo(150));
            assertRecord(record, "France");
            assertEquals(150, record.getValue(3));
            cursor.moveLast();
            assertRecord(record, "USA");
            // At the last record, moveNext returns false and leaves the cursor at EOF; moving past
            // the count ends the same way.
            assertFalse(cursor.moveNext());
            assertTrue(cursor.isEOF());
            assertFalse(cursor.moveTo(SampleReport.ORDERS + 10));
            assertTrue(cursor.isEOF());

            // A null path asks for the top-level nodes, the three countries. France comes second,
            // starting at key 83 right after Canada's 83 records.
            TotallerNodes groups = rowsets.getSubTotallerNodes(null);
            assertEquals(3, groups.size());
            assertEquals("France", groups.getTotallerNode(1).getName());
            assertEquals(83, groups.getTotallerNode(1).getFirstRecordKey());
            assertEquals(84, groups.getTotallerNode(1).getRecordCount());
            GroupPath mexico = new GroupPath();
            mexico.add("Mexico");
            // A path to a country that is not among the groups fails instead of giving an empty
            // node.
            assertThrows(ReportSDKException.class, () -> rowsets.getTotallerNode(mexico));

            GroupPath usa = new GroupPath();
            usa.add("USA");
            RowsetCursor inGroup = rowsets.createCursor(usa, null);
            // The USA cursor counts 83 records, the last group of the 83 + 84 + 83 = 250.
            assertEquals(83, inGroup.getRecordCount(count));
            int seen = 0;
            // within a group the records show the fields below it: the id and the amount
            for (inGroup.moveFirst(); !inGroup.isEOF(); inGroup.moveNext(), seen++)
                assertEquals("USA", SampleReport.COUNTRIES[((Integer) inGroup.getCurrentRecord().getValue(0)).intValue() % 3]);
            // The loop visited each USA record once, and each id it saw mapped to USA through id %
            // 3.
            assertEquals(83, seen);

            // The values of COUNTRY come back equal to SampleReport.COUNTRIES, in that order.
            Values countries = rowsets.browseFieldValues(SampleReport.field("COUNTRY", FieldValueType.stringField), 10);
            assertEquals(List.of(SampleReport.COUNTRIES), countries);
            // The generated statement sorts by the group field COUNTRY before ID.
            assertEquals("SELECT * FROM ORDERS ORDER BY COUNTRY, ID", rowsets.getSQLStatement(null, null));
            // The new formula affects cursors created after it; 30 records pass the amount limit.
            document.setRecordSelectionFormula("{ORDERS.AMOUNT} <= 30");
            assertEquals(30, rowsets.createCursor(null, null).getRecordCount(count));
            document.close();
        }
    }

    /**
     * Moves to records in batches not loaded yet: after the controller's batch size changed, and
     * when the record keys are not consecutive, so that the batches before are fetched first.
     */
    @Test
    void movesToBatchesNotLoadedYet() throws Exception
    {
        try (SampleReport sample = new SampleReport("batches"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            RowsetController rowsets = document.getRowsetController();
            RowsetCursor cursor = rowsets.createCursor(null, null);
            // The batch size changes after the cursor was created, and moveTo(150) must still land
            // on key 150.
            rowsets.setRowsetBatchSize(50);
            assertTrue(cursor.moveTo(150));
            assertEquals(150, cursor.getCurrentRecord().getValue(3));

            cursor = rowsets.createCursor(null, null);
            cursor.getRowset().setIsRecordKeyConsecutive(false);
            // Key 240 lies in the USA group, keys 167 to 249, which assertRecord confirms after
            // the move.
            assertTrue(cursor.moveTo(240));
            assertEquals(240, cursor.getCurrentRecord().getValue(3));
            assertRecord(cursor.getCurrentRecord(), "USA");
            document.close();
        }
    }

    /**
     * A row type whose public fields id, country and amount become the columns of the ORDERS
     * table. The report's grouping puts country ahead of id and amount in each record.
     */
    public static class Order
    {
        public int id;
        public String country;
        public double amount;

        public Order(int id, String country, double amount)
        {
            this.id = id;
            this.country = country;
            this.amount = amount;
        }
    }

    /**
     * The rows of a data set of plain objects are kept with the server's document and browsed like
     * a database's: grouped and sorted as the report asks, kept by its record selection formula and
     * by a search.
     */
    @Test
    void browsesTheRowsOfADataSet() throws Exception
    {
        try (SampleReport sample = new SampleReport("dataset"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            // The orders are given out of id order. The cursor returns France first and the id 3
            // order last, so rows follow the report's grouping and sort, not the list order.
            document.getDatabaseController().setDataSource(Arrays.asList(new Order(3, "USA", 3), new Order(1, "France", 1),
                new Order(2, "USA", 2)), Order.class, "ORDERS", "ORDERS");
            RowsetCursor cursor = document.getRowsetController().createCursor(null, null);
            assertEquals(3, cursor.getRecordCount(new FetchedRecordCountInfo()));
            assertRecord(cursor.getCurrentRecord(), "France");
            cursor.moveLast();
            assertEquals(3, cursor.getCurrentRecord().getValue(1));

            Filter filter = new Filter();
            filter.setFreeEditingText("{ORDERS.COUNTRY} = \"USA\"");
            // The search cursor reuses the rowset cursor's metadata. Its first USA hit is order 2
            // rather than 3, so search results follow the sorted order too.
            SearchResultCursor found = document.getSearchController().createCursor(null, cursor.getMetaData(), filter, true);
            found.moveFirst();
            assertEquals(2, found.getCurrentRecord().getValue(1));
            document.setRecordSelectionFormula("{ORDERS.AMOUNT} > 2");
            // Amounts equal ids here (3, 1, 2), so only order 3 has an amount above 2, and one
            // record passes.
            assertEquals(1, document.getRowsetController().createCursor(null, null).getRecordCount(new FetchedRecordCountInfo()));
            document.close();
        }
    }

    /**
     * A record holds the group's country, the order's id and amount, and its record key.
     */
    private static void assertRecord(Record record, String country)
    {
        // For the sample data, value 0 is compared with the expected group country.
        assertEquals(country, record.getValue(0));
        // The id is boxed as an Integer and must pick the same country through COUNTRIES[id % 3];
        // for example, id 7 uses index 1.
        int id = ((Integer) record.getValue(1)).intValue();
        assertEquals(country, SampleReport.COUNTRIES[id % 3]);
        // The amount comes back as a Double equal to the id, which holds for every sample order.
        assertEquals((double) id, record.getValue(2));
    }

    /**
     * With two groups whose fields are not result fields, a cursor's fields start with them in group order.
     */
    @Test
    void groupFieldsComeFirstInGroupOrder() throws Exception
    {
        try (SampleReport sample = new SampleReport("groupfields"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            DataDefController dataDef = document.getDataDefController();
            Fields tableFields = document.getDatabaseController().getDatabase().getTables().getTable(0).getDataFields();
            // The sort on COUNTRY (field 1) is set for group 0, a second group on {ORDERS.ID} is
            // appended, and ID (field 0) is dropped from the result fields.
            dataDef.getGroupSortController().addSortOn(0, tableFields.getField(1), SortDirection.ascendingOrder, false);
            dataDef.getGroupController().add(-1, "{ORDERS.ID}");
            dataDef.getResultFieldController().remove(tableFields.getField(0));
            // The cursor's fields begin with COUNTRY and then ID, the order of the groups, even
            // though ID is no longer a result field.
            Fields fields = document.getRowsetController().createCursor(null, null).getMetaData().getDataFields();
            assertEquals("{ORDERS.COUNTRY}", fields.getField(0).getFormulaForm());
            assertEquals("{ORDERS.ID}", fields.getField(1).getFormulaForm());
            document.close();
        }
    }
}
