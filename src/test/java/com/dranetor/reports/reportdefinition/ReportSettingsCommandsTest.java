/*
 * Runs the report-settings commands against a new empty document made before each test. Each
 * command is executed, checked on the document or its context, then undone, and in some tests
 * redone or followed by another command. Commands come from static create methods. Some refuse bad
 * input when they are created, not when they execute.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.enums.ReportKind;

import java.time.Duration;

import org.apache.poi.hpsf.SummaryInformation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The summary information, report kind and alerts of an empty report.
 */
class ReportSettingsCommandsTest
{
    private ReportDocument document;
    private ReportContext2 context;

    @BeforeEach
    void createReport()
    {
        document = new ReportDocument();
        context = document.getContext();
    }

    @Test
    void summaryInfoIsSetAndUndone() throws Exception
    {
        // A POI summary information property set with only title and author set.
        SummaryInformation info = new SummaryInformation();
        info.setTitle("Sales");
        info.setAuthor("Ada");
        ReportCommandBase command = (ReportCommandBase) SetSummaryInfoCommand.create(document, info);
        command.execute();
        assertEquals("Sales", document.getTitle());
        assertEquals("Ada", document.getAuthor());
        // Subject was never set, yet it reads as empty after execute. Undo returns title and
        // author to null.
        assertEquals("", document.getSubject());

        command.undo();
        assertNull(document.getTitle());
        assertNull(document.getAuthor());
    }

    @Test
    void aFixedReportKindCannotBeChangedAgain() throws Exception
    {
        ReportCommandBase command = ChangeReportKindCommand.create(document, ReportKind.fixed);
        command.execute();
        assertSame(ReportKind.fixed, context.getReportKind());
        // Once the kind is fixed, the change back is refused when the command is created, before
        // anything executes.
        assertThrows(CommandException.class, () -> ChangeReportKindCommand.create(document, ReportKind.defaultLayout));

        // Undo of the first command still restores the default layout.
        command.undo();
        assertSame(ReportKind.defaultLayout, context.getReportKind());
    }

    @Test
    void alertsAreAddedChangedAndRemovedWithUndo() throws Exception
    {
        ReportCommandBase add = (ReportCommandBase) AddReportAlertCommand.create(document, "Late", true,
            "{@Days} > 30", "Late payment", "Overdue");
        add.execute();
        // "late" differs from the existing "Late" only in case and is still refused, so alert
        // names clash regardless of case.
        assertThrows(InvalidArgumentException.class,
            () -> AddReportAlertCommand.create(document, "late", true, "true", "", ""));

        ReportCommandBase change = (ReportCommandBase) ChangeReportAlertPropertiesCommand.create(document, "Late",
            "VeryLate", "{@Days} > 60", "Very late", "Call", false);
        change.execute();
        // A rename leaves no alert under the old name.
        assertNull(context.findAlert("Late"));
        ReportAlert alert = context.findAlert("VeryLate");
        assertEquals("{@Days} > 60", alert.getValue1());
        assertFalse(alert.isEnabled());
        // Undo restores the old name and the old values together and drops the new name.
        change.undo();
        alert = context.findAlert("Late");
        assertEquals("{@Days} > 30", alert.getValue1());
        assertEquals("Late payment", alert.getValue2());
        assertNull(context.findAlert("VeryLate"));

        ReportCommandBase remove = (ReportCommandBase) RemoveReportAlertCommand.create(document, "Late");
        remove.execute();
        assertEquals(0, context.countAlerts(false));
        remove.undo();
        alert = context.findAlert("Late");
        assertEquals("Overdue", alert.getValue3());
        // The restored alert is enabled again, so it counts with the enabled-only flag as well.
        assertEquals(1, context.countAlerts(true));

        add.undo();
        assertNull(context.findAlert("Late"));
    }

    @Test
    void allAlertsAreCountedWhenNotOnlyTheEnabledOnes() throws Exception
    {
        ((ReportCommandBase) AddReportAlertCommand.create(document, "Late", false, "true", "", "")).execute();
        // The count runs under a five-second limit and its result is compared. With false it
        // counts the disabled alert, and with true it does not.
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> context.countAlerts(false)));
        assertEquals(0, context.countAlerts(true));
    }
}
