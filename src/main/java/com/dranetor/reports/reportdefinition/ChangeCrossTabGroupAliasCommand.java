/*
 * Renames the alias of one row or column group of a cross-tab data source, with undo. create
 * requires a source and a non-blank alias and validates before returning the command. setup
 * records the group's current formula text; perform writes the new alias into it and undo writes
 * the recorded one back. Each of these finds the group afresh through getGroup. Validation runs
 * again on redo, so a clash that has appeared since creation is still caught.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;

public class ChangeCrossTabGroupAliasCommand extends CrossTabCommand {
    private int groupIndex;
    private boolean isRowGroup;
    private String oldAlias;
    private String newAlias;

    private ChangeCrossTabGroupAliasCommand(ChartDataSource source, int _groupIndex, boolean isRow, String _newAlias, boolean bUseNewGUID) {
        super(source.getReportDocument(), "ChangeCrossTabGroupAliasCommand", source, bUseNewGUID);
        this.groupIndex = _groupIndex;
        this.isRowGroup = isRow;
        this.newAlias = _newAlias;
    }

    public static CrossTabCommand create(ChartDataSource source, String newAlias, int groupIndex, boolean isRowGroup, boolean bUseNewGUID) throws CrystalException {
        // A blank alias such as "  " trims to length zero and is rejected, just like a null alias
        // or a null source.
        if (source != null && newAlias != null && newAlias.trim().length() != 0) {
            ChangeCrossTabGroupAliasCommand commandObj = new ChangeCrossTabGroupAliasCommand(source, groupIndex, isRowGroup, newAlias, bUseNewGUID);
            commandObj.validate();
            return commandObj;
        }
        throw new com.dranetor.reports.common.CommandException();
    }

    @Override
    public void validate() throws com.dranetor.reports.common.InvalidArgumentException {
        ChartDataSource dataSrc = (ChartDataSource) getTarget();
        // The range check runs first; the two cases below are only reached for an index it
        // accepts.
        CrossTabCommand.GroupValidator.validateGroupIndex(dataSrc, this.groupIndex, this.isRowGroup);
        String errorMsg = null;
        Object[] args = null;
        // Group 0 is refused even when it is in range, reported as InvalidGridGroupIndex with 0 as
        // its argument.
        if (this.groupIndex == 0) {
            errorMsg = "InvalidGridGroupIndex";
            args = new Object[1];
            args[0] = new Integer(0);
        } else if (GroupAliases.isAliasInUse(dataSrc, this.newAlias, this.groupIndex, this.isRowGroup)) {
            errorMsg = "GroupAliasAlreadyUsed";
            args = new Object[1];
            args[0] = this.newAlias;
        }
        if (errorMsg != null) {
            throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), errorMsg, args);
        }
    }

    @Override
    void validateOnRedo() throws CrystalException {
        validate();
    }

    @Override
    protected void setup() throws CrystalException {
        // The alias is kept as the group's formula text, so that text is what undo restores.
        this.oldAlias = getGroup().getFormulaText();
    }

    @Override
    protected void perform() {
        getGroup().setFormulaText(this.newAlias);
    }

    @Override
    protected void undo() {
        getGroup().setFormulaText(this.oldAlias);
    }

    /**
     * Looks the group up by index and the row or column flag on every call instead of caching it,
     * and asserts that a group was found.
     */
    private ReportElement getGroup() {
        FieldObject fieldObj = (FieldObject) getTarget();
        ReportElement result = fieldObj.findGroup(this.groupIndex, this.isRowGroup);
        com.dranetor.reports.common.debug.Assertions.check(result != null);
        return result;
    }
}
