package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.CursorType;
import com.dranetor.sdk.occa.report.data.FetchedRecordCountInfo;
import com.dranetor.sdk.occa.report.data.ICursor;
import com.dranetor.sdk.occa.report.data.IRecordBatch;
import com.dranetor.sdk.occa.report.data.IRowset;
import com.dranetor.sdk.occa.report.data.IRowsetMetaData;
import com.dranetor.sdk.occa.report.data.Record;
import com.dranetor.sdk.occa.report.data.RecordBatch;
import com.dranetor.sdk.occa.report.data.RecordBatches;
import com.dranetor.sdk.occa.report.data.Rowset;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * <p>The <code>SearchResultCursor</code> provides a way to move from
 * record to record in a search result. It is a read-only cursor;
 * addNew and delete are not supported.
 *
 */
public class SearchResultCursor
        implements ICursor
{
    private RecordBatches recordBatches = null;
    private SearchRecordsLoader source = null;
    private IRowset rowset = null;
    private Record currentRecord = new Record();
    private ICursor batchCursor = null;
    private int batchSize = -1;
    private int batchIndex = -1;
    private int indexInBatch = -1;
    /**
     * position is -1 before the first record and equals totalRecords once moved past the end.
     * While totalKnown is false, totalRecords is only an estimate.
     */
    private int position = -1;
    private boolean totalKnown = false;
    private int batchRecordCount = -1;
    private int totalRecords = -1;
    /**
     * Stays true until a seek completes; while it is true, moveNext() and movePrevious() skip
     * their end checks.
     */
    private boolean atStart = true;

    SearchResultCursor( SearchRecordsLoader source )
    {
        this.source = source;
        this.rowset = this.source.for_();
        if ( this.rowset == null )
        {
            this.rowset = new Rowset();
        }

        this.recordBatches = this.rowset.getRecordBatches();
        this.batchSize = this.rowset.getBatchSize();

        return;
    }

    /**
     * Not supported, this is read only cursor.
     *
     */
    public void addNew()
    {
        UnsupportedOperationException ex =
                new UnsupportedOperationException();
        throw ex;
    }

    /**
     * Not supported, this is read only cursor.
     *
     */
    public void delete()
    {
        UnsupportedOperationException ex =
                new UnsupportedOperationException();
        throw ex;
    }

    public Record getCurrentRecord()
    {
        return this.currentRecord;
    }

    /**
     * This number is the index in total row set of current record, assuming
     * that the sub row set from which the cursor is created contains all
     * records from the beginning of the row set.
     *
     * @return Current record number
     */
    public int getCurrentRecordNumber()
    {
        // Example: batchSize 50, batchIndex 2 and indexInBatch 7 give 107.
        int pos = ( this.batchIndex * this.batchSize ) + this.indexInBatch;
        return pos;
    }

    public boolean getIsTotalRecordKnown()
    {
        return this.totalKnown;
    }

    /* (non-Javadoc)
     * @see com.dranetor.sdk.occa.report.data.ICursor#getRecordCount(FetchedRecordCountInfo)
     */
    public int getRecordCount( FetchedRecordCountInfo fetchedRecordCountInfo )
    {
        // Reads the rowset directly; the cursor's own totalKnown is refreshed only by seek().
        fetchedRecordCountInfo.setIsTotalRecordsKnown( this.rowset
                .getIsTotalRecordKnown() );
        int totalRecords = this.rowset.getTotalRecordCount();
        return totalRecords;
    }

    /**
     * Return the row set from which this cursor was created. If the source
     * had no row set, a new one has been created.
     *
     * @return The rowset object to which this cursor is bound.
     */
    public IRowset getRowset()
    {
        return this.rowset;
    }

    /**
     * The meta data of the row set to which the cursor is bound.
     *
     * @return The search result meta data.
     */
    public IRowsetMetaData getRowsetMetaData()
    {
        return this.rowset.getMetaData();
    } // end getRowsetMetaData()

    /*
     * @return true if the cursor current record is out of bound.
     */
    public boolean isEOF() throws ReportSDKException
    {
        // While the total is unknown, any non-negative position counts as in range.
        if ( ( this.position >= 0 )
                && ( !this.totalKnown || ( this.position < this.totalRecords ) ) )
        {
            return false;
        }
        else
        {
            return true;
        }
    } // end isEOF()

    public void moveFirst() throws ReportSDKException
    {
        this.seek( 0 );
        return;
    }

    public void moveLast() throws ReportSDKException
    {
        if ( !this.totalKnown )
        {
            // The seek to Integer.MAX_VALUE fetches batches until the source stops, so the second
            // seek uses the count gathered from all of them.
            this.seek( 0x7FFFFFFF );
        }
        this.seek( this.totalRecords - 1 );
    } // end moveLast()

    public boolean moveNext() throws ReportSDKException
    {
        if ( !this.atStart )
        {
            if ( ( this.position < 0 )
                    || ( this.totalKnown && ( this.position >= ( this.totalRecords - 1 ) ) ) )
            {
                // Moving past the last known record parks position at totalRecords, which isEOF()
                // reports as the end.
                this.position = this.totalRecords;
                return false;
            }
        }
        return this.seek( this.position + 1 );
    } // end moveNext()

    public boolean movePrevious() throws ReportSDKException
    {
        if ( !this.atStart )
        {
            if ( this.position <= 0 )
            {
                // Moving before the first record parks position at -1.
                this.position = -1;
                return false;
            }
        }
        return this.seek( this.position - 1 );
    } // end movePrevious()

    public boolean moveTo( int position ) throws ReportSDKException
    {
        if ( position < 0 )
        {
            IllegalArgumentException e = new IllegalArgumentException();
            throw e;
        }

        if ( !this.atStart )
        {
            if ( this.position < 0 )
            {
                return false;
            }
        }

        this.seek( position );

        // Reached target position?
        if ( this.position < position )
        {
            // seek() clamps to the last known record, so a lower position means the target lay
            // past the end.
            this.position = -1;
            this.indexInBatch = -1;
            this.batchRecordCount = -1;
            return false; // end of set reached
        }

        // Also returns false when landing on the last record of a known total.
        return !this.totalKnown || ( this.position < ( this.totalRecords - 1 ) );
    } // end moveTo()

    /**
     * Seeking workhorse. Moves to the requested position in underlying
     * searchresultset.
     *
     * @param position Target position after seeking.
     * @return <code>True</code> if the cursor reached the target position,
     * <code>False</code> if it did not and end-of-set markers
     *         should be set.
     */
    private boolean seek( int position ) throws ReportSDKException
    {
        int batch = 0;
        boolean inBatch = false;
        int indexInBatch = -1;

        if ( this.batchRecordCount > 0 )
        {
            // Is the seek target inside current batch?
            if ( position == Integer.MAX_VALUE )
            {
                // Special case: cursor moveLast moves to MAX_VALUE position to
                // find the end-
                // of-set. While not found, we'll force a rowset seek to get the
                // last page.
                indexInBatch = Integer.MAX_VALUE;
                inBatch = false;
            }
            else
            {
                if ( !this.isEOF() )
                {
                    // Example: at position 105 with indexInBatch 5, a target of 110 gives 10, used
                    // only if 10 < batchRecordCount. At EOF it stays -1, forcing a full seek.
                    indexInBatch = ( this.indexInBatch + position ) - this.position;
                }
                inBatch = indexInBatch >= 0
                        && indexInBatch < this.batchRecordCount;
            }
        }

        // Yes, in same batch - no need to seek record set!
        if ( inBatch )
        {
            // Reposition batch cursor to desired position
            this.indexInBatch = indexInBatch;
            this.batchCursor.moveTo( this.indexInBatch );
            this.position = position;
            this.atStart = false;
            return true;
        }

        try
        {
            // Example: batchSize 100 and position 250 give batch 2 and, below, indexInBatch 50.
            batch = position / this.batchSize;

            // Fetch further batches until the target batch is loaded or the
            // source has no more
            int frbs =
                    this.recordBatches.size();
            for ( int g = frbs - 1; g < batch; g++ )
            {
                if ( !this.source.do_() )
                {
                    break;
                }
            }

            this.rowset = this.source.for_();
            this.recordBatches =
                    this.rowset.getRecordBatches();
            this.batchSize = this.rowset.getBatchSize();
            frbs = this.recordBatches.size();
            if ( batch >= frbs )
            {
                batch = frbs - 1;
            }

            if ( !this.totalKnown )
            {
                if ( this.rowset.getIsTotalRecordKnown() )
                {
                    this.totalRecords = this.rowset.getTotalRecordCount();
                    this.totalKnown = true;
                }
                else
                {
                    // The estimate counts full batches: 3 loaded batches of 100 give 300 even if
                    // the last is partial.
                    this.totalRecords = frbs * this.batchSize;
                }
            }
            if ( position >= this.totalRecords )
            {
                // Clamp the target to the last known record.
                position = this.totalRecords - 1;
                inBatch = false;
            }
            else
            {
                inBatch = true;
            }

            indexInBatch = position % this.batchSize;
            int batchCount = 0;
            if ( frbs > batch )
            {
                RecordBatch b =
                        (RecordBatch) this.recordBatches.getRecordBatch( batch );
                batchCount = b.getRecordCount();
            }

            this.batchIndex = batch;
            this.position = position;
            this.indexInBatch = indexInBatch;
            this.batchRecordCount = batchCount;

            // Update batch cursor.

            this.batchCursor = null;
            // currentRecord is taken before moveTo(); the in-batch path later moves batchCursor
            // without reading it again.
            this.currentRecord = new Record();
            if ( batch >= 0 )
            {
                IRecordBatch batchToSeek =
                        this.recordBatches.getRecordBatch( batch );
                if ( batchToSeek != null )
                {
                    this.batchCursor =
                            batchToSeek.createCursor( CursorType.readOnly, 0 );
                    if ( this.batchCursor != null )
                    {
                        this.currentRecord = this.batchCursor.getCurrentRecord();
                        this.batchCursor.moveTo( this.indexInBatch );
                    }
                }
            }
        }
        catch ( java.lang.IndexOutOfBoundsException e )
        {
            // An out-of-range batch access ends the seek as a miss and leaves atStart unchanged.
            return false;
        } ;
        this.atStart = false;
        return inBatch;
    }
}
