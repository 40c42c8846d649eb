/*
 * Exercises the chart commands on a chart placed in the report header of a new document: grouping,
 * default titles, resetting the data grid and applying a style template. setUp builds a new
 * document, a named formula and the chart before every test, so no test sees another's changes.
 * Each test runs a command and checks the chart. Where the command can be undone, the test then
 * calls undo and checks that the earlier state comes back.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.memory.MemoryStream;
import com.dranetor.reports.formulas.FormulaInfo;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The commands that change the grouping, the data grid, the titles and the style of a chart.
 */
class ChartCommandsTest
{
    private ReportDocument document;
    private ReportContext2 report;
    private GraphObject chart;
    private DataField country;

    @BeforeEach
    void setUp() throws Exception
    {
        document = new ReportDocument();
        report = document.getContext();
        // The constant formula gives the chart a field to group on without any database.
        country = (DataField) report.createFormula("Country", FormulaField.Kind.NAMED, null, "\"NZ\"",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        ReportSection header = null;
        // The loop stops at the first report-header section; if the list had none, i.next() would
        // throw NoSuchElementException and setUp would fail.
        for (Iterator i = report.getSectionList().iterator(); header == null; )
        {
            ReportSection section = (ReportSection) i.next();
            header = section.isReportHeader() ? section : null;
        }
        InsertChartObjectCommand.createInsert(document, header, new Bounds(0, 0, 2880, 1440)).execute();
        // The chart is the only object in the header, so it sits at index 0.
        chart = (GraphObject) header.getObject(0);
    }

    /**
     * Runs the grouping command and returns it so a test can undo it; the false flag is the one
     * that is accepted on a chart with no grouping yet, as the refusal test shows.
     */
    private ReportCommandBase groupOnCountry() throws Exception
    {
        ReportCommandBase command = (ReportCommandBase) ChangeChartGroupCommand.create(chart,
            new GroupCondition(report, country, 0, SortDirection.ascending), false);
        command.execute();
        return command;
    }

    @Test
    void groupsTheChartAndUndoRemovesTheGroup() throws Exception
    {
        ReportCommandBase command = groupOnCountry();
        // After grouping, condition 0 of the current chart carries the country field instance
        // itself.
        assertSame(country, ((SectionContainer) chart.getCurrentChart()).getFormatAt(0));

        command.undo();
        assertEquals(0, ((SectionContainer) chart.getCurrentChart()).getConditionCount());
    }

    @Test
    void refusesToKeepTheGroupingOfAnUngroupedChart()
    {
        // Passing true for the last flag on an ungrouped chart is rejected while the command is
        // created, before anything runs.
        assertThrows(SaveLoadException.class, () -> ChangeChartGroupCommand.create(chart,
            new GroupCondition(report, country, 0, SortDirection.ascending), true));
    }

    @Test
    void takesTheDefaultTitlesFromTheGroupsAndUndoRestoresThem() throws Exception
    {
        groupOnCountry();
        ReportCommandBase command = UpdateChartDefaultTitlesCommand.create(document, chart);
        command.execute();
        // The subtitle is taken from the group's field, so it reads as the country field's display
        // text; undo returns it to empty.
        assertEquals(country.getDisplayText(), chart.getGraphSettings().getSubtitle());

        command.undo();
        assertEquals("", chart.getGraphSettings().getSubtitle());
    }

    @Test
    void resetsTheDataGridToAnotherKindKeepingTheOptions() throws Exception
    {
        Object options = chart.getCurrentChart().getOptions();
        ((ReportCommandBase) ResetChartGridCommand.createResetChartGrid(chart, ReportKind.CROSS_TAB)).execute();
        assertSame(ReportKind.CROSS_TAB, chart.getCurrentChart().getReportKind());
        // The check is for the same instance, so the reset changes the kind of grid but keeps the
        // options object.
        assertSame(options, chart.getCurrentChart().getOptions());
    }

    @Test
    void appliesAStyleTemplateAndUndoRestoresTheSettings() throws Exception
    {
        byte[] before = settings();
        ReportCommandBase command = (ReportCommandBase) ApplyChartStyleTemplateCommand.create(chart, new byte[] { 7, 8, 9 });
        command.execute();
        // Comparing serialized bytes checks the settings' content, so the check holds even if the
        // settings object is changed in place.
        assertFalse(Arrays.equals(before, settings()));

        command.undo();
        assertArrayEquals(before, settings());
    }

    /**
     * Writes the chart's graph settings into an in-memory archive and returns the bytes, so two
     * states can be compared by value.
     */
    private byte[] settings() throws Exception
    {
        MemoryStream buffer = new MemoryStream();
        ArchiveWriter writer = new ArchiveWriter(buffer, ReportObjectCodes.objectCode1792);
        chart.getGraphSettings().writeTo(writer);
        writer.close();
        return buffer.toByteArray();
    }
}
