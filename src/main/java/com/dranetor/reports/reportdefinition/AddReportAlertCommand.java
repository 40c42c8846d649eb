package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

public class AddReportAlertCommand extends ReportCommandBase
{
    String alertName;
    boolean enabled;
    String formula;
    String title;
    String message;

    public static Command create(ReportDocument doc, String name,
            boolean enabled, String formula, String title, String message)
    throws InvalidArgumentException
    {
        // Check to see if there is an alert with the same name already

        if(doc.getContext().findAlert(name) != null)
        {
            throw new InvalidArgumentException(
                ReportDefinitionResources.getFactory(),
                "AlertExistsOnCreate"
            );
        }
        if(name.length() == 0)
        {
            throw new InvalidArgumentException(
                ReportDefinitionResources.getFactory(),
                "AlertNameInvalid",
                name
            );
        }
        // Validation happens only here. execute() adds the alert without checking the name again.
        return new AddReportAlertCommand(doc, name, enabled, formula, title, message);
    }

    private AddReportAlertCommand(ReportDocument doc, String name,
            boolean enabled, String formula, String title, String message)
    {
        super(doc, "AddReportAlertCommand");
        this.alertName = name;
        this.enabled = enabled;
        this.formula = formula;
        this.title = title;
        this.message = message;
    }

    /**
     * Adds the alert to the report.
     */
    public void perform() throws CrystalException
    {
        getDocument().getContext().addAlert(alertName, enabled, formula, title, message);
    }

    /**
     * Determines if this command is undoable.
     * @return true if this command may be undone
     */
    public boolean canUndo()
    {
        return true;
    }

    /**
     * Undoes this command by removing the alert again.
     */
    public void undo() throws CrystalException
    {
        // Undo removes the alert by name, which relies on the name being unique, as create()
        // checks.
        getDocument().getContext().removeAlert(alertName);
    }
}
