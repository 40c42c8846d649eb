/*
 * Edits one filter of the data definition, the record or the group filter, chosen once at
 * construction. setFormulaText builds a new Filter from the text alone, so the old filter is
 * replaced whole, never merged. It captures the current filter for undo and hands a
 * ModifyFilterCommand to the data definition controller. The command updates the server first and
 * the local copy second.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.data.Filter;
import com.dranetor.sdk.occa.report.data.FilterType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Edits a filter of the report's data definition: the record filter, or (FilterType.group) the
 * group filter. A filter is kept as the text of its selection formula, so it holds no separate
 * items. A change goes to the server document and the local copy as a command the document's undo
 * manager can take back.
 */
public class FilterController
{
    private final DataDefController dataDefController;
    private final FilterType type;

    FilterController(DataDefController dataDefController, FilterType type)
    {
        this.dataDefController = dataDefController;
        this.type = type;
    }

    /**
     * Sets the selection formula of the filter.
     */
    public void setFormulaText(String text) throws ReportSDKException
    {
        dataDefController.a();
        ModifyFilterCommand command = new ModifyFilterCommand();
        // The new filter holds only the formula text, so nothing of the previous filter carries
        // over.
        command.filter = new Filter();
        command.filter.setFreeEditingText(text);
        // The current filter is captured before the command runs, so undo can put it back. The
        // type picks which one, e.g. FilterType.group takes the group filter.
        command.previous = type == FilterType.group ? dataDefController.Z.getGroupFilter() : dataDefController.Z.getRecordFilter();
        dataDefController.a(command, false);
    }

    /**
     * The index of the first item of the filter, from the given index on, that refers to the
     * given field; -1 as the filter holds no items.
     */
    int a(FilterType filterType, int start, IField field)
    {
        return -1;
    }

    /**
     * Removes the item at the given index; the filter holds none.
     */
    int a(FilterType filterType, int index, boolean removeEmpty)
    {
        throw new IndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Replaces the filter; undo puts the previous one back.
     */
    private final class ModifyFilterCommand extends DocumentCommand
    {
        /**
         * The replacement filter, applied by perform and by redo.
         */
        Filter filter;
        /**
         * The filter in place before the change; may be null when none was set.
         */
        IFilter previous;

        void perform() throws ReportSDKException
        {
            set(filter);
        }

        /**
         * A null previous filter is undone to an empty Filter, not to null. Any other previous
         * filter is cast to Filter, so it must be one.
         */
        void undoIt() throws ReportSDKException
        {
            set(previous == null ? new Filter() : (Filter) previous);
        }

        private void set(Filter newFilter) throws ReportSDKException
        {
            // The server comes first: if send throws, the local filter and the modified flag stay
            // as they were.
            send(type == FilterType.group ? RequestID.modifyGroupFilter : RequestID.modifyRecordFilter, newFilter,
                dataDefController.for_());
            // The same type check as the request id, so a group filter command sends
            // modifyGroupFilter and sets the group filter locally, and a record one does both for
            // the record filter.
            if (type == FilterType.group)
                dataDefController.Z.setGroupFilter(newFilter);
            else
                dataDefController.Z.setRecordFilter(newFilter);
            ((ClientDocument) dataDefController.d()).setModified(true);
        }
    }
}
