/*
 * Tests the saved record data of a report. Records are read from an H2 table into a
 * SortedDataView, sorted or filtered, written to the document's SavedData stream, and read back
 * after the document is saved and loaded. It also tests the per-field state kept in a SaveContext.
 * setUp fills ORDERS with 5000 rows whose values come from the record number through customer and
 * ordered, so each test can recompute what any record should hold. A view is set up by initialize,
 * setSortFields and finishLoad in that order, and a saved view is rebuilt with loadData. The
 * SaveContext given to a view gathers its field data entries, and fillRecord lists values in that
 * entry order.
 */
package com.dranetor.reports.saveddata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.ConnectionProperty;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.FormulaField;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.SortDirection;
import com.dranetor.reports.reportdefinition.SummaryOperation;
import com.dranetor.reports.reportdefinition.Table;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;
import com.dranetor.reports.saveddata.fielddata.FormulaFieldData;
import com.dranetor.reports.saveddata.fielddata.RunningTotalData;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.records.RecordSortInfo;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Saved records read from a report's table in an H2 database, sorted, saved with the document
 * and read back; and the field state saved with them.
 */
class SavedDataTest
{
    private static final int RECORDS = 5000;
    private static final String URL = "jdbc:h2:mem:saveddata";

    private Connection database;
    private ReportDocument document;
    private Table orders;

    @BeforeEach
    void setUp() throws Exception
    {
        database = DriverManager.getConnection(URL);
        // All tests share this database name, so any ORDERS table left from earlier is dropped
        // before it is made again.
        database.createStatement().execute("DROP TABLE IF EXISTS ORDERS");
        database.createStatement().execute("CREATE TABLE ORDERS (ID INT, CUSTOMER VARCHAR(200), NOTE CLOB, ORDERED DATE)");
        PreparedStatement insert = database.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?, ?)");
        for (int i = 0; i < RECORDS; ++i)
        {
            insert.setInt(1, i);
            insert.setString(2, customer(i));
            // Every hundredth record, 0 included, has a null NOTE, which is read back as a null
            // value.
            insert.setString(3, i % 100 == 0 ? null : "Note " + i);
            insert.setDate(4, java.sql.Date.valueOf(ordered(i)));
            insert.executeUpdate();
        }
        document = new ReportDocument();
        MapObject engine = new MapObject();
        // The connection is built by hand: the URL goes in as a connection property, and the four
        // fields are declared with report value types, NOTE as TEXT for the CLOB column.
        ValueFormatter connection = engine.createConnection("JDBC", "Orders", DataInterface.getConnectionScope());
        ConnectionProperty url = engine.createProperty();
        url.setName("JDBC Connection String");
        url.setValue(StringValue.fromString(URL));
        connection.getProperties().add(url);
        QueryTable table = new QueryTable("ORDERS");
        table.addField("ID", ValueType.NUMBER);
        table.addField("CUSTOMER", ValueType.STRING);
        table.addField("NOTE", ValueType.TEXT);
        table.addField("ORDERED", ValueType.DATE);
        table.setConnection(connection);
        document.getContext().getDataInterface().addTable(table, true, true);
        // orders is the report's Table for ORDERS, which every view in these tests reads.
        orders = document.getContext().getObjectFactory().getTableByName("ORDERS");
    }

    @AfterEach
    void tearDown() throws Exception
    {
        database.close();
    }

    /** Every 7th customer name is too long for its slot and is spilled. */
    private static String customer(int i)
    {
        // The multiplier scatters the numbers: record 1 gets Customer 2919 (7919 % 5000), so names
        // aren't in ID order and sorting by them reorders records. The largest product, 4999 *
        // 7919, is about 39.6 million, which fits an int.
        String name = "Customer " + (i * 7919 % RECORDS);
        return i % 7 == 0 ? name + " of a name much longer than the sixty characters of a string slot" : name;
    }

    private static LocalDate ordered(int i)
    {
        // Record i is dated i days after 1 January 2020; record 4242, for example, falls in August
        // 2031.
        return LocalDate.of(2020, 1, 1).plusDays(i);
    }

    private SortedDataView read(SaveContext state, List sortFields, List directions) throws Exception
    {
        // Sets the view up in the order it needs. A missing table shows up only as a failure of
        // finishLoad, as a later test shows.
        SortedDataView view = new SortedDataView(state, new StreamStorage(), new RecordSortInfo());
        view.initialize(Collections.singletonList(orders), false, false, false, document.getDirectoryEntry());
        view.setSortFields(sortFields, directions);
        view.finishLoad();
        return view;
    }

    /** Saves the document, as a report file, and opens it again. */
    private ReportDocument saveAndLoad() throws Exception
    {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        document.save(file);
        return new ReportDocument(new ByteArrayInputStream(file.toByteArray()));
    }

    private static List record(SortedDataView view, int number, List fields) throws Exception
    {
        List values = new ArrayList();
        // fillRecord puts the values of the given record number into the list in the order of
        // fields.
        view.fillRecord(number, values, fields);
        return values;
    }

    @Test
    void recordsAreReadSpilledSavedEncryptedAndReadBack() throws Exception
    {
        SaveContext state = new SaveContext();
        // With no sort fields, records keep table order, so position 4242 holds ID 4242.
        SortedDataView view = read(state, Collections.EMPTY_LIST, null);
        List fields = state.getFieldData();
        assertEquals(RECORDS, view.getRecordCount());
        List read = record(view, 4242, fields);
        assertEquals(List.of(NumberValue.fromLong(4242), StringValue.fromString(customer(4242)), StringValue.fromString("Note 4242")),
            read.subList(0, 3));
        // 4018 days cover 2020 to 2030, so day 4242 falls 224 days into 2031.
        assertEquals(2031, ((DateValue) read.get(3)).getYear());
        // Record 7 has one of the long customer names. Here it is read through getRecord and the
        // report field rather than through fillRecord.
        assertEquals(StringValue.fromString(customer(7)),
            view.getRecord(null, 7).getFieldValue(document.getContext().getObjectFactory().getFieldByName("{ORDERS.CUSTOMER}")));

        // The data goes into a SavedData stream under the document's own directory entry, so
        // saving the document carries it into the file.
        ArchiveWriter writer = StorageUtil.openWriter(document.getDirectoryEntry(), "SavedData", 4096, false, false);
        view.saveTo(writer, document);
        writer.close();
        // release frees the first view before the reloaded copy is read.
        view.release();

        ReportDocument reloaded = saveAndLoad();
        SaveContext loadedState = new SaveContext();
        SortedDataView loaded = new SortedDataView(loadedState, new StreamStorage(), new RecordSortInfo());
        ArchiveReader reader = StorageUtil.openReader(reloaded.getDirectoryEntry(), "SavedData", 4096, false);
        // The loaded state's field data is rebuilt from the stream and resolved against the
        // reloaded report's fields.
        loaded.loadData(reader, new EncryptionInfo(), reloaded.getContext().getObjectFactory(), reloaded, false, false,
            reloaded.getDirectoryEntry());
        loaded.finishLoad();
        List loadedFields = loadedState.getFieldData();
        assertEquals(RECORDS, loaded.getRecordCount());
        // Spot checks cover the first and last records, 2047 and 2048, and 4242. Index 0 also
        // covers a null NOTE.
        for (int i : new int[] { 0, 1, 2047, 2048, 4242, RECORDS - 1 })
        {
            List values = record(loaded, i, loadedFields);
            assertEquals(NumberValue.fromLong(i), values.get(0));
            assertEquals(StringValue.fromString(customer(i)), values.get(1));
            assertEquals(i % 100 == 0 ? null : StringValue.fromString("Note " + i), values.get(2));
            // Only the day of the month is compared for the date.
            assertEquals(ordered(i).getDayOfMonth(), ((DateValue) values.get(3)).getDay());
        }
    }

    @Test
    void timeAndTimestampColumnsAreReadAsTimesAndDateTimes() throws Exception
    {
        database.createStatement().execute("DROP TABLE IF EXISTS SHIFTS");
        database.createStatement().execute("CREATE TABLE SHIFTS (STARTS TIME, ENDS TIMESTAMP)");
        database.createStatement().execute("INSERT INTO SHIFTS VALUES (TIME '08:30:00', TIMESTAMP '2020-01-02 16:45:00')");
        // Reads SHIFTS through the same report connection, outside any report table, and takes the
        // first record as an array of values.
        ValueFormatter connection = orders.getQueryTable().getConnection();
        Value[] record = (Value[]) connection.readRecords(connection.readTable("SHIFTS")).get(0);
        // fromCRTime takes seconds after midnight: 8 * 3600 + 30 * 60 = 30600 for 08:30.
        assertEquals(TimeValue.fromCRTime(8 * 3600 + 30 * 60), record[0]);
        // The date part comes from fromCRDate given the epoch day plus a fixed offset. The time
        // part 16:45 is 60300 seconds.
        assertEquals(DateTimeValue.fromDateAndTimeValues(DateValue.fromCRDate((int) LocalDate.of(2020, 1, 2).toEpochDay() + 2440587),
            TimeValue.fromCRTime(16 * 3600 + 45 * 60)), record[1]);
    }

    @Test
    void recordsAreSortedAcrossBatchesAndTheSortIndexIsReadBackInOrder() throws Exception
    {
        SaveContext sortedState = new SaveContext();
        SortedDataView sorted = new SortedDataView(sortedState, new StreamStorage(), new RecordSortInfo());
        sorted.initialize(Collections.singletonList(orders), false, false, false, document.getDirectoryEntry());
        List sortedFields = sortedState.getFieldData();
        // Field data entry 1 is CUSTOMER, which fillRecord returns at index 1. Sorting it
        // descending means each name must be no greater than the one before.
        sorted.setSortFields(List.of(sortedFields.get(1)), List.of(SortDirection.descending));
        sorted.finishLoad();

        List order = new ArrayList();
        Value previous = null;
        for (int i = 0; i < RECORDS; ++i)
        {
            List values = record(sorted, i, sortedFields);
            Value name = (Value) values.get(1);
            // compareTo of the previous name against the current one checks the order across all
            // 5000 records. order keeps the IDs in the sequence they come.
            assertTrue(previous == null || previous.compareTo(name) >= 0, "record " + i + " out of order");
            previous = name;
            order.add(values.get(0));
        }
        assertTrue(sorted.isComplete());

        ArchiveWriter writer = StorageUtil.openWriter(document.getDirectoryEntry(), "SavedData", 4096, false, false);
        sorted.saveTo(writer, document);
        // save writes after what saveTo wrote. The reload reads them back with loadData and then
        // load, in that same order.
        sorted.save(writer, document, document.getDirectoryEntry());
        writer.close();
        sorted.flush(document);

        ReportDocument reloaded = saveAndLoad();
        SaveContext loadedState = new SaveContext();
        SortedDataView loaded = new SortedDataView(loadedState, new StreamStorage(), new RecordSortInfo());
        ArchiveReader reader = StorageUtil.openReader(reloaded.getDirectoryEntry(), "SavedData", 4096, false);
        loaded.loadData(reader, new EncryptionInfo(), reloaded.getContext().getObjectFactory(), reloaded, false, false,
            reloaded.getDirectoryEntry());
        loaded.load(reader, reloaded);
        List loadedFields = loadedState.getFieldData();
        // Every 97th position, from 0 to 4947, must hold the same ID as before saving, so the
        // loaded view keeps the sorted order.
        for (int i = 0; i < RECORDS; i += 97)
        {
            assertEquals(order.get(i), record(loaded, i, loadedFields).get(0));
        }
    }

    @Test
    void aRecordSelectionIsFollowedWhenARecordIsReadInViewOrder() throws Exception
    {
        SaveContext state = new SaveContext();
        SortedDataView view = read(state, Collections.EMPTY_LIST, null);
        // Keeps records 0, 3, 6 and so on: every third ID.
        BitSet kept = new BitSet();
        for (int i = 0; i < RECORDS; i += 3)
        {
            kept.set(i);
        }
        view.setRecordFilter(kept);
        List values = new ArrayList();
        // With true the record is read in view order through the filter, so position 10, the 11th
        // kept record, is ID 10 * 3 = 30.
        view.fillRecord(10, values, state.getFieldData(), true);
        assertEquals(NumberValue.fromLong(30), values.get(0));
        assertEquals(NumberValue.fromLong(30),
            view.getRecord(null, 10, true).getFieldValue(document.getContext().getObjectFactory().getFieldByName("{ORDERS.ID}")));
    }

    @Test
    void aSortedViewRefusesARecordPastItsEndAndAMissingTableFailsTheLoad() throws Exception
    {
        SaveContext state = new SaveContext();
        SortedDataView sorted = new SortedDataView(state, new StreamStorage(), new RecordSortInfo());
        sorted.initialize(Collections.singletonList(orders), false, false, false, document.getDirectoryEntry());
        // Sorts on entry 0, ID, with null directions.
        sorted.setSortFields(List.of(state.getFieldData().get(0)), null);
        sorted.finishLoad();
        // Positions run from 0 to 4999, so 5000 is one past the end and must throw
        // SavedDataException.
        assertThrows(SavedDataException.class, () -> record(sorted, RECORDS, state.getFieldData()));

        // The table is dropped before the second view exists. Its initialize still succeeds, and
        // the failure shows only in finishLoad.
        database.createStatement().execute("DROP TABLE ORDERS");
        SortedDataView missing = new SortedDataView(new SaveContext(), new StreamStorage(), new RecordSortInfo());
        missing.initialize(Collections.singletonList(orders), false, false, false, document.getDirectoryEntry());
        // finishLoad wraps the SavedDataException in an IllegalStateException.
        IllegalStateException failure = assertThrows(IllegalStateException.class, missing::finishLoad);
        assertTrue(failure.getCause() instanceof SavedDataException);
    }

    @Test
    void fieldStateIsKeptAndRestoredWithTheReportsFields() throws Exception
    {
        DataField total = document.getContext().getObjectFactory().createFormulaField("Total", FormulaField.Kind.NAMED);
        SaveContext state = new SaveContext();
        // 12 and 3 come back as the case and tag values, and the item mode 2 set next is kept as
        // well.
        FieldValueData data = new FieldValueData(total, 12, 3);
        data.setItemMode(2);
        state.add(data);
        // An entry with no item. Its case value 40 is kept, and its slot index reads back as 1,
        // the same as its position in the list.
        state.add(new FieldValueData(null, 40, 4));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ArchiveWriter writer = new ArchiveWriter(bytes, 256);
        // Items are written through the report's object factory and resolved through it again on
        // read, so the restored first entry holds the same Total instance.
        state.writeTo(writer, document.getContext().getObjectFactory());
        SaveContext restored = new SaveContext();
        // The reader's buffer size of 256 matches the writer's.
        restored.readFrom(new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()), 256), document.getContext().getObjectFactory());

        FieldValueData first = (FieldValueData) restored.getFieldData().get(0);
        assertSame(total, first.getItem());
        assertEquals(12, first.getCaseValue());
        assertEquals(3, first.getTagValue());
        assertEquals(2, first.getItemMode());
        FieldValueData second = (FieldValueData) restored.getFieldData().get(1);
        assertNull(second.getItem());
        assertEquals(40, second.getCaseValue());
        assertEquals(1, second.getSlotIndex());
    }

    @Test
    void aFormulaFieldsStateKeepsTheResultKindItIsGiven()
    {
        DataField total = document.getContext().getObjectFactory().createFormulaField("Total", FormulaField.Kind.NAMED);
        // The INTEGER result type given to the constructor makes isIntegerResult true.
        assertTrue(new FormulaFieldData(total, 0, 0, ValueType.INTEGER).isIntegerResult());
    }

    @Test
    void aRunningSummarysStateIsKeptWithTheSavedDataAndRestored() throws Exception
    {
        DataField total = document.getContext().getObjectFactory().createFormulaField("Total", FormulaField.Kind.NAMED);
        // Makes a summary of Total, the one the reloaded report later returns as entry 0 of its
        // summary list.
        document.getContext().findFieldWithFlag(SummaryOperation.sum, true, 0, total, null, null, 0);
        // Reading the view fills the field data that saveTo writes, including the summary's state.
        SortedDataView view = read(new SaveContext(), Collections.EMPTY_LIST, null);
        ArchiveWriter writer = StorageUtil.openWriter(document.getDirectoryEntry(), "SavedData", 4096, false, false);
        view.saveTo(writer, document);
        writer.close();

        ReportDocument reloaded = saveAndLoad();
        SaveContext loadedState = new SaveContext();
        ArchiveReader reader = StorageUtil.openReader(reloaded.getDirectoryEntry(), "SavedData", 4096, false);
        new SortedDataView(loadedState, new StreamStorage(), new RecordSortInfo()).loadData(reader, new EncryptionInfo(),
            reloaded.getContext().getObjectFactory(), reloaded, false, false, reloaded.getDirectoryEntry());
        // Entries 0 to 3 hold the four ORDERS fields, so the summary's state is the fifth entry.
        RunningTotalData state = (RunningTotalData) loadedState.getFieldData().get(4);
        ReportContext2 report = reloaded.getContext();
        ChartItemRef summary = (ChartItemRef) report.getSummaryList().get(0);
        assertSame(summary, state.getItem());
        assertSame(report.getObjectFactory().getFieldByName("{@Total}"), state.getPrimaryItem());
        // hasChanged is false for the summary the state was saved from, and true for a summary of
        // another field.
        assertFalse(state.hasChanged(summary, Collections.EMPTY_LIST));
        DataField other = report.getObjectFactory().createFormulaField("Other", FormulaField.Kind.NAMED);
        ChartItemRef otherSummary = report.findFieldWithFlag(SummaryOperation.sum, true, 0, other, null, null, 0);
        assertTrue(state.hasChanged(otherSummary, Collections.EMPTY_LIST));
    }
}
