/*
 * Gathers records in arrival order until finishGroups is called, after which setColumn refuses
 * more with a GroupsFinished error. The list is handed out live by getRecords. A record totaller
 * is remembered through setRecordState or applyRecordState, and commitRecordState runs the given
 * totaller's finishProcessing and then complete, in that order.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the records a cross-tab's totaller is fed, until its groups are finished; a record
 * totaller then totals them.
 */
class GroupAdapter
{
    private final ReportDefinition definition;
    private final List records = new ArrayList();
    private RecordTotaller recordState;
    private boolean finished;

    private GroupAdapter(ReportDefinition definition)
    {
        this.definition = definition;
    }

    static GroupAdapter create(ReportDefinition definition)
    {
        return new GroupAdapter(definition);
    }

    /**
     * The records are collected for the totaller's record totallers, which share its cache.
     */
    void setTotaller(GroupTotallerBase totaller)
    {
    }

    /**
     * The report's group levels, the report level with them.
     */
    int getGroupLevelCount()
    {
        // Two groups give three levels, with the report level counted.
        return definition.getGroupTotal() + 1;
    }

    int getRecordCount()
    {
        return records.size();
    }

    List getRecords()
    {
        // The list itself is returned, so changes made by the caller change what this adapter
        // holds.
        return records;
    }

    /**
     * Takes a record.
     *
     * @throws TotallerException where the groups are finished
     */
    void setColumn(FieldValueAccessor record, Object unused) throws TotallerException
    {
        if (finished)
        {
            // The check comes before the add, so no record gets in once the groups are finished.
            throw new TotallerException(TotallerResources.getFactory(), "GroupsFinished");
        }
        records.add(record);
    }

    void setRecordState(RecordTotaller state)
    {
        recordState = state;
    }

    /**
     * Makes the record totaller the one the records taken are for.
     */
    void applyRecordState(RecordTotaller state)
    {
        recordState = state;
    }

    /**
     * Has the record totaller order and complete its cells.
     */
    void commitRecordState(RecordTotaller state) throws TotallerException
    {
        // Works on the totaller passed in, not the stored one; finishProcessing runs before
        // complete.
        state.finishProcessing();
        state.complete();
    }

    /**
     * Takes no more records.
     */
    void finishGroups()
    {
        finished = true;
    }
}
