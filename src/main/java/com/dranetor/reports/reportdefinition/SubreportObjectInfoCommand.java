/*
 * An undoable command that sets a subreport object's name, saved flag and mode. The factory
 * methods reject bad arguments and then call validate, which refuses a name already used by
 * another subreport. setup records the current name, saved flag and mode. perform writes the new
 * values and undo writes the recorded ones, both through applySubreportState.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

public class SubreportObjectInfoCommand extends ReportCommand
{
    /**
     * Filled by setup. undo writes these back, so they only hold meaningful values once setup has
     * run.
     */
    private boolean previousSavedFlag;
    private boolean newSavedFlag;
    private String previousName;
    private String newName;
    private SubreportModes.SubreportMode previousMode;
    private SubreportModes.SubreportMode newMode;
    
    /**
     * Throws for a null document, object or name, for an empty name, or for the NONE mode.
     * Otherwise it returns the command after validate has passed.
     */
    public static ReportCommandBase createSubreportCommand(final ReportDocument reportDocument, final SubreportObject subreportObject, final String s, final boolean b, final SubreportModes.SubreportMode subreportMode) throws InvalidArgumentException {
        if (reportDocument == null || subreportObject == null || s == null || s.length() == 0 || subreportMode == SubreportModes.SubreportMode.NONE) {
            throw new InvalidArgumentException();
        }
        final ReportCommand reportCommand = new SubreportObjectInfoCommand(reportDocument, subreportObject, s, b, subreportMode);
        reportCommand.validate();
        return reportCommand;
    }
    
    /**
     * Takes the mode from the options of the subreport object's report document. The empty-name
     * and NONE-mode checks happen in createSubreportCommand.
     */
    public static ReportCommandBase createDefaultSubreportCommand(final ReportDocument reportDocument, final SubreportObject subreportObject, final String s, final boolean b) throws InvalidArgumentException {
        if (reportDocument == null || subreportObject == null || s == null) {
            throw new InvalidArgumentException();
        }
        return createSubreportCommand(reportDocument, subreportObject, s, b, subreportObject.getReportDocument().getOptions().mode);
    }
    
    @Override
    public void validate() throws InvalidArgumentException {
        super.validate();
        final ReportDocument document = this.getDocument();
        final SubreportObject subreportObject = (SubreportObject)this.getTarget();
        // Keeping the current name is accepted. Any other name is refused when the document
        // already finds a subreport under it.
        if (!this.newName.equals(subreportObject.getSubreportName()) && document.findSubreport(this.newName) != null) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "SubreportNameIsDuplicate", this.newName);
        }
    }
    
    public SubreportObjectInfoCommand(final ReportDocument reportDocument, final SubreportObject subreportObject, final String newName, final boolean newSavedFlag, final SubreportModes.SubreportMode newMode) {
        super(reportDocument, "SetSubreportObjectInfoCommand", subreportObject);
        this.newSavedFlag = newSavedFlag;
        this.newName = newName;
        this.newMode = newMode;
    }
    
    @Override
    public boolean canUndo() {
        return true;
    }
    
    @Override
    protected void setup() throws CrystalException {
        final SubreportObject subreportObject = (SubreportObject)this.getTarget();
        this.previousName = subreportObject.getSubreportName();
        this.previousSavedFlag = subreportObject.getSavedFlag();
        this.previousMode = subreportObject.getSubreport().getOptions().mode;
    }
    
    @Override
    protected void perform() throws CrystalException {
        this.applySubreportState(this.newName, this.newSavedFlag, this.newMode);
    }
    
    @Override
    protected void undo() throws CrystalException {
        this.applySubreportState(this.previousName, this.previousSavedFlag, this.previousMode);
    }
    
    /**
     * Sets the name and mode on the subreport and the saved flag on the object. Both perform and
     * undo share this path.
     */
    private void applySubreportState(final String s, final boolean b, final SubreportModes.SubreportMode mode) {
        final SubreportObject subreportObject = (SubreportObject)this.getTarget();
        subreportObject.getSubreport().setName(s);
        subreportObject.setSavedFlag(b);
        subreportObject.getSubreport().getOptions().mode = mode;
    }
}
