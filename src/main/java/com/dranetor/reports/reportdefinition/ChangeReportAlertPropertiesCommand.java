/*
 * Renames a report alert and replaces its three values and enabled flag as one undoable command.
 * create checks the input against the document's alerts and only then builds the command; nothing
 * changes until perform. perform snapshots the alert's current values and flag, then applies the
 * new ones. undo calls updateAlert with the two names swapped, so the alert is renamed back along
 * with its old values.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

public class ChangeReportAlertPropertiesCommand extends ReportCommandBase
{
    String alertName;
    String newAlertName;
    String oldValue1;
    String newValue1;
    String oldValue2;
    String newValue2;
    String oldValue3;
    String newValue3;
    boolean oldEnabled;
    boolean newEnabled;
    
    public static Command create(final ReportDocument doc, final String currAlertName, final String newAlertName, final String val1, final String val2, final String val3, final boolean enabled) throws InvalidArgumentException {
        // The alert must already exist under currAlertName, or InvalidArgumentException with
        // AlertDoesntExist is thrown.
        final ReportAlert oldAlert = doc.getContext().findAlert(currAlertName);
        if (oldAlert == null) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "AlertDoesntExist", currAlertName);
        }
        // A rename that changes only case, such as Late to LATE, skips the collision lookup; any
        // other new name must not belong to an existing alert.
        if (!currAlertName.equalsIgnoreCase(newAlertName) && doc.getContext().findAlert(newAlertName) != null) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "AlertExistsOnRename", newAlertName);
        }
        if (newAlertName.length() == 0) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "AlertNameInvalid", newAlertName);
        }
        final ChangeReportAlertPropertiesCommand cmd = new ChangeReportAlertPropertiesCommand(doc, currAlertName, newAlertName, val1, val2, val3, enabled);
        return cmd;
    }
    
    private ChangeReportAlertPropertiesCommand(final ReportDocument doc, final String currAlertName, final String newAlertName, final String val1, final String val2, final String val3, final boolean enabled) {
        super(doc, "ChangeReportAlertPropertiesCommand");
        this.alertName = currAlertName;
        this.newAlertName = newAlertName;
        this.newValue1 = val1;
        this.newEnabled = enabled;
        this.newValue2 = val2;
        this.newValue3 = val3;
    }
    
    public void perform() throws CrystalException {
        // Old values are taken here rather than in create, so they reflect the alert at the moment
        // it is changed. They must be read before updateAlert overwrites them.
        final ReportAlert alert = this.getDocument().getContext().findAlert(this.alertName);
        this.oldValue1 = alert.getValue1();
        this.oldEnabled = alert.isEnabled();
        this.oldValue2 = alert.getValue2();
        this.oldValue3 = alert.getValue3();
        this.getDocument().getContext().updateAlert(this.alertName, this.newAlertName, this.newEnabled, this.newValue1, this.newValue2, this.newValue3);
    }
    
    public boolean canUndo() {
        return true;
    }
    
    public void undo() throws CrystalException {
        // After perform the alert lives under newAlertName, so it is found by that name and given
        // alertName back.
        this.getDocument().getContext().updateAlert(this.newAlertName, this.alertName, this.oldEnabled, this.oldValue1, this.oldValue2, this.oldValue3);
    }
}
