/*
 * Gives single-object commands their undo flag and the shared order of setup, undo and redo. setup
 * validates, then saves state. undo first runs the base undo and then, where saveState kept a
 * snapshot, reads the target's saved contents back into it. redo runs validateOnRedo before the
 * base redo. Subclasses change behaviour by overriding these hooks, and the nested validators hold
 * the index checks the cross-tab commands share.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.memory.MemoryStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the commands on one report object that are created undoable or not: cross-tab, text and
 * object property commands. setup runs validateState, then saveState; a redo checks again, through
 * validateOnRedo, what may have changed since the command first ran. By default an undoable command
 * on a cross-tab saves the cross-tab's contents in saveState and undo reads them back into it;
 * a command that keeps its own undo state overrides both.
 */
public abstract class CrossTabCommand extends ReportCommand
{
    private final boolean undoable;
    /**
     * Holds the target's contents as written by saveState. It is null when the command is not
     * undoable, when the target is not a ChartDataSource, or when a subclass's setup never calls
     * saveState.
     */
    private InputStream savedState;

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
        // Validation comes first so that nothing is saved for a command that is refused.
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
     * Records what undo needs: the contents of the target cross-tab, when the command is undoable.
     */
    void saveState() throws CrystalException
    {
        // Nothing is kept for a command that cannot be undone or whose target is not a
        // ChartDataSource; savedState then stays null and undo restores nothing.
        if (!undoable || !(getTarget() instanceof ChartDataSource))
        {
            return;
        }
        MemoryStream buffer = new MemoryStream();
        ArchiveWriter output = new ArchiveWriter(buffer, ReportObjectCodes.objectCode1792);
        try
        {
            getTarget().write(output);
        }
        catch (ArchiveException e)
        {
            // A failed write is reported as a modification error that names the command and the
            // object.
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2",
                new String[] {getCommandName(), getTarget().getName()});
        }
        finally
        {
            // The writer is closed whether or not writing succeeded, and the buffer's input stream
            // is taken only after a successful write.
            output.close();
        }
        savedState = buffer.getInputStream();
    }

    /**
     * Reads the contents saveState saved back into the same cross-tab. Without them (a command
     * that keeps its own undo state) there is nothing to put back here.
     */
    protected void undo() throws CrystalException
    {
        // The base undo runs before the contents are restored, so it still sees the object in its
        // changed state.
        super.undo();
        if (savedState == null)
        {
            return;
        }
        ReportObject crossTab = getTarget();
        ArchiveReader input = null;
        try
        {
            // Rewinding lets the same snapshot be read again when the command is undone a second
            // time after a redo.
            savedState.reset();
            input = new ArchiveReader(savedState, ReportObjectCodes.objectCode1792);
            // write starts with the type code, which read expects to be read already; the cast
            // picks the object's own read rather than the static one that makes a new object.
            input.readShort();
            crossTab.read(input, (FieldObjectSource) crossTab.getSection());
        }
        catch (IOException | ArchiveException e)
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2",
                new String[] {getCommandName(), crossTab.getName()});
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
        }
    }

    /**
     * Runs before each redo. The base has nothing to check again.
     */
    void validateOnRedo() throws CrystalException
    {
    }

    protected void redo() throws CrystalException
    {
        // The redo check runs before anything is redone, so when it throws, super.redo is never
        // reached.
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
            // The last valid index is the count less one: with 3 row groups, 0 to 2 pass and 3
            // fails, and with no groups every index fails.
            checkRange(groupIndex, groupCount(crossTab, isRow) - 1);
        }

        /**
         * A new group may go before any group or after the last one: 0 to the group count.
         */
        public static void checkIndex(ChartDataSource crossTab, int groupIndex, boolean isRow)
            throws InvalidArgumentException
        {
            // The count itself is allowed so that a group can be appended: with 3 column groups, 0
            // to 3 pass.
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
                // The refused index goes with the message, so the error names it.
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
            // With 2 summaries, indexes 0 and 1 pass; 2 or any negative index is refused.
            if (summaryIndex < 0 || summaryIndex >= crossTab.getItemCount())
            {
                throw new InvalidArgumentException();
            }
        }
    }
}
