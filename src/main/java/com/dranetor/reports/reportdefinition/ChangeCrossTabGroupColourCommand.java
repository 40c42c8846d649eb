/*
 * Changes the background colour of one group's format on a cross-tab data source as an undoable
 * command. create rejects a null source, builds the command and runs apply, which only validates
 * the group level and changes no colour. setup reads the current colour into oldColour, perform
 * writes newColour and undo writes oldColour back. Each of these finds the group afresh through
 * getGroupFormat, so undo relies on setup having run first.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;

public class ChangeCrossTabGroupColourCommand extends CrossTabCommand
{
    private final Color newColour;
    /**
     * Not final because it is only known once setup reads the group; null until then.
     */
    private Color oldColour;
    private final int groupLevel;
    private final boolean applyToAll;
    
    private ChangeCrossTabGroupColourCommand(final ChartDataSource ds, final Color newColour, final int groupLevel, final boolean applyToAll, final boolean doApply) {
        super(ds.getReportDocument(), "ChangeCrossTabGroupColourCommand", ds, doApply);
        this.applyToAll = applyToAll;
        this.groupLevel = groupLevel;
        this.newColour = newColour;
    }
    
    /**
     * ds must be checked here, before the constructor calls ds.getReportDocument().
     */
    public static CrossTabCommand create(final ChartDataSource ds, final Color newColour, final int groupLevel, final boolean applyToAll, final boolean doApply) throws CrystalException {
        if (ds == null) {
            throw new InvalidArgumentException();
        }
        final ChangeCrossTabGroupColourCommand cmd = new ChangeCrossTabGroupColourCommand(ds, newColour, groupLevel, applyToAll, doApply);
        cmd.apply();
        return cmd;
    }
    
    public void apply() throws InvalidArgumentException {
        CrossTabCommand.GroupValidator.validateGroupIndex((ChartDataSource)this.getTarget(), this.groupLevel, this.applyToAll);
    }
    
    void applyInitial() throws CrystalException {
        this.apply();
    }
    
    protected void setup() throws CrystalException {
        this.oldColour = this.getGroupFormat().getBackColor();
    }
    
    protected void perform() {
        this.getGroupFormat().setBackColor(this.newColour);
    }
    
    protected void undo() {
        this.getGroupFormat().setBackColor(this.oldColour);
    }
    
    /**
     * Looks up the group by level and applyToAll on every call, and asserts that one was found.
     */
    private ReportElement getGroupFormat() {
        final ReportElement groupFormat = ((FieldObject)this.getTarget()).findGroup(this.groupLevel, this.applyToAll);
        Assertions.check(groupFormat != null);
        return groupFormat;
    }
}
