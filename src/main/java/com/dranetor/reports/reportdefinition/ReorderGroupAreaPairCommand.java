/*
 * Reorders the report's group areas to match a caller's list, as an undoable command. create
 * rejects null input, copies the list and validates it before returning. setup turns the desired
 * order into an array of indices into the current order. perform rebuilds the group array by
 * reading through that array, and undo puts each group back at the index it came from. When info
 * logging is enabled, each phase is wrapped in enter and exit log entries.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReorderGroupAreaPairCommand extends ReportCommandBase
{
    private static String commandName;
    private static Logger logger;
    /**
     * A copy made in the constructor, so changes to the caller's list after create do not reach
     * the command.
     */
    private final List groupAreaPairs;
    /**
     * permutation[i] is the original index of the group that should end at position i; setup fills
     * it.
     */
    private int[] permutation;
    
    public static ReportCommandBase create(final ReportDocument document, final List groupAreaPairList) throws InvalidArgumentException {
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            final Object[] extraArgs = { "groupAreaPairList=" + CommandLog.collectionToString(groupAreaPairList) };
            CommandLog.logEnterExitWithArgs(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, null, true, document, extraArgs);
        }
        if (document == null || groupAreaPairList == null) {
            throw new InvalidArgumentException();
        }
        final ReorderGroupAreaPairCommand command = new ReorderGroupAreaPairCommand(document, groupAreaPairList);
        command.validate();
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, command, false, document, null);
        }
        return command;
    }
    
    private ReorderGroupAreaPairCommand(final ReportDocument document, final List groupAreaPairList) {
        super(document, ReorderGroupAreaPairCommand.commandName);
        this.groupAreaPairs = new ArrayList(groupAreaPairList);
    }
    
    /**
     * The list must have exactly as many entries as the model has groups and must contain every
     * current group. With groups A, B, C, the list C, A, B passes, the list A, B fails on size,
     * and the list A, A, B fails because C is missing.
     */
    public void validate() throws InvalidArgumentException {
        if (this.groupAreaPairs.size() != this.getModel().getGroupTotal()) {
            throw new InvalidArgumentException();
        }
        final List groupList = this.getModel().getGroupAreas();
        if (!this.groupAreaPairs.containsAll(groupList)) {
            throw new InvalidArgumentException();
        }
    }
    
    protected void setup() throws CrystalException {
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, this, true, this.getDocument());
        }
        // Validation is repeated so the list is checked against the model as it stands when setup
        // runs, not only as it stood when create ran.
        this.validate();
        final ReportContext2 rc = this.getModel();
        int groupCount = rc.getGroupTotal();
        Assertions.check(groupCount == this.groupAreaPairs.size());
        final List origList = new ArrayList();
        for (int i = 0; i < groupCount; ++i) {
            origList.add(rc.getGroupAreaAt(i));
        }
        this.permutation = new int[this.groupAreaPairs.size()];
        for (int i = 0; i < this.groupAreaPairs.size(); ++i) {
            final GroupArea groupPair = (GroupArea)this.groupAreaPairs.get(i);
            // Example: current order A, B, C and desired order C, A, B give permutation 2, 0, 1.
            final int count = origList.indexOf(groupPair);
            this.permutation[i] = count;
        }
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, this, false, this.getDocument());
        }
    }
    
    protected void perform() throws CrystalException {
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, this, true, this.getDocument());
        }
        final ReportContext2 rc = this.getModel();
        final int groupCount = rc.getGroupTotal();
        final GroupArea[] newList = new GroupArea[groupCount];
        for (int i = 0; i < groupCount; ++i) {
            // Reads the old order through the permutation before setGroupAreas replaces it; with
            // 2, 0, 1 the new order is C, A, B.
            newList[i] = rc.getGroupAreaAt(this.permutation[i]);
        }
        rc.setGroupAreas(newList);
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, this, false, this.getDocument());
        }
    }
    
    protected void undo() throws CrystalException {
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, this, true, this.getDocument());
        }
        final ReportContext2 rc = this.getModel();
        final int groupCount = rc.getGroupTotal();
        final GroupArea[] newList = new GroupArea[groupCount];
        for (int i = 0; i < groupCount; ++i) {
            final GroupArea.Group groupat = rc.getGroupAreaAt(i);
            // Inverts the permutation by sending each current group back to its original index.
            // With 2, 0, 1, C returns to 2, A to 0 and B to 1, restoring A, B, C.
            newList[this.permutation[i]] = groupat;
        }
        rc.setGroupAreas(newList);
        if (ReorderGroupAreaPairCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(ReorderGroupAreaPairCommand.logger, ReportCommandBase.infoLevel, ReorderGroupAreaPairCommand.commandName, this, false, this.getDocument());
        }
    }
    
    public boolean canUndo() {
        return true;
    }
    
    static {
        // Runs once when the class loads, so commandName and logger are set before create or any
        // logging uses them.
        ReorderGroupAreaPairCommand.commandName = "ReorderGroupAreaPairCommand";
        ReorderGroupAreaPairCommand.logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + ReorderGroupAreaPairCommand.commandName);
    }
}
