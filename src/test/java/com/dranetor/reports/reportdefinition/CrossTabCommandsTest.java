/*
 * Tests the commands that add a group to a cross-tab, change a group's sort direction, insert a
 * summary and change the cross-tab's format, each through execute, undo and, where used, redo.
 * setUp builds a new document, places a cross-tab in its report header and connects an in-memory
 * H2 table ORDERS. That table's SHIFT column becomes the report field that every group in these
 * tests is made on. Two tests expect create itself to refuse bad input. The last test builds an
 * AxisMemberDisplay on a proxy dimension.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;
import com.dranetor.sofa.ISCOAxisDimension;

import java.lang.reflect.Proxy;
import java.sql.DriverManager;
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
        // The loop stops at the first section whose isReportHeader is true. It never checks
        // hasNext, so it relies on a new document having a report header section.
        for (Iterator i = report.getSectionList().iterator(); header == null; )
        {
            ReportSection section = (ReportSection) i.next();
            header = section.isReportHeader() ? section : null;
        }
        // The cross-tab is read back as object 0, so the header must hold no other object before
        // it.
        InsertCrossTabObjectCommand.create(document, header, new TwipPoint(0, 0)).execute();
        crossTab = (ChartDataSource) header.getObject(0);
        // nanoTime gives each run its own in-memory database name, so no test sees a table made by
        // another.
        String url = "jdbc:h2:mem:crosstab" + System.nanoTime();
        // This connection is left open because an H2 in-memory database is dropped when its last
        // connection closes. The report's own connection reaches the database later by URL.
        DriverManager.getConnection(url).prepareStatement("CREATE TABLE ORDERS (SHIFT VARCHAR(10))").execute();
        ValueFormatter connection = new MapObject().createConnection("JDBC", "orders", DataInterface.getConnectionScope());
        // The report's connection finds the database only through the JDBC connection string
        // property set here.
        new DatabaseConnection(report.getDataInterface(), connection)
            .setProperty("JDBC Connection String", StringValue.fromString(url));
        // Adding the table gives the report the field {ORDERS.SHIFT}, which the next line looks
        // up.
        report.getDataInterface().addTable(connection.readTable("ORDERS"), true, true);
        shift = report.getFieldManager().getFieldByName("{ORDERS.SHIFT}");
    }

    @Test
    void addsARowGroupAndChangesItsSortOrderUndoably() throws Exception
    {
        // The int 1 names the first group, which is read back below at index 0. The first boolean
        // picks row groups; the column test passes false in the same place.
        ReportCommandBase add = (ReportCommandBase) ChangeCrossTabGroupCommand.create(crossTab,
            new GroupCondition(report, shift, 0, SortDirection.ascending), 1, true, true);
        add.execute();
        assertEquals(1, crossTab.getRowGroupCount());
        assertSame(shift, crossTab.getRowGroup(0).getFormat());

        // The sort command addresses the group by the same number 1, counting from 1.
        // getLeftSection reports the direction the group now carries.
        ReportCommandBase command = ChangeCrossTabGroupSortCommand.create(crossTab, true, 1, SortDirection.descending);
        command.execute();
        assertSame(SortDirection.descending, crossTab.getRowGroup(0).getLeftSection());
        command.undo();
        assertSame(SortDirection.ascending, crossTab.getRowGroup(0).getLeftSection());

        // Undoing the add leaves no row group. Redo puts back the same field, which is checked by
        // identity.
        add.undo();
        assertEquals(0, crossTab.getRowGroupCount());
        add.redo();
        assertSame(shift, crossTab.getRowGroup(0).getFormat());
    }

    @Test
    void changesTheSortOrderOfAColumnGroupUndoably() throws Exception
    {
        ChangeCrossTabGroupCommand.create(crossTab, new GroupCondition(report, shift, 0, SortDirection.ascending), 1,
            false, true).execute();
        // The row/column flag is false here, so the command acts on column group 1, read back as
        // getColumnGroup(0).
        ReportCommandBase command = ChangeCrossTabGroupSortCommand.create(crossTab, false, 1, SortDirection.descending);
        command.execute();
        assertSame(SortDirection.descending, crossTab.getColumnGroup(0).getLeftSection());
        command.undo();
        assertSame(SortDirection.ascending, crossTab.getColumnGroup(0).getLeftSection());
    }

    @Test
    void insertsASummaryAndChangesTheFormattingUndoably() throws Exception
    {
        // A new cross-tab already holds one item, kept here to show that undo restores it.
        ChartItemRef placeholder = crossTab.getItem(0);
        ChartItemRef count = report.getObjectFactory().createCrossTab(crossTab, shift, SummaryOperation.count, null, 0,
            AbstractFieldDef.CrossTabLocation.CELL, 0);
        ReportCommandBase insert = InsertCrossTabSummaryCommand.create(crossTab, count, true);
        insert.execute();
        assertSame(count, crossTab.getItem(0));
        // The count stays 1, so the summary takes the placeholder's place rather than being added
        // beside it.
        assertEquals(1, crossTab.getItemCount());
        insert.undo();
        assertSame(placeholder, crossTab.getItem(0));
        insert.redo();
        assertSame(count, crossTab.getItem(0));

        TextFormatOptions bold = new TextFormatOptions();
        bold.setBold(true);
        // The bold option is applied to the whole cross-tab's format, which getFormat reads back
        // after each step.
        ReportCommandBase format = ChangeCrossTabFormattingCommand.create(document, crossTab, bold,
            CrossTabFormatSource.Kind.CUSTOM, true, true);
        format.execute();
        assertTrue(crossTab.getFormat().isBold());
        format.undo();
        assertFalse(crossTab.getFormat().isBold());
        format.redo();
        assertTrue(crossTab.getFormat().isBold());
    }

    @Test
    void refusesToGroupByAParameter() throws Exception
    {
        // Creates Shift with the TIME type, found afterwards with getChildByName. The refusal
        // comes from create, so no group command is ever built.
        InternalFormulaCommand.create(document, "Shift", "Shift", ValueType.TIME).execute();
        DataField2 parameter = report.getObjectFactory().getChildByName("Shift");
        assertThrows(CommandException.class, () -> ChangeCrossTabGroupCommand.create(crossTab,
            new GroupCondition(report, parameter, 0, SortDirection.ascending), 1, true, true));
    }

    @Test
    void refusesToSortAGroupTheCrossTabDoesNotHave()
    {
        // A new cross-tab has no row group, so there is no group 1 to sort.
        assertThrows(CommandException.class,
            () -> ChangeCrossTabGroupSortCommand.create(crossTab, true, 1, SortDirection.descending));
    }

    @Test
    void readsTheMemberDisplayModeFromTheAxisInfoOfItsDimension()
    {
        // The proxy answers every method of the interface with the same AxisInfo string. A method
        // whose return type can't take a String would fail with ClassCastException, so the test
        // depends on AxisMemberDisplay calling only methods that return one.
        ISCOAxisDimension dimension = (ISCOAxisDimension) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { ISCOAxisDimension.class }, (proxy, method, args) -> "<AxisInfo MemberDisplayValue=\"1\"/>");
        // A MemberDisplayValue of 1 in that string is expected to give nameMode.
        assertSame(AxisMemberDisplay.DisplayMode.nameMode, new AxisMemberDisplay(dimension).getDisplayMode(true));
    }
}
