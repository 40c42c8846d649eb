/*
 * Read-only cursor over a Rowset that RowsetController fetches for a group path and a set of
 * metadata, exposing one record at a time. The setters only mark the cursor dirty. The first
 * navigation or getter then calls refresh, which fetches the rowset and positions on record 0.
 * Records arrive in fixed-size batches. seekRecord either moves the current batch's cursor or asks
 * the controller to fetch the batch holding the target, and meanwhile keeps an estimated total
 * until the rowset reports the real one. When a batch limit is set, the indices of recently used
 * batches are kept in a list, and older batches beyond the limit are handed to
 * replaceBatchWithLastKey.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.CursorType;
import com.dranetor.sdk.occa.report.data.FetchedRecordCountInfo;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.ICursor;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IRecordBatch;
import com.dranetor.sdk.occa.report.data.IRowsetMetaData;
import com.dranetor.sdk.occa.report.data.Record;
import com.dranetor.sdk.occa.report.data.RecordBatch;
import com.dranetor.sdk.occa.report.data.RecordBatches;
import com.dranetor.sdk.occa.report.data.Rowset;
import com.dranetor.sdk.occa.report.data.RowsetMetaData;
import com.dranetor.sdk.occa.report.data.SpecialField;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.LinkedList;

public class RowsetCursor implements ICursor {

	private GroupPath groupPath;
	private RowsetController rowsetController;
	private Rowset rowset;
	private RowsetMetaData metaData;
	private RowsetMetaData workingMetaData;
	private RowsetCursorRecord cursorRecord;
	/**
	 * Offset of the current record inside the current batch; -1 together with currentRecordNumber
	 * -1 means no position.
	 */
	private int batchOffset;
	private int currentRecordNumber;
	private int batchRecordCount;
	/**
	 * Until totalKnown is true this is only an estimate of batch count times batch size, so it may
	 * exceed the real number of records.
	 */
	private int totalRecordCount;
	private boolean totalKnown;
	private boolean dirty;
	private int reportPathIndex;
	/**
	 * Stays -1 (no batch tracking) or a positive limit; setNumOfCachedBatches turns any value at
	 * or below zero into -1.
	 */
	private int cachedBatchLimit;
	/**
	 * Batch indices in use order, oldest first; duplicates are possible because every fetch
	 * appends.
	 */
	private LinkedList cachedBatches;
	private String reportPath;
	private ICursor batchCursor;

	RowsetCursor() {
	    groupPath = null;
	    rowsetController = null;
	    rowset = null;
	    metaData = null;
	    workingMetaData = null;
	    cursorRecord = new RowsetCursorRecord();
	    batchOffset = -1;
	    currentRecordNumber = -1;
	    batchRecordCount = -1;
	    totalRecordCount = -1;
	    totalKnown = false;
	    dirty = true;
	    reportPathIndex = -1;
	    cachedBatchLimit = -1;
	    cachedBatches = new LinkedList();
	    reportPath = null;
	    batchCursor = null;
	}

	public void addNew() {
		throw new UnsupportedOperationException();
	}

	public void delete() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The same RowsetCursorRecord instance is returned each time, and its content follows later
	 * seeks.
	 */
	public Record getCurrentRecord() {
		if(isEOF())
		    return null;
		else
		    return cursorRecord;
	}

	public int getCurrentRecordNumber() throws ReportSDKException {
	    if(dirty)
		refresh();
	    return currentRecordNumber;
	}

	public IGroupPath getGroupPath() {
	    return groupPath;
	}

	public boolean getIsTotalRecordKnown() {
	    return totalKnown;
	}

	public RowsetMetaData getMetaData() {
	    return metaData;
	}

	public int getNumOfCachedBatches() {
	    return cachedBatchLimit;
	}

	/**
	 * A failing refresh is swallowed here, so the count and known flag returned can be stale or
	 * still -1.
	 */
	public int getRecordCount(FetchedRecordCountInfo recordCountInfo) {
	    try {
		if(dirty)
		    refresh();
	    } catch(ReportSDKException reportsdkexception) { }
	    recordCountInfo.setIsTotalRecordsKnown(totalKnown);
	    return totalRecordCount;
	}

	public Rowset getRowset() throws ReportSDKException {
	    if(dirty)
		refresh();
	    return rowset;
	}

	public RowsetController getRowsetController() {
	    return rowsetController;
	}

	public boolean isEOF() {
	    // With an unknown total only the before-first state (-1) counts as EOF.
	    if(currentRecordNumber < 0 || totalKnown && currentRecordNumber >= totalRecordCount)
		return true;
	    else
		return false;
	}
	
	
	public void moveFirst() throws ReportSDKException {
	    // refresh already seeks record 0, so seeking again is needed only when nothing was
	    // refreshed.
	    if(dirty)
		refresh();
	    else
		seekRecord(0);
	}

	public void moveLast() throws ReportSDKException {
	    if(dirty)
		refresh();
	    if(totalKnown) {
		if(totalRecordCount > 0)
		    seekRecord(totalRecordCount - 1);
	    } else {
		// With an unknown total, Integer.MAX_VALUE forces a fetch, and seekRecord clamps it to the
		// last counted record.
		seekRecord(0x7fffffff);
	    }
	}

	public boolean moveNext() throws ReportSDKException {
	    if(dirty)
		refresh();
	    if(currentRecordNumber >= 0 && (!totalKnown || currentRecordNumber < totalRecordCount - 1)) {
		seekRecord(currentRecordNumber + 1);
		return true;
	    } else {
		// Moving past the end sets the position to the total, which isEOF treats as EOF once the
		// total is known.
		currentRecordNumber = totalRecordCount;
		return false;
	    }
	}

	public boolean movePrevious() throws ReportSDKException {
	    if(dirty)
		refresh();
	    if(currentRecordNumber <= 0) {
		// Stepping back from the first record leaves the before-first state, which isEOF also
		// reports.
		currentRecordNumber = -1;
		return false;
	    } else {
		seekRecord(currentRecordNumber - 1);
		return true;
	    }
	}

	public boolean moveTo(int recordNumber) throws ReportSDKException {
	    if(dirty)
		refresh();
	    if(recordNumber < 0)
		return false;
	    seekRecord(recordNumber);
	    // A clamped seek lands below the request; the position is then cleared entirely, so the
	    // cursor ends up in the before-first state.
	    if(currentRecordNumber < recordNumber) {
		currentRecordNumber = -1;
		batchOffset = -1;
		batchRecordCount = -1;
		return false;
	    }
	    // Returns whether more records follow, so landing on the last known record also yields
	    // false.
	    return !totalKnown || currentRecordNumber < totalRecordCount - 1;
	}
	
	
	
	

	// Moves within the current batch when possible, otherwise fetches the batch holding the record.
	// Returns false when the requested record lies past the end and was clamped to the last one.
	private boolean seekRecord(int recordNumber) throws ReportSDKException {
	    boolean flag = true;
	    boolean flag2 = false;
	    int k = 0;
	    int l = 0;
	    if(batchRecordCount > 0) {
		// A request for the last record always fetches, since its batch cannot be known locally.
		if(recordNumber == 0x7fffffff) {
		    k = 0x7fffffff;
		    flag2 = false;
		} else {
		    if(isEOF())
			flag2 = false;
		    else {
			// Offset of the target within the current batch; for example, batchOffset 3, current
			// 23 and target 25 give k = 5, usable only while 5 < batchRecordCount.
			k = (batchOffset + recordNumber) - currentRecordNumber;
			flag2 = k >= 0 && k < batchRecordCount;
		    }
		}
	    }
	    if(!flag2) {
		rowsetController.fetchRecords(groupPath, rowset, recordNumber);
		l = rowset.getBatchSize();
		// The batch size divides the record number below, so zero or a negative size is reported
		// as an error.
		if(l <= 0) {
		    Object aobj[] = {
			String.valueOf(l)
		    };
		    ReportSDKException.throwReportSDKException(0x80004005, SDKResourceManager.getStringWithParams("Error_InvalidBatchSize", rowsetController.for_(), aobj));
		}
		RecordBatches recordbatches = rowset.getRecordBatches();
		int i = recordbatches.size();
		if(!totalKnown) {
		    if(rowset.getIsTotalRecordKnown()) {
			totalRecordCount = rowset.getTotalRecordCount();
			totalKnown = true;
		    } else {
			totalRecordCount = i * l;
		    }
		}
		flag = true;
		// Requests past the counted end clamp to the last record, and the false result marks the
		// clamp.
		if(recordNumber >= totalRecordCount) {
		    recordNumber = totalRecordCount - 1;
		    flag = false;
		}
		// For example, a batch size of 20 and record 45 give batch 2 at offset 5.
		int i1 = recordNumber / l;
		int j1 = recordNumber % l;
		int k1 = 0;
		// When that batch is not in the list, batchRecordCount stays 0, which forces a fetch on
		// the next seek.
		if(i > i1)
		    k1 = ((RecordBatch)recordbatches.get(i1)).getRecordCount();
		currentRecordNumber = recordNumber;
		batchOffset = j1;
		batchRecordCount = k1;
		batchCursor = null;
		if(i1 >= 0 && totalRecordCount > 0) {
		    IRecordBatch irecordbatch = recordbatches.getRecordBatch(i1);
		    if(irecordbatch != null) {
			batchCursor = irecordbatch.createCursor(CursorType.readOnly, 0);
			if(batchCursor != null) {
			    cursorRecord.setRecord(batchCursor.getCurrentRecord());
			    batchCursor.moveTo(batchOffset);
			}
		    }
		    // Each fetched batch is recorded for the cache limit, even when it was already listed.
		    cacheBatch(i1);
		}
	    } else {
		batchOffset = k;
		batchCursor.moveTo(batchOffset);
		currentRecordNumber = recordNumber;
	    }
	    return flag;
	}

	private void cacheBatch(int value) throws ReportSDKException {
	    if(cachedBatchLimit > 0) {
		cachedBatches.add(new Integer(value));
		evictCachedBatches();
	    }
	}

	void refresh() throws ReportSDKException {
	    // batchRecordCount and the other position fields are reset so that the seek below always
	    // fetches from the new rowset.
	    dirty = false;
	    totalKnown = true;
	    totalRecordCount = 0;
	    rowset = null;
	    rowset = (Rowset)rowsetController.fetchRowset(groupPath, workingMetaData);
	    currentRecordNumber = -1;
	    batchOffset = -1;
	    batchRecordCount = -1;
	    totalKnown = false;
	    totalRecordCount = -1;
	    seekRecord(0);
	}

	void setGroupPath(IGroupPath igroupPath) {
	    groupPath = (GroupPath)igroupPath;
	    dirty = true;
	}

	void setMetaData(IRowsetMetaData irowsetmetadata) {
	    // The working copy made with clone(false) drops the first reportPath special field, and
	    // its column index is kept so that cursorRecord can supply that value from the controller
	    // instead.
	    metaData = (RowsetMetaData)irowsetmetadata;
	    workingMetaData = null;
	    reportPathIndex = -1;
	    if(metaData != null) {
		Fields fields = metaData.getDataFields();
		Fields fields1 = (Fields)fields.clone(false);
		workingMetaData = (RowsetMetaData)metaData.clone(false);
		workingMetaData.setDataFields(fields1);
		int i = fields.size();
		for(int j = 0; j < i; j++) {
		    IField ifield = fields.getField(j);
		    if(!(ifield instanceof SpecialField) || ((SpecialField)ifield).getSpecialType() != SpecialFieldType.reportPath)
			continue;
		    reportPathIndex = j;
		    cursorRecord.setReportPath(reportPathIndex, reportPath);
		    fields1.remove(j);
		    break;
		}

	    }
	    dirty = true;
	}

	public void setNumOfCachedBatches(int value) throws ReportSDKException {
	    if(value <= 0)
		value = -1;
	    if(cachedBatchLimit == value)
		return;
	    int i = cachedBatchLimit;
	    cachedBatchLimit = value;
	    if(rowsetController == null || rowset == null)
		return;
	    // Going from no limit to a positive limit keeps only the newest batches. With 5 batches
	    // and a limit of 2, batches 0 to 2 are replaced and indices 3 and 4 are tracked.
	    if(i <= 0) {
		cachedBatches.clear();
		RecordBatches recordbatches = rowset.getRecordBatches();
		if(recordbatches != null) {
		    int j = recordbatches.size();
		    int k = Math.max(0, j - cachedBatchLimit);
		    for(int l = 0; l < k; l++)
			rowsetController.replaceBatchWithLastKey(rowset, l);

		    for(int i1 = k; i1 < j; i1++)
			cachedBatches.add(new Integer(i1));

		    return;
		}
	    } else
	    if(cachedBatchLimit < 0)
		cachedBatches.clear();
	    else
		evictCachedBatches();
	}

	void setRowsetController(RowsetController controller2) {
	    rowsetController = controller2;
	    dirty = true;
	    if(rowsetController != null) {
		// The report path is read once per controller, and pushed now if setMetaData has already
		// found the column; otherwise setMetaData pushes it later.
		reportPath = (String)rowsetController.getSpecialFieldValue(SpecialFieldType.reportPath);
		if(reportPathIndex >= 0)
		    cursorRecord.setReportPath(reportPathIndex, reportPath);
	    }
	}
	
	
	
	
	// Releases the oldest cached batches beyond the limit, keeping the most recently used one.
	private void evictCachedBatches() throws ReportSDKException {
	    if(cachedBatchLimit > 0) {
		// The newest index is never replaced, even when an older duplicate of it is dropped. For
		// example, with a limit of 2, the list [0, 1, 2] replaces batch 0 and becomes [1, 2].
		int j = ((Integer)cachedBatches.getLast()).intValue();
		for(; cachedBatches.size() > cachedBatchLimit; cachedBatches.removeFirst()) {
		    int k = ((Integer)cachedBatches.getFirst()).intValue();
		    if(k != j)
			rowsetController.replaceBatchWithLastKey(rowset, k);
		}
	    }
	}

}
