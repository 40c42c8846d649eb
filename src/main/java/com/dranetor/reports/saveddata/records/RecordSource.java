/*
 * Builds the record store of a data view and saves or restores it. initialize fixes the record
 * layout from the tables' query fields and registers each field's state with the save context;
 * setSortFields may follow. finishLoad then reads every table through its connection and appends
 * the rows to the data batches, with each TEXT field's values going to its own Memos list. saveTo
 * writes all batch data into one stream of the report, and the key, names, types, state and batch
 * headers into the archive. loadFrom reads that archive in the same order and attaches the batches
 * to the stream.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.io.TempFile;
import com.dranetor.reports.common.io.VBufferInfo;
import com.dranetor.reports.common.io.VFileIndex;
import com.dranetor.reports.common.storage.StreamEntry;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.queryengine.QueryField;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.FieldValueProvider;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.reportdefinition.SortDirection;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.Table;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.FormulaDisplayable;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;
import com.dranetor.reports.saveddata.fielddata.RunningTotalData;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.status.StoreStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.poifs.filesystem.DirectoryEntry;

/**
 * The saved records of a data view. It reads the records of the report's database tables through
 * the query engine into batches of fixed-size records (a DataBatch list): each field has its slot;
 * large string and blob values are spilled to the batch's spill area, memo values to the memo
 * entries of their field (a MemoSpillBatch list). Where sort fields are set, each record is
 * put in its place in its batch as it is read, so every batch is a sorted run that the view
 * merges. The batches are saved, encrypted, in a stream of the report's storage and read back
 * from it after the report is loaded; the state of their fields goes with them (SaveContext).
 */
class RecordSource
{
    /** The stream of the report's storage the batches are saved in. */
    static final String STREAM_NAME = "SavedRecords";

    /**
     * Its key is written by saveTo and replaced by loadFrom; the data batches and every memo list
     * use this object.
     */
    private final EncryptionInfo encryption;
    private final SaveContext saveContext;
    private final Records data;
    private final RecordLayout layout = new RecordLayout();
    /**
     * Field names, indexed like the layout's fields; getRecord finds a field's slot by name
     * through this list.
     */
    private final List names = new ArrayList();
    /**
     * One Memos per TEXT field, in layout order; saveTo writes and loadFrom reads their batch
     * headers in this order with no count, so both sides must build the same list.
     */
    private final List memos = new ArrayList();
    private final StreamStorage tempStore;
    private final List tables = new ArrayList();
    /**
     * sortFields and descending are parallel lists filled only by setSortFields; entry i of
     * descending tells whether field i sorts descending.
     */
    private final List sortFields = new ArrayList();
    private final List descending = new ArrayList();
    private boolean optimize;
    private boolean scroll;

    /**
     * The memo entries of a memo field, one for each record that has a value.
     */
    private class Memos extends NamedField
    {
        Memos()
        {
            super(ValueKind.TWO, STREAM_NAME, encryption, tempStore);
            // The name uses the number of Memos created before this one, since addField adds each
            // to the list only after constructing it; the first is SpilledMemos0.
            setLastEntry(new StreamEntry("SpilledMemos" + memos.size(), null));
            configure(SortedDataView.batchSize, false);
            // Each memo entry is exactly one spill marker, the block MemoRecord reads from offset
            // 0.
            setDataSize(SpilledFieldInfo.HEADER_SIZE + 1);
        }

        Batch createBatch(int batchNumber, String alias, DirectoryEntry batchStorage, BatchHeader batchHeader)
        {
            return new MemoSpillBatch(this, batchNumber, alias != null, alias, batchStorage, batchHeader, batchHeader);
        }
    }

    /**
     * The batches of records, each a DataBatch laid out by the record layout.
     */
    private class Records extends NamedField
    {
        Records(StreamStorage store)
        {
            super(ValueKind.CODE_1, STREAM_NAME, encryption, store);
            setLastEntry(new StreamEntry("SpilledValues", null));
        }

        Batch createBatch(int batchNumber, String alias, DirectoryEntry batchStorage, BatchHeader batchHeader)
        {
            // Every data batch, new or loaded, gets the current layout so its records decode slots
            // at the right offsets.
            batchHeader.setLayout(layout);
            return new DataBatch(this, batchNumber, alias != null, alias, batchStorage, batchHeader);
        }
    }

    RecordSource(EncryptionInfo encryption, SaveContext saveContext, StreamStorage tempStore, boolean optimize, boolean scroll,
        DirectoryEntry overflow)
    {
        this.encryption = encryption;
        this.saveContext = saveContext;
        this.tempStore = tempStore;
        this.data = new Records(tempStore);
        this.optimize = optimize;
        this.scroll = scroll;
        // Data batches and memo lists are configured with the same SortedDataView.batchSize.
        data.configure(SortedDataView.batchSize, false);
    }

    /**
     * Lays out a record of the fields of the report's tables (Table elements) and keeps the state
     * of each field, then of each running summary of the report; the fields are known by their
     * names (Table.Field), which the saved report need not keep as fields. finishLoad reads the
     * records.
     */
    void initialize(List readers, boolean optimize, RecordSortInfo sortInfo) throws SavedDataException
    {
        this.optimize = optimize;
        for (Iterator it = readers.iterator(); it.hasNext();)
        {
            Table reportTable = (Table) it.next();
            QueryTable table = reportTable.getQueryTable();
            tables.add(table);
            for (Iterator fields = table.getFields().iterator(); fields.hasNext();)
            {
                QueryField field = (QueryField) fields.next();
                // Passed names.size() before the name is added, that is, the field's index across
                // all tables.
                FieldValueData fieldData = new FieldValueData(null, 0, names.size());
                addField(fieldData, field.getValueType());
                // The offset exists only after addField has placed the slot.
                fieldData.setCaseValue(layout.getInfo(fieldData).offset);
                // Added after getInfo, because add resets the slot index to the context's own
                // count; the two match when the context starts empty.
                saveContext.add(fieldData);
                names.add(field.toString());
            }
        }
        if (!readers.isEmpty())
        {
            // Running summaries come only from the first table's report context and are added
            // after all fields, so the record fields lead the save context, which loadFrom relies
            // on.
            for (Iterator it = ((Table) readers.get(0)).getReportContext().getSummaryList().iterator(); it.hasNext();)
            {
                ChartItemRef summary = (ChartItemRef) it.next();
                if (summary.isRunning())
                {
                    saveContext.add(new RunningTotalData(summary));
                }
            }
        }
        // The record size is known only once every field has its slot, and it must be set before
        // any record is added.
        data.setDataSize(layout.getSize());
    }

    private void addField(FieldValueData fieldData, ValueType type)
    {
        Memos memo = null;
        if (type == ValueType.TEXT)
        {
            memo = new Memos();
            memos.add(memo);
        }
        layout.addField(fieldData, type, memo);
    }

    /**
     * The fields to sort by (FieldValueData elements of the saved fields) and, for each, its
     * SortDirection (ascending where there is none).
     */
    void setSortFields(List fields, List directions) throws SavedDataException
    {
        sortFields.clear();
        descending.clear();
        for (int i = 0; i < fields.size(); ++i)
        {
            sortFields.add(fields.get(i));
            // A missing or short directions list means ascending. Example: fields [a, b] with
            // directions [descending] sort a descending and b ascending. Directions are matched by
            // identity with SortDirection.descending.
            boolean down = directions != null && i < directions.size() && directions.get(i) == SortDirection.descending;
            descending.add(Boolean.valueOf(down));
        }
    }

    /**
     * Reads the records of the tables, one table after the other; the fields of the other tables
     * stay empty in a table's records.
     */
    void finishLoad()
    {
        try
        {
            // first is the layout index of the current table's first field; a row's i-th value
            // goes to field first + i. Example: tables of 3 and 2 fields store to fields 0–2 and
            // 3–4.
            int first = 0;
            for (Iterator it = tables.iterator(); it.hasNext();)
            {
                QueryTable table = (QueryTable) it.next();
                List records = table.getConnection().readRecords(table);
                for (Iterator rows = records.iterator(); rows.hasNext();)
                {
                    addRecord((Value[]) rows.next(), first);
                }
                // Advances first past this table's fields once its rows are stored.
                for (Iterator fields = table.getFields().iterator(); fields.hasNext(); fields.next())
                {
                    ++first;
                }
            }
            // Runs once, after every row of every table is stored, for the data and for each memo
            // list.
            data.scheduleLastSpill();
            for (Iterator it = memos.iterator(); it.hasNext();)
            {
                ((Memos) it.next()).scheduleLastSpill();
            }
        }
        catch (QueryEngineException e)
        {
            // finishLoad declares no checked exceptions, so failures are wrapped in
            // IllegalStateException; query failures are first wrapped with the FailedToReadRecords
            // message key.
            throw new IllegalStateException(new SavedDataException(SavedDataResources.getFactory(), "FailedToReadRecords", e));
        }
        catch (SavedDataException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void addRecord(Value[] values, int first) throws SavedDataException
    {
        data.addRecord();
        for (int i = 0; i < values.length; ++i)
        {
            // Precondition: values has no more entries than the table has fields, since value i
            // goes to field first + i.
            data.storeLast(layout.getField(first + i), values[i]);
        }
        if (sortFields.isEmpty())
        {
            return;
        }
        // Insert the record in its place among the sorted records of its batch.
        int batch = data.getBatchCount() - 1;
        // last is the position of the record just appended to the newest batch; only that batch is
        // searched.
        int last = data.getItemCount(batch) - 1;
        BatchRecord record = data.readBatchRecord(batch, last, null);
        int low = 0;
        int high = last;
        BatchRecord other = null;
        // Binary search over positions 0 to last-1 for the first record that sorts after the new
        // one; equal records move low past them. Example: keys 1, 3, 3, 5 and a new 3: middle 2
        // sets low to 3, middle 3 sets high to 3, so low ends at 3.
        while (low < high)
        {
            int middle = (low + high) / 2;
            other = data.readBatchRecord(batch, middle, other);
            if (compare(other, record) <= 0)
            {
                low = middle + 1;
            }
            else
            {
                high = middle;
            }
        }
        if (low < last)
        {
            data.setItemCount(batch, low);
        }
    }

    private int compare(BatchRecord first, BatchRecord second) throws SavedDataException
    {
        for (int i = 0; i < sortFields.size(); ++i)
        {
            FieldValueData field = (FieldValueData) sortFields.get(i);
            Value a = first.getValue(field);
            Value b = second.getValue(field);
            // A missing value sorts before a present one; because descending negates the whole
            // result, missing values come last in a descending field. The first field that differs
            // decides.
            int result = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
            if (result != 0)
            {
                return ((Boolean) descending.get(i)).booleanValue() ? -result : result;
            }
        }
        return 0;
    }

    /**
     * Compares the current records of two batches by the sort fields.
     */
    int compare(FilteredIndex first, FilteredIndex second) throws SavedDataException
    {
        // Reads each index's current record from the batch that index names, with new record
        // objects on each call.
        BatchRecord a = data.readBatchRecord(first.getNumber(), first.currentValue(), null);
        BatchRecord b = data.readBatchRecord(second.getNumber(), second.currentValue(), null);
        return compare(a, b);
    }

    /** The batches, each a sorted run of records. */
    int getSourceCount()
    {
        return data.getBatchCount();
    }

    /** The number of records of a batch. */
    int getSource(int index)
    {
        return data.getItemCount(index);
    }

    int getRecordCount()
    {
        return data.getTotalCount();
    }

    boolean isEmpty()
    {
        return data.getTotalCount() == 0;
    }

    /** Whether the records are in the order the view shows: unsorted, or in one sorted batch. */
    boolean isSorted()
    {
        // Example: with sort fields and three batches this is false and the runs must be merged;
        // with one batch or no sort fields it is true.
        return sortFields.isEmpty() || data.getBatchCount() <= 1;
    }

    Span locateRecord(int record)
    {
        return data.locate(record);
    }

    EncryptionInfo getEncryptionInfo()
    {
        return encryption;
    }

    /**
     * The values of the record for the fields (FieldValueData elements), in their order.
     */
    void fillRecord(int record, List values, List fields) throws SavedDataException
    {
        // values is cleared and refilled in the order of fields, so afterwards its size equals
        // fields.size().
        BatchRecord read = data.readRecord(record, null);
        values.clear();
        for (Iterator it = fields.iterator(); it.hasNext();)
        {
            values.add(read.getValue((FieldValueData) it.next()));
        }
    }

    /**
     * The values of the record for the report's database fields, found by their names; null for
     * another field.
     */
    FieldValueAccessor getRecord(FieldValueAccessor accessor, int record) throws SavedDataException
    {
        final BatchRecord read = data.readRecord(record, null);
        return new FieldValueProvider()
        {
            public Value getFieldValue(DataField2 field) throws ReportDefinitionException
            {
                // The name is looked up on every call; with duplicate names the first wins, and a
                // name not among the saved fields gives null.
                int column = names.indexOf(field.getFieldName());
                try
                {
                    return column < 0 ? null : read.getValue(layout.getField(column));
                }
                catch (SavedDataException e)
                {
                    // getFieldValue may throw only ReportDefinitionException, so read failures are
                    // wrapped in it.
                    throw new ReportDefinitionException(e);
                }
            }

            public Value evaluateFormula(FormulaDisplayable formula)
            {
                // Formulas are not evaluated from saved records; the result is always null.
                return null;
            }
        };
    }

    void populateStatus(StoreStatus status)
    {
        status.recordCount = getRecordCount();
    }

    void setOptions(boolean optimize, boolean scroll)
    {
        this.optimize = optimize;
        this.scroll = scroll;
    }

    void release()
    {
        // Releases the records of the data batches and of every memo list.
        data.releaseRecords();
        for (Iterator it = memos.iterator(); it.hasNext();)
        {
            ((Memos) it.next()).releaseRecords();
        }
    }

    /** The batches are written into the report's storage by saveTo. */
    void flush(ReportDocument report)
    {
    }

    /**
     * Writes the batches and their spilled values, encrypted, into the report's stream and, into
     * the writer, the key, the fields with their state, and where each batch was written.
     */
    void saveTo(ArchiveWriter writer, ReportDocument doc) throws SaveLoadException
    {
        try
        {
            // The data and then each memo list are spilled into this one temporary file, and
            // spillAll fills the headers as it writes; the file is then copied whole into the
            // report stream.
            TempFile output = new TempFile("JRC", ".tmp");
            List headers = new ArrayList();
            data.spillAll(output, headers);
            data.writeValues(output);
            List memoHeaders = new ArrayList();
            for (Iterator it = memos.iterator(); it.hasNext();)
            {
                Memos memo = (Memos) it.next();
                List batches = new ArrayList();
                memo.spillAll(output, batches);
                memo.writeValues(output);
                memoHeaders.add(batches);
            }
            // The stream is written before the archive part, and the temporary file is deleted
            // once copied.
            StorageUtil.writeStream(doc.getDirectoryEntry(), STREAM_NAME, output.getStore());
            output.delete();
            // Archive order: key, field count, each name with its type byte, the save context, the
            // data header count and headers, then for each memo list its header count and headers.
            // loadFrom reads in exactly this order.
            writer.writeBytes(encryption.key);
            writer.writeInt(names.size());
            for (int i = 0; i < names.size(); ++i)
            {
                writer.writeString((String) names.get(i));
                writer.writeByte(layout.getInfo(layout.getField(i)).type.intValue());
            }
            saveContext.writeTo(writer, doc.getContext().getObjectFactory());
            writer.writeInt(headers.size());
            for (Iterator it = headers.iterator(); it.hasNext();)
            {
                ((BatchHeader) it.next()).write(writer);
            }
            // No count of memo lists is written; loadFrom derives it from the TEXT types it has
            // just read.
            for (Iterator it = memoHeaders.iterator(); it.hasNext();)
            {
                List batches = (List) it.next();
                writer.writeInt(batches.size());
                for (Iterator b = batches.iterator(); b.hasNext();)
                {
                    ((BatchHeader) b.next()).write(writer);
                }
            }
            // After a normal save the batches switch to the document's stream; when saving a copy
            // they keep their current name and directory.
            if (!doc.isSavingCopy())
            {
                data.setNameAndDirectory(STREAM_NAME, doc.getDirectoryEntry());
                for (Iterator it = memos.iterator(); it.hasNext();)
                {
                    ((Memos) it.next()).setNameAndDirectory(STREAM_NAME, doc.getDirectoryEntry());
                }
            }
        }
        catch (IOException e)
        {
            // IO failures get the FailedToSaveRecords message key; saved-data failures are
            // rewrapped.
            throw new SaveLoadException(SavedDataResources.getFactory(), "FailedToSaveRecords", e);
        }
        catch (SavedDataException e)
        {
            throw new SaveLoadException(e);
        }
    }

    /**
     * Reads what saveTo wrote; the batches are read from the report's stream when first used.
     */
    void loadFrom(ArchiveReader reader, ReportObjectFactory factory, ReportDocument doc) throws SaveLoadException, ArchiveException
    {
        // Reads 16 bytes as the key, so the key saveTo wrote must be that length.
        encryption.key = reader.readBytes(16);
        List types = new ArrayList();
        for (int count = reader.readInt(); count > 0; --count)
        {
            names.add(reader.readString());
            // Types are held aside until the save context is read, because the field data objects
            // come from it.
            types.add(ValueType.fromInt(reader.readByte()));
        }
        saveContext.readFrom(reader, factory);
        List fields = saveContext.getFieldData();
        // The first types.size() entries of the save context are taken as the record fields, which
        // holds because initialize adds fields before running totals. addField recreates a Memos
        // for each TEXT field here, in the order saveTo wrote their headers.
        for (int i = 0; i < types.size(); ++i)
        {
            addField((FieldValueData) fields.get(i), (ValueType) types.get(i));
        }
        // Set after the layout is rebuilt and before the batches are loaded, as in initialize.
        data.setDataSize(layout.getSize());
        List headers = new ArrayList();
        for (int count = reader.readInt(); count > 0; --count)
        {
            headers.add(BatchHeader.read(reader, layout));
        }
        data.loadBatches(STREAM_NAME, doc.getDirectoryEntry(), headers);
        for (Iterator it = memos.iterator(); it.hasNext();)
        {
            List batches = new ArrayList();
            for (int count = reader.readInt(); count > 0; --count)
            {
                // Memo batch headers are read without a layout.
                batches.add(BatchHeader.read(reader, null));
            }
            ((Memos) it.next()).loadBatches(STREAM_NAME, doc.getDirectoryEntry(), batches);
        }
    }

    /**
     * Writes the batch sort orders (BatchWriter elements) into the report's sort index stream,
     * each followed by the block that lists its batches, and replaces the sort keys with one key
     * for each, where that block starts; sortIndexData then describes the stream.
     */
    static void saveSortOrders(ReportDocument report, VBufferInfo newIndexData, DirectoryEntry overflow, DirectoryEntry associatedEntry,
        VBufferInfo sortIndexData, List sortOrders, List sortKeys, boolean overwrite) throws SavedDataException, IOException
    {
        VFileIndex index = report.getVFileIndex();
        sortIndexData.setIndex(index.allocate(newIndexData, associatedEntry));
        StreamEntry entry = index.getEntry(sortIndexData, associatedEntry);
        // sortKeys is emptied and refilled with one key per sort order, in the order of
        // sortOrders.
        sortKeys.clear();
        RandomAccessFile file = new RandomAccessFile(entry.getFile(), "rw");
        try
        {
            // New blocks are appended after the stream's current end; start marks where this
            // call's data begins.
            int start = (int) file.length();
            for (Iterator it = sortOrders.iterator(); it.hasNext();)
            {
                BatchWriter order = (BatchWriter) it.next();
                TempFile batches = new TempFile("JRC", ".tmp");
                List headers = new ArrayList();
                order.spillAll(batches, headers);
                // Each order's batches go at the file's end, and base is added to each header's
                // offset. Example: starting at length 1000 with 400 bytes of batches, a batch at 0
                // moves to 1000, and the key gets 1400, where the batch list is written.
                int base = (int) file.length();
                file.seek(base);
                file.write(Files.readAllBytes(batches.getFile().toPath()));
                batches.delete();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ArchiveWriter list = new ArchiveWriter(bytes, 256);
                list.writeInt(headers.size());
                for (Iterator h = headers.iterator(); h.hasNext();)
                {
                    BatchHeader header = (BatchHeader) h.next();
                    header.setOffset(base + header.getStreamLength());
                    header.write(list);
                }
                sortKeys.add(new SortKey((int) file.length()));
                // The list block goes right after the batches, at the position the key holds.
                StorageUtil.writeValue(bytes.toByteArray(), new StorageUtil.StreamOptions(), file);
            }
            sortIndexData.setOffset(start);
            // The described range runs from start to the new end and covers every order written in
            // this call.
            sortIndexData.setLength((int) file.length() - start);
        }
        finally
        {
            // Closed even on failure; the index is committed only after the writes complete.
            file.close();
        }
        index.commit(sortIndexData, associatedEntry);
    }

    /**
     * Reads the batches of a sort order that saveSortOrders wrote, from the block the key names.
     */
    static List readSortOrder(DirectoryEntry directory, String name, SortKey key) throws IOException
    {
        // Opens the stream at the key's offset, where saveSortOrders wrote the count and headers;
        // headers are read without a layout.
        ArchiveReader reader = new ArchiveReader(StorageUtil.openStream(directory, name, key.offset, new StorageUtil.StreamOptions()), 256);
        List headers = new ArrayList();
        for (int count = reader.readInt(); count > 0; --count)
        {
            headers.add(BatchHeader.read(reader, null));
        }
        reader.close();
        return headers;
    }

    /** Moves the sort keys by offset bytes of the sort index stream. */
    static void shiftSortKeys(List sortKeys, int offset, boolean backwards)
    {
        for (Iterator it = sortKeys.iterator(); it.hasNext();)
        {
            SortKey key = (SortKey) it.next();
            // Example: a key at 1400 shifted by 200 moves to 1200 backwards or 1600 forwards.
            key.offset += backwards ? -offset : offset;
        }
    }
}
