/*
 * Holds a rowset's batch size and first record key, and whether keys are consecutive. It also
 * holds the total count, whether that count is known, the field metadata and the batches fetched
 * so far.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Records fetched in batches. The total record count is -1 while unknown.
 */
public interface IRowset
{
    int getBatchSize();
    void setBatchSize(int batchSize);
    int getFirstRecordKey();
    void setFirstRecordKey(int key);
    boolean getIsRecordKeyConsecutive();
    void setIsRecordKeyConsecutive(boolean consecutive);
    boolean getIsTotalRecordKnown();
    int getTotalRecordCount();
    void setTotalRecordCount(int count);
    IRowsetMetaData getMetaData();
    void setMetaData(IRowsetMetaData metaData);
    RecordBatches getRecordBatches();
}
