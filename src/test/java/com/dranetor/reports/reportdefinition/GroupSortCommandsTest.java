/*
 * Exercises the commands that insert, reorder and change report groups and that set the record and
 * group sort fields. Two constant formulas, Country and City, give fields to group and sort on
 * without a database. The insertGroup helpers run InsertGroupAreaPairCommand and return the
 * command so a test can undo or redo it. Each test checks the group list, the group options or the
 * sort fields after execute, undo and redo.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.formulas.FormulaInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The commands that insert, order and change the groups of a report and its sort fields.
 */
class GroupSortCommandsTest
{
    private ReportDocument document;
    private ReportContext2 report;
    private DataField country;
    private DataField city;

    @BeforeEach
    void setUp() throws Exception
    {
        document = new ReportDocument();
        report = document.getContext();
        country = (DataField) report.createFormula("Country", FormulaField.Kind.NAMED, null, "\"NZ\"",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        city = (DataField) report.createFormula("City", FormulaField.Kind.NAMED, null, "\"Wellington\"",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
    }

    /**
     * Inserts a group on the field at the given position with condition 0 and the first flag true,
     * which the insert test shows leaves repeat group header on. nameField asks for a group name
     * field in the new header, which the move test relies on.
     */
    private ReportCommandBase insertGroup(DataField field, int position, boolean nameField) throws Exception
    {
        ReportCommandBase command = (ReportCommandBase) InsertGroupAreaPairCommand.create(document, field, position, 0,
            SortDirection.ascending, true, false, nameField);
        command.execute();
        return command;
    }

    private void insertGroup(DataField field, boolean nameField) throws Exception
    {
        // Position -1 appends: inserting Country and then City this way leaves Country as group 0
        // and City as group 1.
        insertGroup(field, -1, nameField);
    }

    @Test
    void insertsAGroupAtAPositionAndUndoRemovesIt() throws Exception
    {
        insertGroup(country, false);
        // Position 0 puts City before the existing Country group, giving 2 groups with City
        // outermost.
        ReportCommandBase command = insertGroup(city, 0, false);
        assertEquals(2, report.getGroupTotal());
        assertSame(city, report.getGroupDescriptor(0).getGroupCondition().getFormat());
        assertTrue(report.getGroupDescriptor(0).isRepeatGroupHeader());

        // Undo removes only the City group, and Country is back at index 0.
        command.undo();
        assertEquals(1, report.getGroupTotal());
        assertSame(country, report.getGroupDescriptor(0).getGroupCondition().getFormat());
        command.redo();
        assertSame(city, report.getGroupDescriptor(0).getGroupCondition().getFormat());
    }

    @Test
    void refusesAGroupConditionTheFieldCannotTake()
    {
        // Condition 3 is refused for this field, and the refusal comes while the command is
        // created.
        assertThrows(InvalidArgumentException.class, () -> InsertGroupAreaPairCommand.create(document, country, -1, 3,
            SortDirection.ascending, false, false, false));
    }

    @Test
    void reordersTheGroupsAndUndoRestoresTheOrder() throws Exception
    {
        insertGroup(country, false);
        insertGroup(city, false);
        GroupArea.Group outer = report.getGroupDescriptor(0);
        GroupArea.Group inner = report.getGroupDescriptor(1);
        ReportCommandBase command = ReorderGroupAreaPairCommand.create(document, Arrays.asList(inner, outer));
        command.execute();
        assertEquals(Arrays.asList(inner, outer), report.getGroupAreas());
        // Group numbers follow the new order, so inner now has number 0.
        assertEquals(0, inner.getGroupNumber());

        command.undo();
        assertEquals(Arrays.asList(outer, inner), report.getGroupAreas());
    }

    @Test
    void changesTheGroupOptionsAndUndoRestoresThem() throws Exception
    {
        insertGroup(country, false);
        GroupArea.Group group = report.getGroupDescriptor(0);
        // With false then true, the command turns repeat group header off and keep group together
        // on, as the checks below show; undo restores both.
        ReportCommandBase command = ChangeGroupOptionsCommand.create(document, group.getGroupCondition(), false, true, 0);
        command.execute();
        assertTrue(group.isKeepGroupTogether());
        assertEquals(false, group.isRepeatGroupHeader());

        command.undo();
        assertEquals(false, group.isKeepGroupTogether());
        assertTrue(group.isRepeatGroupHeader());
    }

    @Test
    void movesAGroupNameFieldToAnotherGroup() throws Exception
    {
        insertGroup(country, true);
        insertGroup(city, false);
        ReportSection header = report.getGroupDescriptor(0).getSection(0);
        // The group name field is the only object in the first group's header, at index 0.
        FieldObject2 nameField = (FieldObject2) header.getObject(0);
        // With 2, the field is moved to the second group, which is group descriptor 1.
        ReportCommandBase command = MoveGroupCommand.create(document, nameField, 2);
        command.execute();
        // createGroupNameField gives back the same field each time for a group, which is what lets
        // assertSame compare it with the field now shown.
        assertSame(report.getObjectFactory().createGroupNameField(report.getGroupDescriptor(1)), nameField.getDataField());

        command.undo();
        assertSame(report.getObjectFactory().createGroupNameField(report.getGroupDescriptor(0)), nameField.getDataField());
    }

    @Test
    void setsTheRecordSortAndRefusesASummaryOnlyGroupSort() throws Exception
    {
        ReportCommandBase command = ChangeSortFieldsCommand.setRecordSortFields(document,
            Collections.singletonList(new SortFieldSpec(city, SortDirection.descending)));
        command.execute();
        // The record sort list holds SortFieldSpec entries, hence the cast.
        assertSame(city, ((SortFieldSpec) report.getRecordSortFields().get(0)).getField());
        command.undo();
        assertTrue(report.getRecordSortFields().isEmpty());

        // City is a plain formula, not a summary, and setting it as a group sort field is refused
        // while the command is created.
        assertThrows(CommandException.class, () -> ChangeSortFieldsCommand.setGroupSortFields(document,
            Collections.singletonList(new SortFieldSpec(city, SortDirection.descending))));
    }

    @Test
    void sortsAGroupBySummaryInOneUndoStep() throws Exception
    {
        insertGroup(country, false);
        GroupArea.Group group = report.getGroupDescriptor(0);
        // A sum of City for each Country group, used as the group sort field.
        ChartItemRef total = report.getObjectFactory().createSummary(SummaryOperation.sum, false, 0, city, null, group, null);
        RunningTotalSettings topN = new RunningTotalSettings(report.getObjectFactory());
        // One command sets both the group sort field and the top-N settings, so a single undo
        // clears both.
        ReportCommandBase command = UnifiedGroupSortCommand.create(document, 1,
            new SortFieldSpec(total, SortDirection.descending), topN);
        command.execute();
        assertSame(total, ((SortFieldSpec) report.getGroupSortFields().get(0)).getField());
        // getAlignment on the group condition returns the top-N settings object given to the
        // command.
        assertSame(topN, report.getGroupDescriptor(0).getGroupCondition().getAlignment());

        command.undo();
        assertTrue(report.getGroupSortFields().isEmpty());
        assertNull(report.getGroupDescriptor(0).getGroupCondition().getAlignment());
    }
}
