package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerFormat;
import com.dranetor.reports.totaller.TotallerSource;
import com.dranetor.reports.totaller.TotallerStore;
import com.dranetor.reports.totaller.ValueBinder;
import com.dranetor.reports.totaller.context.FieldContext;
import com.dranetor.reports.totaller.context.TotallerContext;

import java.util.ArrayList;

/**
 * This class defines a {@link TotallerSource} that routes
 * calls to a {@link GroupAdapter} and produces a
 * {@link RecordTotaller} when started.  Most other
 * {@link TotallerSource} operations are not supported.
 */
class TotallerAdapter implements TotallerSource
{
    /**
     * A context to extract values from.
     */
    private FieldContext context;

    /**
     * The group adapter.
     */
    private GroupAdapter groupAdapter = null;

    /**
     * The state for the current record.
     */
    private RecordTotaller recordState = null;

    /**
     * A reference to the totaller itself.
     */
    private GroupTotallerBase totaller = null;

    /**
     * Create an TotallerAdapter from a context.
     * @param context a context to extract values from.
     */
    private TotallerAdapter(FieldContext context)
    {
        this.context = context;
        // A context is required because the field, row source and definition are all read from it.
        Assertions.check(this.context != null);
    }

    /**
     * Create an TotallerAdapter from a context.
     * @param context a context to extract values from.
     */
    static TotallerAdapter create(FieldContext context)
    {
        return new TotallerAdapter(context);
    }

    /**
     * Attaches the adapter to a totaller and forms a relationship
     * to a group adapter.
     * @param totaller attach to this Totaller.
     */
    void attach(TotallerSource totaller)
    {
        Assertions.check(totaller != null);

        // save reference to totaller
        this.totaller = (GroupTotallerBase)totaller;

        // get group adapter from context
        this.groupAdapter = GroupAdapter.create(context.getDefinition());
        Assertions.check(this.groupAdapter != null);

        // pass totaller to group adapter
        this.groupAdapter.setTotaller(this.totaller);
    }

    /**
     * Returns the field of the context.
     */
    public ChartDataSource getField()
    {
        return context.getField();
    }

    /**
     * Returns the row source of the context.
     */
    public TotallerContext getRowSource()
    {
        return context.getRowSource();
    }

    /**
     * Returns the context attached to this totaller.
     * @return the context attached to this totaller.
     */
    FieldContext getContextRef()
    {
        return context;
    }

    /**
     * Returns the {@link GroupAdapter} for this totaller.
     * @return the group adapter.
     */
    public GroupAdapter getGroupAdapter()
    {
        return groupAdapter;
    }

    /**
     * Returns the {@link GroupTotallerBase} for this adapter.
     */
    public GroupTotallerBase getTotaller()
    {
        return totaller;
    }

    /**
     * @return the group level count for this totaller.
     */
    public int getGroupLevelCount()
    {
        // Valid only between attach and start, because start sets the group adapter to null.
        return groupAdapter.getGroupLevelCount();
    }


    /**
     * @return the number of records of the group adapter.
     */
    public int getRecordCount() {
        return groupAdapter.getRecordCount();
    }



    /**
     * Returns the current record state.
     * @param remove if true, the record state will be removed from this adapter.
     * @return the current record state.
     */
    RecordTotaller takeRecordState(boolean remove)
    {
        // capture reference
        RecordTotaller rs = recordState;

        // if we intend to remove it
        if (remove)
            // clear reference
            recordState = null;

        // return captured reference
        return rs;
    }



    /**
     * Passes the column to the group adapter.
     */
    public void setColumn(FieldValueAccessor column)
        throws TotallerException
    {
        groupAdapter.setColumn(column, null);
    }

    /**
     * Passes the record state to the group adapter.
     */
    public void setRecordState(RecordTotaller state)
    {
        groupAdapter.setRecordState(state);
    }



    /**
     * Applies the record state in the group adapter.
     */
    public void applyRecordState(RecordTotaller state)
    {
        groupAdapter.applyRecordState(state);
    }

    /**
     * Commits the record state in the group adapter.
     */
    public void commitRecordState(RecordTotaller state)
            throws TotallerException
    {
        groupAdapter.commitRecordState(state);
    }


    /**
     * Finishes the groups of the group adapter.
     */
    void finishGroups()
        throws TotallerException
    {
        groupAdapter.finishGroups();
    }



    /**
     * See {@link TotallerSource#start()}.
     */
    public void start()
        throws TotallerException
    {
        // nothing to do without a group adapter
        if( null == groupAdapter )
            return;

        // finish any groups that may be unfinished
        finishGroups();

        // capture a reference to the current column
        ChartDataSource column = context.getField();
        Assertions.check(column != null);

        // construct a record totaller for the current column and context
        recordState = new RecordTotaller(
                column,
                context.getDefinition(),
                this,
                totaller.getCache());

        // These four calls must run in this order on the new record totaller.
        recordState.prepare();
        recordState.process();
        recordState.finishProcessing();
        recordState.complete();

        // release the group adapter
        groupAdapter = null;

        // clear out the evaluation state
        if( null != recordState )
        {
            // The record state itself is kept so that openTotaller can still hand it out.
            recordState.setEvaluationState(null);
        }
    }

    /**
     * @see TotallerSource#openTotaller(int, int, ChartDataSource)
     */
    public Totaller openTotaller(int i, int j, ChartDataSource field)
        throws TotallerException
    {
        // only default values are accepted here
        Assertions.check(i == -1 && j == -1 && field == null);
        return takeRecordState(false);
    }

    // below are operations that are not supported by this adapter.

    /**
     * @see TotallerSource#setContext(boolean,ReportSettings)
     */
    public void setContext(boolean presorted, ReportSettings sortOrder)
    {
        // This and the following operations are not supported by the adapter and fail the
        // assertion.
        Assertions.check(false);
    }

    /**
     * @see TotallerSource#configure(int,TotallerFormat)
     */
    public void configure(int i, TotallerFormat row)
        throws TotallerException
    {
        Assertions.check(false);
    }

    /**
     * @see TotallerSource#isAllowed(int,int)
     */
    public boolean isAllowed(int i, int j)
    {
        Assertions.check(false);
        return false;
    }

    /**
     * @see TotallerSource#process(ReportSettings,ValueBinder)
     */
    public void process(ReportSettings sortedList, ValueBinder binder)
        throws TotallerException
    {
        Assertions.check(false);
    }

    /**
     * @see TotallerSource#openCursor(int,int)
     */
    public TotallerCursor openCursor(int i, int j)
    {
        Assertions.check(false);
        return null;
    }

    /**
     * @see TotallerSource#openCursorAt(int,int,int)
     */
    public TotallerCursor openCursorAt(int i, int j, int k)
    {
        Assertions.check(false);
        return null;
    }

    /**
     * @see TotallerSource#openCursorFor(ReportSettings)
     */
    public TotallerCursor openCursorFor(ReportSettings sorting)
    {
        Assertions.check(false);
        return null;
    }

    /**
     * @see TotallerSource#getRangeContext(int,int)
     */
    public ReportSettings getRangeContext(int i, int j)
    {
        Assertions.check(false);
        return null;
    }

    /**
     * @see TotallerSource#writeState(ArchiveWriter,ReportSettings,int,int,int[],boolean)
     */
    public void writeState(
            ArchiveWriter wr,
            ReportSettings group,
            int index, int set, int[] weight, boolean unarrangedSort)
            throws ArchiveException
    {
        Assertions.check(false);
    }

    /**
     * @see TotallerSource#getCounter()
     */
    public int getCounter()
    {
        Assertions.check(false);
        return 0;
    }

    /**
     * @see TotallerSource#getStore()
     */
    public TotallerStore getStore()
    {
        Assertions.check(false);
        return null;
    }

    /**
     * @see TotallerSource#getEntries()
     */
    public ArrayList getEntries()
    {
        Assertions.check(false);
        return null;
    }

    /**
     * @see TotallerSource#finish()
     */
    public void finish()
    {
        // Unlike the other unsupported operations, finish is a silent no-op.
        return;
    }

}
