package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

/**
 * Remove a report alert.
 *
 */
public class RemoveReportAlertCommand extends ReportCommandBase
{
    /**
     * Make a RemoveReportAlertCommand. Makes sure the alert exists
     * in the report document's alerts.
     */
    public static Command create(ReportDocument doc, String name)
    throws InvalidArgumentException
    {
        // get the alert to make sure it exists
        if (doc.getContext().findAlert(name) == null)
        {
            // Existence is checked when the command is built. execute looks the alert up again by
            // the same name and relies on it still being there.
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "AlertDoesntExist");
        }


        return new RemoveReportAlertCommand(doc, name);
    }

    /**
     * Save name of alert to remove.
     */
    private RemoveReportAlertCommand(ReportDocument doc, String name)
    {
        super(doc, "RemoveReportAlertCommand");
        this.alertName = name;
    }

    /**
     * Remove the report alert, saving all values in case we are undone.
     */
    public void perform() throws CrystalException
    {
        // All fields are captured before removal so that undo can rebuild the alert.
        ReportAlert ra = getDocument().getContext().findAlert(alertName);
        this.savedEnabled = ra.isEnabled();
        this.savedName = ra.getValue1();
        this.savedText = ra.getValue2();
        this.savedDescription = ra.getValue3();
        getDocument().getContext().removeAlert(this.alertName);


    }
    /**
     * @return true;
     */
    public boolean canUndo()
    {
        return true;
    }

    /**
     * Undo: add this alert back.
     */
    public void undo() throws CrystalException
    {
        // The alert is re-added under the name it was removed by, with the saved name passed
        // separately.
        getDocument().getContext().addAlert(this.alertName, this.savedEnabled, this.savedName, this.savedText,
                                  this.savedDescription);

    }

    /** Name of alert being removed. */
    String alertName;

    /** Saved enabled state of alert being removed. */
    boolean savedEnabled;

    /** Saved name of alert being removed. */
    String savedName;

    /** Saved text of alert being removed. */
    String savedText;

    /** Saved description of alert being removed. */
    String savedDescription;
}
