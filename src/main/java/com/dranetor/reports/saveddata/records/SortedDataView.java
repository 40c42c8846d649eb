package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.encryption.EncryptionConstants;
import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.io.TempFile;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.io.VBufferInfo;
import com.dranetor.reports.common.storage.StreamEntry;
import com.dranetor.reports.common.io.VFileIndex;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.status.StoreStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The sorted view of the saved data store. This class wraps the record source,
 * batch builder, and sort order into a single unit. It provides an index-based
 * view of the saved data in sorted order.
 */
public class SortedDataView
{
	/**
	 * Data view logger.
	 */
	private static final Logger log = Logger.getLogger("com.dranetor.reports.saveddata.saveddata90.dataview");
	
	/**
	 * The name of the vfile holding the sort index data.
	 */
	static final String sortIndexName = "DataViewSortIndex";

	/**
	 * The name of the vfile holding the record filtering data.
	 */
	static final String recordFilterName = "DataViewRecordFilter";
	
	/**
	 * The records are divided into batches. This is the batch size.
	 */
	static final int batchSize = 2048;
	
	/**
	 * The default vbuffer capacity.
	 */
	static final int defaultCapacity = 2048;

	/**
	 * The sort order for the data.
	 */
	private SortOrder sortOrder;

	/**
	 * Used for writing the batch sort order when the resources have time to do
	 * it.
	 */
	private BatchWriter batchSortOrder;

	/**
	 * The record source supplies the data values to be included in this view.
	 */
	private RecordSource recordSource;

	/**
	 * The context for this data view.
	 */
	private final SaveContext saveContext;

	/**
	 * List of the batches.
	 */
	private List batches = new ArrayList(0);

	/**
	 * List of the batches in sorted order.
	 */
	private List sortedBatches = new ArrayList(0);

	/**
	 * When false all the batches need to be loaded before the batches can be
	 * sorted. When true, batches have been loaded from the file; however they
	 * might not have been built.
	 */
	private boolean batchesLoaded = false;

	/**
	 * Data about the sort index.
	 */
	private VBufferInfo sortIndexData = new VBufferInfo();

	/**
	 * The record filter information.
	 */
	private VBufferInfo recordFilterData = new VBufferInfo();

	/**
	 * The storage resources associated with the report document. The items in
	 * the data view will be stored here.
	 */
	private final StreamStorage tempStore;

	/**
	 * List of sort keys that define how the records will be sorted.
	 */
	private List sortKeys = new ArrayList(0);

	/**
	 * Contains information about the order of the records in the database or
	 * saved data file.
	 */
	private final RecordSortInfo recordSortInfo;

	/**
	 * Set to true when the batches have been built and sorted.
	 */
	private boolean batchesBuilt;

	/**
	 * Constructor for a data view.
	 * 
	 * @param saveContext
	 *            The context for all permanent state in the record source.
	 * @param tempStore
	 *            The store holding the temporary data.
	 * @param sortInfo
	 *            The sort info for the underlying data of the view. This
	 *            includes the order that the records are stored.
	 */
	public SortedDataView(SaveContext saveContext, StreamStorage tempStore, RecordSortInfo sortInfo)
	{
		this.saveContext = saveContext;
		this.tempStore = tempStore;
		this.initBuffers();
		this.recordSortInfo = sortInfo;
	}

	/**
	 * Initialize the data buffers.
	 */
	void initBuffers()
	{
		this.sortIndexData.setCapacity(defaultCapacity);
		this.sortIndexData.setName(sortIndexName);

		this.recordFilterData.setCapacity(defaultCapacity);
		this.recordFilterData.setName(recordFilterName);
	}

	/**
	 * Load batches. Loads the batches. Does not sort the batches.
	 * 
	 * @param source
	 *            The record source.
	 * @return boolean True if the batches were loaded.
	 */
	boolean loadBatches(RecordSource source)
	{
		// Idempotent: once batches are loaded, the source argument is ignored.
		if (this.batchesLoaded)
		{
			return true;
		}

		this.recordSource = source;
		// One batch per source. Offsets are running totals of batch sizes; sizes 2048, 2048 and
		// 100 give starting offsets 0, 2048 and 4096.
		int offset = 0, recordCount = this.recordSource.getSourceCount();
		// Returns without setting batchesLoaded, so a later call examines the source again.
		if (recordCount == 0)
		{
			// This is an empty view.
			return true;
		}

		// Each source is represented as one filtered index.
		for (int i = 0; i < recordCount; ++i)
		{
			FilteredIndex batch = new FilteredIndex(i, this.recordSource.getSource(i), offset);
			offset += batch.getSize();
			this.batches.add(batch);
		}

		this.batchesLoaded = true;

		return true;
	}
	
	/**
	 * Get the number of records in the sort order.
	 * 
	 * @return The number of records in the sort order.
	 */
	public int getRecordCount()
	{
		// With a sort order the count is the filtered count; otherwise it is the full source
		// count.
		if (this.sortOrder != null)
		{
			// This utilizes the row filtering.
			return this.sortOrder.getRecordCount();
		}
		else
		{
			return this.recordSource.getRecordCount();
		}
	}
	
	/**
	 * Get the number of records in unsorted order.
	 * 
	 * @return The number of records in unsorted order.
	 */
	public int getSourceRecordCount()
	{
		return this.recordSource.getRecordCount();
	}
	
	/**
	 * Get specific record.
	 * 
	 * @param recordAccessor
	 *            The record accessor that will be filled in with the
	 *            requested record.
	 * @param recordNumber
	 *            The record within the sort order.
	 * @return The requested record.
	 * @throws SavedDataException
	 */
	public FieldValueAccessor getRecord(FieldValueAccessor recordAccessor, int recordNumber)
		throws SavedDataException
	{
		// Use the sort order.
		int record = this.toSourceIndex(recordNumber, true);
		return this.recordSource.getRecord(recordAccessor, record);
	}
	
	/**
	 * This version allows the caller to specify if the sort order is to be used
	 * or not.
	 * @param recordAccessor The record accessor used by this class.
	 * @param recordNumber The record number within the sort order or source record order.
	 * @param useSort True if the sort order is to be used.
	 * @return The record accessor.
	 * @throws SavedDataException
	 */
	public FieldValueAccessor getRecord(FieldValueAccessor recordAccessor, int recordNumber, boolean useSort)
		throws SavedDataException
	{
		int record = recordNumber;
		if (useSort)
		{
			record = this.toSourceIndex(recordNumber, true);
		}

		return this.recordSource.getRecord(recordAccessor, record);
	}
		
	/**
	 * Fill a record in a list.
	 * @param recordNumber The number of the record to be filled.
	 * @param values The list of values that will have the values set.
	 * @param valueAccessors The value accessors associated with the values.
	 * @throws SavedDataException
	 */
	public void fillRecord(int recordNumber, java.util.List values, java.util.List valueAccessors)
		throws SavedDataException
	{
		int record = this.toSourceIndex(recordNumber, true);
		this.recordSource.fillRecord(record, values, valueAccessors);
	}	

	/**
	 * Fill a record in a list. This version allows the sort order to be
	 * optional.
	 * 
	 * @param recordNumber
	 *            The number of the record to be filled.
	 * @param values
	 *            The list of values that will have the values set.
	 * @param valueAccessors
	 *            The value accessors associated with the values.
	 * @param useSort
	 *            True if the sort order is to be used.
	 * @throws SavedDataException
	 */
	public void fillRecord(int recordNumber, java.util.List values, java.util.List valueAccessors, boolean useSort)
		throws SavedDataException
	{
		int record = recordNumber;
		if (useSort)
		{
			record = this.toSourceIndex(recordNumber, true);
		}
		this.recordSource.fillRecord(record, values, valueAccessors);
	}	
	
	/**
	 * Populate a status object with the status of this record store.
	 * 
	 * @param status
	 *            The status object that will be populated with the record
	 *            source status or this status.
	 */
	public void populateStatus(StoreStatus status)
	{
		this.recordSource.populateStatus(status);
		status.recordCount = this.getRecordCount();
		// active sort is true if a batch sort order exists or a single
		// batch has values.
		status.activeSort = this.hasActiveSort();
		// filtered only reports whether a sort order object exists.
		status.filtered = (this.sortOrder == null) ? false : true;
		status.sortInfo = this.recordSortInfo;
	}

	/**
	 * Is the record now in sorted order. If the sort order is <code>null</code>
	 * then then records are in sorted order.
	 * 
	 * @param record
	 *            The number of the record in question.
	 * @return True if the record is sorted.
	 */
	public boolean isRecordSorted(int record)
	{
		if (this.sortOrder != null)
		{
			// Use the sort order.
			Span batch = this.recordSource.locateRecord(record);
			// The record is located as a span in the source and checked against the sort order.
			return this.sortOrder.contains(batch.start, batch.length);
		}
		else
		{
			// There is no sort order so all records are considered sorted.
			return true;
		}
	}

	/**
	 * Returns true if the batch sort order is complete, or if only one batch
	 * exists and it has values.
	 * 
	 * @return True if all the records are sorted.
	 */
	public boolean isSingleBatch()
	{
		// An existing batch sort order decides alone. The single-batch case requires no sort order
		// and a batch that has values.
		if (this.batchSortOrder != null)
		{
			return this.batchSortOrder.isComplete();
		}
		else if (this.batches.size() == 1 && this.sortOrder == null)
		{
			// Only one batch exists so it must be already sorted.
			FilteredIndex batch = (FilteredIndex)this.batches.get(0);
			if (batch.hasValues())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Initialize the record source.
	 * 
	 * @param readers
	 *            The readers to initialize from.
	 * @param optimize
	 *            True to optimize the storage.
	 * @param scroll
	 *            True if scrollable.
	 * @param multithreaded
	 *            True if for a multithreaded environment.
	 * @param dirEntry
	 *            The directory for this record source.
	 */
	public void initialize(java.util.List readers, boolean optimize, boolean scroll, boolean multithreaded, DirectoryEntry dirEntry)
		throws SavedDataException
	{
		// A fresh encryption context is made here, whereas loadData uses the one passed in.
		EncryptionInfo securityContext = new EncryptionInfo();
		this.recordSource = new RecordSource(securityContext, this.saveContext, this.tempStore, optimize, scroll,
			dirEntry);

		// for the record source setup
		this.recordSource.initialize(readers, optimize, this.recordSortInfo);
	}

	/**
	 * Set the sort fields.
	 * 
	 * @param sortFields
	 *            The sort fields.
	 * @param fieldRequests
	 *            The field requests associated with the sort fields.
	 */
	public void setSortFields(java.util.List sortFields, java.util.List fieldRequests)
		throws SavedDataException
	{
		this.recordSource.setSortFields(sortFields, fieldRequests);
	}

	/**
	 * Return true if the field record source is empty.
	 * 
	 * @return True if no data is currently in the view.
	 */
	public boolean isEmpty()
	{
		return this.recordSource.isEmpty();
	}

	/**
	 * Finish all the loads.
	 */
	public void finishLoad()
	{
		this.recordSource.finishLoad();
		this.loadBatches(this.recordSource);
	}

	/**
	 * Create the sort order. You should not use the existence of the sort order
	 * to determine if the view is sorted (use isNoSortNeeded instead).
	 */
	void createSortOrder()
	{
		// Every batch must share this sort order object; readData does the same after loading.
		this.sortOrder = SortOrder.create(this);

		// Tell all the batches about the sort order.
		for (int i = 0; i < this.batches.size(); ++i)
		{
			FilteredIndex batch = (FilteredIndex)this.batches.get(i);
			batch.setFilter(this.sortOrder);
		}
	}

	/**
	 * Shows only the records whose bits are set, by their number in source order: the record
	 * filter, such as the report's record selection, over all the records of the sources.
	 */
	public void setRecordFilter(java.util.BitSet kept)
	{
		this.createSortOrder();
		for (int i = 0, offset = 0; i < this.batches.size(); ++i)
		{
			FilteredIndex batch = (FilteredIndex)this.batches.get(i);
			this.sortOrder.keep(i, kept.get(offset, offset + batch.getSize()));
			offset += batch.getSize();
			// Clears the count the batch kept of the records shown.
			batch.setFilter(this.sortOrder);
		}
	}

	/**
	 * This is used to locate a position within the sort order or the source
	 * order as a batch number and a record offset within the batch.
	 * 
	 * @param position The position either in the source order or the sort order.
	 */
	Location locate(long position)
	{
		// With no batches, the result is batch 0 with an offset equal to position.
		Location location = new Location();
		location.batchIndex = 0;
		location.recordOffset = 0;

		long numRecords = 0;
		long baseRecordIndex = position;
		int j = 0;
		int max = this.batches.size();
		for (int i = 0; i < max; ++i)
		{
			j = i;
			// Walks cumulative unfiltered sizes. With sizes 100, 50 and 30, position 120 gives
			// batch 1, offset 20. This uses getSize, unlike the filtered counts in getSortedIndex.
			if ((numRecords + ((FilteredIndex)this.batches.get(i)).getSize()) > position)
			{
				baseRecordIndex = position - numRecords;
				break;
			}
			numRecords += ((FilteredIndex)this.batches.get(i)).getSize();

			// otherwise, take the last batch.
		}

		// The record offset must fit in 16 bits.
		Assertions.check(baseRecordIndex <= 0xFFFF);
		location.batchIndex = j;
		location.recordOffset = (int)baseRecordIndex;

		return location;
	}

	/**
	 * Determine if a record is sorted or not. The sort order is created if it
	 * does not exist yet.
	 * 
	 * @param recordNumber
	 *            The record number in the sort order.
	 * @return True if the record is sorted.
	 */
	public boolean isSortedAt(long recordNumber)
	{
		// Unlike isPositionSorted, this creates the sort order on demand.
		if (this.sortOrder == null) this.createSortOrder();

		int inBatch = 0;
		int batchNumber = 0;

		SortedDataView.Location location = this.locate(recordNumber);
		return this.sortOrder.isSorted(location.batchIndex, location.recordOffset);
	}

	/**
	 * Determine if a record is sorted or not. The sort order is created if it
	 * does not exist yet.
	 * 
	 * @param batchNumber
	 *            The batch number
	 * @param inBatchNumber
	 *            The record number in the batch.
	 * @return True if the record is sorted.
	 */
	boolean isSortedBatchRecord(int batchNumber, int inBatchNumber)
	{
		if (this.sortOrder == null) this.createSortOrder();

		return this.sortOrder.isSorted(batchNumber, inBatchNumber);
	}

	/**
	 * Determine if a record is sorted or not. If there is no sort order this
	 * function returns false.
	 * 
	 * @param recordNumber
	 *            The record number in the sort order.
	 * @return True if the record is sorted.
	 */
	boolean isPositionSorted(long recordNumber)
	{
		// Does not create the sort order.
		if (this.sortOrder == null)
		{
			return false;
		}

		int inBatch = 0;
		int batchNumber = 0;

		SortedDataView.Location location = this.locate(recordNumber);
		return this.sortOrder.isAlreadySorted(location.batchIndex, location.recordOffset);
	}

	/**
	 * Determine if a record is sorted or not. If there is no sort order this
	 * function returns false.
	 * 
	 * @param batchNumber
	 *            The batch number.
	 * @param inBatchNumber
	 *            The record number within the batch.
	 * @return True if the record is sorted.
	 */
	boolean isBatchRecordSorted(int batchNumber, int inBatchNumber)
	{
		if (this.sortOrder == null)
		{
			return false;
		}

		return this.sortOrder.isAlreadySorted(batchNumber, inBatchNumber);
	}

	/**
	 * This stores the objects held by this view in the library file.
	 * @param streamWriter The writer.
	 * @param doc The report document.
	 */
	public void saveTo(ArchiveWriter streamWriter, ReportDocument doc)
		throws SaveLoadException
	{
		this.recordSource.saveTo(streamWriter, doc);
	}

	/**
	 * This loads the objects saved with the saveTo method.
	 * @param streamReader The reader.
	 * @param securityContext The decryption information from the report document.
	 * @param roa The report object factory.
	 * @param doc The report document.
	 */
	public void loadData(ArchiveReader streamReader, EncryptionInfo securityContext, ReportObjectFactory roa, 
		ReportDocument doc, boolean optimize, boolean scroll, DirectoryEntry overflowFile)
		throws SaveLoadException, ArchiveException
	{
		this.recordSource = new RecordSource(securityContext, this.saveContext, this.tempStore, optimize, scroll, overflowFile);
		this.recordSource.loadFrom(streamReader, roa, doc);
	}

	
	/**
	 * Save this data view. Use the method {@link #flush} to store the view's
	 * buffers.
	 * 
	 * @param w The writer.
	 * @param report The report document.
	 * @param overflow The overflow file.
	 */
	public void save(ArchiveWriter w, ReportDocument report, DirectoryEntry overflow)
		throws SaveLoadException
	{
		this.writeData(w, report, overflow);
	}

	/**
	 * Load this data view.
	 * 
	 * @param r The reader.
	 * @param report The report document.
	 */
	public void load(ArchiveReader r, ReportDocument report)
		throws SaveLoadException, ArchiveException
	{
		this.readData(r, report);
	}

	/**
	 * Gets the record source.
	 */
	protected RecordSource getRecordSource()
	{
		return this.recordSource;
	}

	/**
	 * Write out the data view data. This writes the data but does not store the
	 * vbuffer data.
	 */
	void writeData(ArchiveWriter w, ReportDocument report, DirectoryEntry overflow)
		throws SaveLoadException
	{
		// Save the current values because the save calls below change
		// their values.
		VBufferInfo newIndexData = new VBufferInfo(this.sortIndexData);
		VBufferInfo newRecordFilterData = new VBufferInfo(this.recordFilterData);
		DirectoryEntry associatedEntry = report.getDirectoryEntry();
		if (this.sortOrder != null && this.sortOrder.isModified())
		{
			for (int i = 0; i < this.batches.size(); ++i)
			{
				FilteredIndex batch = (FilteredIndex)this.batches.get(i);
				batch.getMatchCount();
			}
		}

		// Write out the data to the stream.
		w.startRecord(95, 2049, 4);

		// Store the batch data
		int batchesSize = this.batches.size();
		// Field order must match readData exactly: batch count, index header, batches, sorted
		// batch indexes, filter flag and sort order, batch sort flags, batchesLoaded, sort keys,
		// filter header.
		w.writeInt(batchesSize);

		// Store the sort order. This writes all the required files.
		boolean sortOrderExists = this.batchSortOrder != null;
		boolean recordFilterExists = this.sortOrder != null;
		boolean isCompleteSort = false;
		if (sortOrderExists)
		{
			isCompleteSort = this.batchSortOrder.isComplete();
			// An incomplete batch sort order is buffered first, so the partial merge is saved as
			// it stands.
			if (!isCompleteSort)
			{
				// Ask the batch sort order to write itself into a buffer.
				this.batchSortOrder.prepareWrite();
			}
			java.util.List sortOrders = new ArrayList();
			sortOrders.add(this.batchSortOrder);
			boolean overwrite = false;
			try
			{
				RecordSource.saveSortOrders(report, newIndexData, overflow, associatedEntry, this.sortIndexData, sortOrders, this.sortKeys, overwrite);
			}
			catch (SavedDataException ex)
			{
				log.error("Saved Data error: failed to save sort order", ex);
				throw new SaveLoadException(ex);
			}
			catch (IOException ex)
			{
				log.error("Saved Data error: failed to save sort order", ex);
				throw new SaveLoadException(ex);
			}
		}

		// Store the record filter.
		if (recordFilterExists)
		{
			this.saveRecordFilter(report, overflow, newRecordFilterData);
		}

		// Start writing out the index data.
		int index = this.sortIndexData.getIndex();
		int zeroDocIndexSize = this.sortIndexData.getOffset();
		int cb = this.sortIndexData.getLength();
		int zeroVBufferIndex = this.sortIndexData.getCapacity();
		// Three header values go out as shorts and the capacity as an int; readData reads them
		// back in the same widths.
		w.writeShort(index);
		w.writeShort(zeroDocIndexSize);
		w.writeShort(cb);
		w.writeInt(zeroVBufferIndex);

		// Write out the batch data
		for (int i = 0; i < batchesSize; ++i)
		{
			FilteredIndex batch = (FilteredIndex)this.batches.get(i);
			batch.write(w);
		}

		// Store the batches in sorted order.
		int sortedBatchesSize = this.sortedBatches.size();
		w.writeInt(sortedBatchesSize);
		for (int i = 0; i < sortedBatchesSize; ++i)
		{
			Object batch = this.sortedBatches.get(i);
			// Sorted batches are stored as indexes into batches; readData discards the list if any
			// index is out of range.
			int batchIndex = this.batches.indexOf(batch);
			w.writeInt(batchIndex);
		}

		// write out the primary sort order
		w.writeBoolean(recordFilterExists);
		if (recordFilterExists)
		{
			this.sortOrder.write(w);
		}

		// write out the batch sort order
		if (sortOrderExists)
		{
			// Re-read after saveSortOrders instead of reusing the earlier value.
			isCompleteSort = this.batchSortOrder.isComplete();
		}
		w.writeBoolean(sortOrderExists);
		w.writeBoolean(isCompleteSort);

		// store the batches fill status.
		w.writeBoolean(this.batchesLoaded);

		// store the sort keys
		if (sortOrderExists)
		{
			// Sort keys are written only with a batch sort order, matching the condition used when
			// reading.
			int size = this.sortKeys.size();
			w.writeInt(size);
			for (int i = 0; i < size; ++i)
			{
				SortKey key = (SortKey)this.sortKeys.get(i);
				key.write(w);
			}
		}

		if (recordFilterExists)
		{
			// Write out the record filter data header.
			w.writeShort(this.recordFilterData.getIndex());
			w.writeShort(this.recordFilterData.getOffset());
			w.writeShort(this.recordFilterData.getLength());
			w.writeInt(this.recordFilterData.getCapacity());
		}

		w.endRecord();

		// Only when saving into the same document do the copies taken above replace the live
		// buffer info. Otherwise the old info stays and the batch sort order is pointed at the
		// buffer name.
		if (!report.isSavingCopy())
		{
			// Reset the sort keys if a new, empty sort index vector was
			// specified.
			if (newIndexData.getIndex() == 0)
			{
				this.sortKeys.clear();
			}
			else if (this.sortIndexData.getOffset() != newIndexData.getOffset())
			{
				// The difference between the two offsets tells how far the
				// sort keys have to be shifted.
				int offset = newIndexData.getOffset() - this.sortIndexData.getOffset();
				
				// Example: an old offset of 100 and a new offset of 300 shift the keys by 200.
				RecordSource.shiftSortKeys(this.sortKeys, offset, false);
			}
			this.sortIndexData = newIndexData;
			this.recordFilterData = newRecordFilterData;
		}
		else if (this.batchSortOrder != null)
		{
			// Set the sort order's buffer name.
			this.batchSortOrder.setBuffer(this.sortIndexData.getName(), associatedEntry);
		}
	}
	
    /**
     * Write the record filter vectors.
     * 
     * @param report The report document.
     * @param overflow The overflow file.
     * @param newRecordFilterData The document's record filter vbuffer.
     */
   private void saveRecordFilter(ReportDocument report, DirectoryEntry overflow, VBufferInfo newRecordFilterData)
        throws SaveLoadException
    {
        if (this.sortOrder == null)
        {
        	// There is no sort order so there is no record ordering data.
            return;
        }
        
        DirectoryEntry associatedEntry = report.getDirectoryEntry();
        VFileIndex savedIndexes = report.getVFileIndex();
        // The filter buffer gets a fresh index, allocated from the previous buffer info, and is
        // registered under the document's directory before writing.
        int i = savedIndexes.allocate(newRecordFilterData, overflow);
        this.recordFilterData.setIndex(i);
        savedIndexes.register(this.recordFilterData, associatedEntry);
        StreamEntry saveDataIndex = savedIndexes.getEntry(this.recordFilterData, associatedEntry);
        
        // A non-zero index means filter data already exists in the overflow file and is copied.
        // Otherwise the sort order is serialized fresh.
        if (newRecordFilterData.getIndex() != 0)
        {
            // Copy the existing record filter data.
            try
            {
                StorageUtil.copyBuffer(newRecordFilterData, overflow, this.recordFilterData, saveDataIndex.getFile());
            }
            catch (IOException ex)
            {
                log.error("Saved Data error: failed to save record filter", ex);
                throw new SaveLoadException(SavedDataResources.getFactory(),
                                                     "FailedToReadRecordFilterVectors", ex);
            }
            
            if (report.isSavingCopy())
            {
            	// Remove the old data.
                savedIndexes.commit(newRecordFilterData, overflow);
            }
        }
        else
        {
            // Default cipher and mode; buildBatches opens the stream with the same options to read
            // it back.
            StorageUtil.StreamOptions options = new StorageUtil.StreamOptions();
            options.encrypted = true;
            options.cipher.enabled = true;
            options.cipher.algorithm = EncryptionConstants.DEFAULT_CIPHER;
            options.cipher.mode = EncryptionConstants.DEFAULT_MODE;
            try
            {
                // Write the sort order into a temporary file and append it
                // to the saved data file.
                int cb = 0x800;
                // Data is appended: the offset is the file length before writing, and the length
                // is the growth. For example, 4096 bytes before and 4608 after give offset 4096
                // and length 512.
                int oldSize = (int)saveDataIndex.getFile().length();
                this.recordFilterData.setOffset(oldSize);
                TempFile copyFile = new TempFile("JRC", ".tmp");

                ArchiveWriter fileWriter = copyFile.getWriter();
                this.sortOrder.writeTo(fileWriter);

                StorageUtil.copy(copyFile.getStore(), 0L, copyFile.getWriter().getSize(), options,
                                                  saveDataIndex.getFile());
                // Store the size of the written data.
                this.recordFilterData.setLength(((int)saveDataIndex.getFile().length()) - oldSize);
                copyFile.delete();
            }
            catch (IOException ex)
            {
                throw new SaveLoadException(SavedDataResources.getFactory(),
                                                     "FailedToReadRecordFilterVectors", ex);
            }
        }
    }

	/**
	 * Reads the data view state from the report file.
	 */
	void readData(ArchiveReader r, ReportDocument report)
		throws SaveLoadException
	{
		r.startRecord(95, 2049, 47);

		// Read in the batches but don't build them.
		int batchesSize = r.readInt();
		int sortedBatchesSize = batchesSize;
		int now, mru, length, dataEnd;
		now = mru = length = dataEnd = 0;
		now = r.readShort();
		mru = r.readShort();
		length = r.readShort();
		dataEnd = r.readInt();
		report.registerStreamId(now);
		this.sortIndexData.setIndex(now);
		this.sortIndexData.setOffset(mru);
		this.sortIndexData.setLength(length);
		this.sortIndexData.setCapacity(dataEnd);
		this.sortIndexData.setName(sortIndexName);

		// Preallocation happens only when the count does not exceed the remaining bytes, so a
		// corrupt count cannot force a huge allocation.
		if (this.batches instanceof ArrayList && batchesSize <= r.bytesRemaining())
		{
			((ArrayList)this.batches).ensureCapacity(batchesSize);
		}
		for (int i = 0; i < batchesSize; ++i)
		{
			FilteredIndex batch = FilteredIndex.read(r);
			this.batches.add(batch);
		}

		// read the sorted data
		boolean readFailed = false;
		sortedBatchesSize = r.readInt();
		if (this.sortedBatches instanceof ArrayList && sortedBatchesSize <= r.bytesRemaining())
		{
			((ArrayList)this.sortedBatches).ensureCapacity(sortedBatchesSize);
		}
		for (int i = 0; i < sortedBatchesSize; ++i)
		{
			int index = r.readInt();
			// One bad index discards the whole sorted order, not just that entry.
			if (index < 0 || index >= this.batches.size())
			{
				readFailed = true;
			}
			else
			{
				this.sortedBatches.add(this.batches.get(index));
			}
		}

		if (readFailed)
		{
			// The document is corrupted; drop the sorted order.
			this.sortedBatches.clear();
		}

		// read in the primary sort order
		boolean sortExists = r.readBoolean();
		if (sortExists)
		{
			this.sortOrder = SortOrder.read(r, this);
		}

		// read in the batch sort order.
		boolean sortOrderExists = false;
		boolean isCompleteSort = false;
		sortOrderExists = r.readBoolean();
		isCompleteSort = r.readBoolean();
		// Trailing fields are optional. If the record ends early, batchesLoaded becomes true only
		// when batches were read.
		if (r.bytesRemaining() > 0)
		{
			this.batchesLoaded = r.readBoolean();
		}
		else if (batchesSize > 0)
		{
			// If some batches exist and no data is written out assume that the
			// batches can be loaded.
			this.batchesLoaded = true;
		}

		// Read in the sort keys.
		if (sortOrderExists && r.bytesRemaining() > 0)
		{
			// Keys are read only when a batch sort order was saved and bytes remain.
			this.sortKeys.clear();
			int size = r.readInt();
			if (this.sortKeys instanceof ArrayList && size <= r.bytesRemaining())
			{
				((ArrayList)this.sortKeys).ensureCapacity(size);
			}
			for (int i = 0; i < size; ++i)
			{
				SortKey sortKey = new SortKey();
				sortKey.read(r);
				this.sortKeys.add(sortKey);
			}
		}

		// read the record filter header.
		if (sortExists && r.bytesRemaining() > 0)
		{
			now = r.readShort();
			mru = r.readShort();
			length = r.readShort();
			dataEnd = r.readInt();
			report.registerStreamId(now);
			this.recordFilterData.setIndex(now);
			this.recordFilterData.setOffset(mru);
			this.recordFilterData.setLength(length);
			this.recordFilterData.setCapacity(dataEnd);
			this.recordFilterData.setName(recordFilterName);

			// The record filter data itself is read when it is needed.
		}

		r.endRecord();

		// A saved sort index is kept only if its capacity is within defaultCapacity (2048).
		// Otherwise the index and keys are dropped, and toSourceIndex rebuilds the merge lazily.
		if (sortOrderExists && this.sortIndexData.getIndex() != 0)
		{
			// The sort vector exists; set up the batch sort order if the
			// buffer is small enough.
			if (this.sortIndexData.getCapacity() <= defaultCapacity)
			{
				report.getVFileIndex().register(this.sortIndexData,
					report.getDirectoryEntry());
				this.batchSortOrder = new BatchWriter(this.recordSource.getEncryptionInfo(), this.tempStore);

				if (isCompleteSort)
				{
					// everything is sorted
					this.batchSortOrder.markComplete();
				}
				// Cleared so that buildBatches below can run.
				this.batchesBuilt = false;
			}
			else
			{
				// Drop the buffer and the sort keys.
				this.sortIndexData.setIndex(0);
				this.sortKeys.clear();
			}
		}

		// The same capacity rule applies to the record filter, and an oversized one also drops the
		// sort order.
		if (this.sortOrder != null && this.recordFilterData.getIndex() != 0)
		{
			if (this.recordFilterData.getCapacity() <= defaultCapacity)
			{
				report.getVFileIndex().register(this.recordFilterData,
					report.getDirectoryEntry());
				this.batchesBuilt = false;
			}
			else
			{
				// Drop the record filter and the sort order.
				this.recordFilterData.setIndex(0);
				this.sortOrder = null;
			}
		}

		// Make sure the batches have their sort order.
		for (FilteredIndex b : (java.util.List<FilteredIndex>)this.batches)
		{
			// Set after the filter decision so batches do not keep a dropped sort order; null is
			// passed when there is none.
			b.setFilter(this.sortOrder);
		}

		// Must come last, since it relies on the buffers, keys and sort orders settled above.
		this.buildBatches(report.getDirectoryEntry());
	}

	/**
	 * Flush the record source and the data buffers.
	 * 
	 * @param report The report document.
	 */
	public void flush(ReportDocument report)
	{
		this.recordSource.flush(report);

		// Save the vbuffers.
		this.flushBuffer(this.sortIndexData, report);
		this.flushBuffer(this.recordFilterData, report);
	}

	/**
	 * Flush a buffer within the data view.
	 */
	private void flushBuffer(VBufferInfo buffer, ReportDocument report)
	{
		// Index 0 marks an unused buffer.
		if (buffer.getIndex() == 0)
		{
			// This buffer is not in use. Don't save it.
			return;
		}

		boolean invert = report.isClosed();
		VFileIndex saveIndex = report.getVFileIndex();

		if (saveIndex != null)
		{
			saveIndex.commit(buffer, report.getDirectoryEntry());
		}

		// When the document does not retain buffers, clearing the index marks the buffer unused so
		// it is not committed again.
		if (invert)
		{
			// Reset the index of the buffer that was flushed.
			buffer.setIndex(0);
		}
	}

	/**
	 * Build the batch sort order and the record filter from the stored
	 * buffers. This must only be called once.
	 */
	void buildBatches(DirectoryEntry associatedEntry)
		throws SaveLoadException, ArchiveException
	{
		// A second call only asserts and returns.
		if (this.batchesBuilt)
		{
			Assertions.check(false, "Batches have already been built.");
			return;
		}

		// Set before loading, so a failure below still counts as built.
		this.batchesBuilt = true;

		if (this.batchSortOrder != null && this.sortIndexData.getIndex() != 0)
		{
			String fileName = this.sortIndexData.getName();

			for (int i = 0; i < this.sortKeys.size(); ++i)
			{
				SortKey key = (SortKey)this.sortKeys.get(i);
			}

			this.batchSortOrder.load(fileName, associatedEntry, this.sortKeys);
		}

		if (this.sortOrder != null && this.recordFilterData.getIndex() != 0)
		{
			StorageUtil.StreamOptions options = new StorageUtil.StreamOptions();
			options.encrypted = true;
			options.cipher.enabled = true;
			options.cipher.algorithm = EncryptionConstants.DEFAULT_CIPHER;
			options.cipher.mode = EncryptionConstants.DEFAULT_MODE;

			try
			{
                // Filter data is read from the buffer's offset with the encryption options used
                // when writing.
                ArchiveReader recordFilterStream = 
                    new ArchiveReader(StorageUtil.openStream(associatedEntry,
													  this.recordFilterData.getName(),
													  this.recordFilterData.getOffset(), options), 4096);
				this.sortOrder.readFrom(recordFilterStream);
				recordFilterStream.close();
			}
			catch (IOException ex)
			{
				throw new SaveLoadException(SavedDataResources.getFactory(),
					"FailedToReadRecordFilterVectors", ex);
			}
		}

		// Discard the batch sort order if it does not cover all records.
		if (this.batchSortOrder != null && this.batchSortOrder.getPosition() != this.getRecordCount())
		{
			// A batch sort order that does not reach the record count is discarded, leaving the
			// merge to restart lazily.
			this.reset();
		}
	}

	/**
	 * Transforms record number from a view index to a source index.
	 * 
	 * @param viewIndex
	 *            Index where the data is.
	 * @param useSort
	 *            True if the sort order is to be used.
	 * @return int The source index.
	 */
	private int toSourceIndex(int viewIndex, boolean useSort)
		throws SavedDataException
	{
		int recordNumber;
		// Branch order matters. If no sort is needed, only the filter is applied. A lone
		// unfiltered batch reads its own order. Everything else goes through the merged batch sort
		// order.
		if (this.isNoSortNeeded())
		{
			// No sort required.
			if (!useSort)
			{
				// return the index untouched
				return viewIndex;
			}
			// With no sort needed, the filter mapping applies only when useSort is true.
			recordNumber = this.getSortedIndex(viewIndex);
		}
		else if (this.batches.size() == 1 && this.sortOrder == null)
		{
			// Only one batch so there is no need to sort.
			recordNumber = ((FilteredIndex)this.batches.get(0)).valueAt(viewIndex);
		}
		else
		{
			int viewIndexSize = this.recordSource.getRecordCount();
			if (this.sortOrder != null && useSort)
            {
                viewIndexSize = this.sortOrder.getRecordCount();
            }
			// The bound is the filtered count when a sort order is used, otherwise the full source
			// count. For example, 500 source records filtered down to 120 reject view index 120.
			if (viewIndex >= viewIndexSize)
			{
				throw new SavedDataException(SavedDataResources.getFactory(),
					"InvalidRecordNumber", new Integer(viewIndex));
			}

			// The batch sort order is created lazily, on the first lookup that needs it.
			if (this.batchSortOrder == null)
			{
				this.sortBatches();
			}

			// Advance the sort order looking for the corresponding item.
			if (viewIndex >= this.batchSortOrder.getPosition())
			{
				this.advanceSortOrder(viewIndex, viewIndexSize);
			}

			Span batch = this.batchSortOrder.readBatch(viewIndex);

			// The span from readBatch carries the batch number in start and the record within that
			// batch in length, as appended by advanceSortOrder. Adding that batch's getFlags value
			// gives the source record number.
			recordNumber = ((FilteredIndex)this.batches.get(batch.start)).getFlags() + batch.length;
		}
		return recordNumber;
	}

	/**
	 * Sorts the batches.
	 */
	private void sortBatches()
		throws SavedDataException
	{
		// Replaces any earlier batch sort order. Each batch is rewound and advanced to its first
		// record before it is placed, so the merge starts from the smallest record of each batch.
		this.batchSortOrder = new BatchWriter(this.recordSource.getEncryptionInfo(), this.tempStore);
		this.sortedBatches.clear();

		for (int i = 0; i < this.batches.size(); ++i)
		{
			FilteredIndex batch = (FilteredIndex)this.batches.get(i);

			// Reset the batch and insert it into the sorted list.
			batch.reset();
			batch.advance();
			if (!this.insertBatch(this.sortedBatches, batch))
			{
				throw new SavedDataException(SavedDataResources.getFactory(),
					"ErrorSortingBatches");
			}
		}
	}

	/**
	 * Advance the sort order to the requested number.
	 */
	private void advanceSortOrder(int viewIndex, int viewIndexSize)
		throws SavedDataException
	{
		int sortedBatchNumber, sortedRecordNumber;
		sortedBatchNumber = sortedRecordNumber = 0;
		// This is a forward only write from the last location.
		int i = this.batchSortOrder.getPosition();
		// Each pass emits one record. The head of sortedBatches holds the smallest current record
		// of all batches, so this is a k-way merge. The loop stops once viewIndex has been written
		// or the view ends.
		while (i <= viewIndex && i < viewIndexSize)
		{
			// Completion means every batch has drained. Reaching here with viewIndex still
			// unwritten is an error.
			if (this.batchSortOrder.isComplete())
			{
				// The sort is complete and the desired number is not
				// found.
				throw new SavedDataException(SavedDataResources.getFactory(),
					"SortOrderDoesNotIncludeRecordNumber", new Integer(viewIndex));
			}

			// Get the batch at the head of the list. This will keep
			// changing as the set of batches is sorted.
			FilteredIndex batchToCheck = (FilteredIndex)this.sortedBatches.get(0);

			// Get the real index information from the batch.
			sortedBatchNumber = batchToCheck.getNumber();
			sortedRecordNumber = batchToCheck.currentValue();
			this.batchSortOrder.writeBatchRecord(sortedBatchNumber, sortedRecordNumber);

			// Advance to the next record and re-organize the list.
			batchToCheck.advance();

			// An exhausted batch leaves the merge. Otherwise it is re-inserted by its new current
			// record, so the head stays the smallest.
			if (batchToCheck.isAtEnd())
			{
				// drop it from the batches to merge sort.
				this.sortedBatches.remove(0);
			}
			else if (!this.insertBatch(this.sortedBatches, null))
			{
				throw new SavedDataException(SavedDataResources.getFactory(),
					"ErrorSortingBatches");
			}

			// markComplete is reached only when the last batch drains.
			if (this.sortedBatches.size() == 0)
			{
				// All values have been added.
				this.batchSortOrder.markComplete();
			}

			++i;
		}

		// Debug-only cross-check that reading back the last appended position returns the same
		// batch and record.
		if (log.isDebugEnabled())
		{
			Span partialBatch = this.batchSortOrder.readBatch(viewIndex);

			Assertions.check(sortedBatchNumber == partialBatch.start,
				"The batch number != the batch number returned from the sort order.");
			Assertions.check(sortedRecordNumber == partialBatch.length,
				"The batch record number != the record number returned from the sort order.");
		}
	}

	/**
	 * Gets the correct index into the data based on the sort order.
	 */
	int getSortedIndex(int viewIndex)
		throws SavedDataException
	{
		// Without a sort order, the view index is already the source index.
		if (this.sortOrder == null)
		{
			return viewIndex;
		}

		int j = 0;
		int batchesRead = 0;
		int offset = viewIndex;
		int baseIndex = 0;
		int max = this.batches.size();
		if (max == 0)
		{
			return viewIndex;
		}

		for (j = 0; j < max; ++j)
		{
			FilteredIndex batch = (FilteredIndex)this.batches.get(j);
			// Filtered counts locate the batch, but getSize totals build the source base. With
			// filtered counts 3 and 5 and sizes 10 and 10, view index 4 lands in batch 1 at
			// filtered offset 1, and the result is that batch's source index plus 10.
			if ((batchesRead + batch.getMatchCount()) > viewIndex)
			{
				offset -= batchesRead;
				break;
			}
			batchesRead += batch.getMatchCount();
			baseIndex += batch.getSize();
		}

		// A view index past the sum of all filtered counts is rejected.
		if (j >= max)
		{
			throw new SavedDataException(SavedDataResources.getFactory(),
				"InvalidRecordNumber", new Integer(viewIndex));
		}

		return this.sortOrder.getSourceIndex(j, offset) + baseIndex;
	}

	/**
	 * Reset this view. Drop the batch sort order and the sort state.
	 */
	void reset()
	{
		// free up any building resources
		this.batchSortOrder = null;

		// Free up the batch resources.
		int max = this.batches.size();
		for (int i = 0; i < max; ++i)
		{
			FilteredIndex batch = (FilteredIndex)this.batches.get(i);
			batch.setValues(null, false);
		}

		this.sortKeys.clear();
		this.sortedBatches.clear();
		// Index 0 marks the sort index buffer unused, so flushBuffer skips it.
		this.sortIndexData.setIndex(0);
	}

	/**
	 * Tests to see if any sort is needed.
	 */
	boolean isNoSortNeeded()
	{
		// True if the record source is in sorted order and no sort is active.
		if (this.recordSource != null)
		{
			// No sort is needed only when the source is already ordered and no batch sort is
			// active.
			return this.recordSource.isSorted() && !this.hasActiveSort();
		}
		else
		{
			// If no source exists there is no reason to sort.
			return true;
		}
	}

	/**
	 * Has sort fields been assigned.
	 */
	boolean hasActiveSort()
	{
		boolean sorted = false;
		// Active if a batch sort order exists, or if a lone unfiltered batch has values.
		if (this.batchSortOrder != null)
		{
			sorted = true;
		}
		else if (this.batches.size() == 1 && this.sortOrder == null)
		{
			sorted = ((FilteredIndex)this.batches.get(0)).hasValues();
		}
		return sorted;
	}

	/**
	 * Insert a batch into a list of batches kept in sorted order.
	 * 
	 * @param list
	 *            List records to be inserted into.
	 * @param newBatch
	 *            The new batch to be added, or null to re-insert the first
	 *            batch of the list.
	 * @return True if the batch was handled.
	 */
	private boolean insertBatch(java.util.List list, FilteredIndex newBatch) throws SavedDataException
	{
		Assertions.check(this.recordSortInfo != null, "The record sort info is null.");
		// Null means the head has just advanced and must move to its new place. A head with no
		// filtered records is dropped, and a one-element list needs no move.
		if (newBatch == null)
		{
			newBatch = (FilteredIndex)list.get(0);
			if (newBatch.getMatchCount() == 0)
			{
				list.remove(0);
				return true;
			}
			if (list.size() == 1)
			{
				// Only one item in the list.
				return true;
			}

			// remove it for now and insert it again somewhere else.
			list.remove(0);
		}

		// Batches with no filtered records never join the merge.
		if (newBatch.getMatchCount() == 0)
		{
			// The batch is empty so it does not need to be added to the list.
			return true;
		}
		else if (list.size() == 0)
		{
			return list.add(newBatch);
		}

		// scan the list for insertion.
		int max = list.size();

		// Check the last value.
		FilteredIndex index = (FilteredIndex)list.get(max - 1);
		// Fast paths: a batch not less than the last goes at the end, and one not greater than the
		// first goes at the front.
		if (this.recordSource.compare(index, newBatch) <= 0)
		{
			return list.add(newBatch);
		}

		index = (FilteredIndex)list.get(0);
		if (this.recordSource.compare(index, newBatch) >= 0)
		{
			// Add it to the start of the array.
			list.add(0, newBatch);
			return true;
		}

		// Use a binary search to locate the insert point.
		int top = max, bottom = 0, guess = (bottom + top) / 2;
		// Binary search for the first element greater than newBatch, so on ties the new batch goes
		// after equal ones. For a list of four, with newBatch between items 1 and 2, guess runs 2,
		// 1, 2 and the batch is inserted at 2.
		while (bottom < top)
		{
			Assertions.check(guess < list.size(), "The pivot is not < the batch size.");

			FilteredIndex indexTarget = (FilteredIndex)list.get(guess);
			int result = this.recordSource.compare(newBatch, indexTarget);
			if (result < 0)
			{
				// go left
				top = guess;
			}
			else
			{
				// go right.
				bottom = guess + 1;
			}
			guess = (bottom + top) / 2;
		}
		list.add(guess, newBatch);
		return true;
	}

	/**
	 * Tests to see if this view is completely sorted.
	 * 
	 * @return True if no further sorting needs to be done.
	 */
	public boolean isComplete()
	{
		if (this.isNoSortNeeded()) return true;

		if (this.batchSortOrder == null)
		{
			return false;
		}

		// If all the items are sorted the number of sorted items is equal to
		// the number of source items.
		return this.batchSortOrder.getSize() == this.getSourceRecordCount();
	}

	/**
	 * Sets the data view options.
	 * 
	 * @param optimize
	 *            True to optimize.
	 * @param scrollable
	 *            True if scrollable.
	 */
	public void setOptions(boolean optimize, boolean scrollable)
	{
		this.recordSource.setOptions(optimize, scrollable);
	}

	/**
	 * Release the resources used by the record source and the batch sort
	 * order.
	 */
	public void release()
	{
		if (this.recordSource != null)
		{
			this.recordSource.release();
		}

		if (this.batchSortOrder != null)
		{
			this.batchSortOrder.release();
		}
	}

	/**
	 * Is the record source initialized.
	 */
	public boolean isInitialized()
	{
		// A view restored from a document counts as initialized once its batches are built.
		if (this.batchesBuilt || this.getRecordSource() != null)
		{
			return true;
		}
		else
		{
			// No state information was found so it wasn't initialized.
			return false;
		}
	}
	
	/**
	 * Refresh the sort order.
	 */
	public void refresh()
    { 
		// Requires a sort order; with none this throws NullPointerException.
		this.sortOrder.refresh();
    }

	/**
	 * Location describes a record location in terms of batch number and record
	 * offset within the batch.
	 */
	public static class Location
	{
		/**
		 * The batch index.
		 */
		public int batchIndex = 0;

		/**
		 * The zero based offset within the batch.
		 */
		public int recordOffset = 0;
	}
}
