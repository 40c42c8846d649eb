package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.value.ValueType;

import java.util.Iterator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The commands that change the groups of a cross-tab.
 */
class CrossTabCommandsTest
{
    private ReportDocument document;
    private ReportContext2 report;
    private ChartDataSource crossTab;
    private DataField2 shift;

    @BeforeEach
    void setUp() throws Exception
    {
        document = new ReportDocument();
        report = document.getContext();
        ReportSection header = null;
        for (Iterator i = report.getSectionList().iterator(); header == null; )
        {
            ReportSection section = (ReportSection) i.next();
            header = section.isReportHeader() ? section : null;
        }
        InsertCrossTabObjectCommand.create(document, header, new TwipPoint(0, 0)).execute();
        crossTab = (ChartDataSource) header.getObject(0);
        InternalFormulaCommand.create(document, "Shift", "Shift", ValueType.TIME).execute();
        shift = report.getObjectFactory().getChildByName("Shift");
    }

    @Test
    void addsARowGroupAndChangesItsSortOrderUndoably() throws Exception
    {
        ChangeCrossTabGroupCommand.create(crossTab, new GroupCondition(report, shift, 0, SortDirection.ascending), 1,
            true, true).execute();
        assertEquals(1, crossTab.getRowGroupCount());
        assertSame(shift, crossTab.getRowGroup(0).getFormat());

        ReportCommandBase command = ChangeCrossTabGroupSortCommand.create(crossTab, true, 1, SortDirection.descending);
        command.execute();
        assertSame(SortDirection.descending, crossTab.getRowGroup(0).getLeftSection());
        command.undo();
        assertSame(SortDirection.ascending, crossTab.getRowGroup(0).getLeftSection());
    }

    @Test
    void refusesToSortAGroupTheCrossTabDoesNotHave()
    {
        assertThrows(CommandException.class,
            () -> ChangeCrossTabGroupSortCommand.create(crossTab, true, 1, SortDirection.descending));
    }
}
