package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

/**
 * Base of the commands on one report object that are created undoable or not: cross-tab, text and
 * object property commands. setup runs validateState, then saveState; a redo checks again, through
 * validateOnRedo, what may have changed since the command first ran.
 */
public abstract class CrossTabCommand extends ReportCommand
{
    private final boolean undoable;

    protected CrossTabCommand(ReportDocument document, String commandName, ReportObject target, boolean undoable)
    {
        super(document, commandName, target);
        this.undoable = undoable;
    }

    public boolean canUndo()
    {
        return undoable;
    }

    /**
     * Checks the object as it is now, then records what undo needs.
     */
    protected void setup() throws CrystalException
    {
        validateState();
        saveState();
    }

    /**
     * Runs as setup starts; by default the command's own validate.
     */
    void validateState() throws CrystalException
    {
        validate();
    }

    /**
     * Records what undo needs. The base has nothing to record.
     */
    void saveState() throws CrystalException
    {
    }

    /**
     * Runs before each redo. The base has nothing to check again.
     */
    void validateOnRedo() throws CrystalException
    {
    }

    protected void redo() throws CrystalException
    {
        validateOnRedo();
        super.redo();
    }

    /**
     * Checks on the row and column groups of a cross-tab, shared by the cross-tab commands.
     */
    protected static class GroupValidator
    {
        /**
         * The group must exist: 0 to the group count less one, among the row groups when isRow
         * is set and among the column groups otherwise.
         */
        public static void validateGroupIndex(ChartDataSource crossTab, int groupIndex, boolean isRow)
            throws InvalidArgumentException
        {
            checkRange(groupIndex, groupCount(crossTab, isRow) - 1);
        }

        /**
         * A new group may go before any group or after the last one: 0 to the group count.
         */
        public static void checkIndex(ChartDataSource crossTab, int groupIndex, boolean isRow)
            throws InvalidArgumentException
        {
            checkRange(groupIndex, groupCount(crossTab, isRow));
        }

        private static int groupCount(ChartDataSource crossTab, boolean isRow)
        {
            return isRow ? crossTab.getRowGroupCount() : crossTab.getColumnGroupCount();
        }

        private static void checkRange(int groupIndex, int last) throws InvalidArgumentException
        {
            if (groupIndex < 0 || groupIndex > last)
            {
                throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidGroupIndexError", new Integer(groupIndex));
            }
        }
    }

    /**
     * Checks on the summaries of a cross-tab.
     */
    protected static class SummaryValidator
    {
        /**
         * The summary must exist: 0 to the summary count less one.
         */
        public static void checkRemovable(ChartDataSource crossTab, int summaryIndex)
            throws InvalidArgumentException
        {
            if (summaryIndex < 0 || summaryIndex >= crossTab.getItemCount())
            {
                throw new InvalidArgumentException();
            }
        }
    }
}
