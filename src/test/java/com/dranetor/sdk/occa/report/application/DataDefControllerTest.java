/*
 * Tests the controllers reached through a ReportClientDocument's DataDefController: groups, sorts
 * and Top-N sorts, result fields, formula fields, running totals and custom functions. Each test
 * opens its own sample report and makes changes through the controllers. It then checks the data
 * definition, and in places undoes steps or saves and reopens the report to see what persists.
 * Errors are checked by the exact ReportSDKException message.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.data.CustomFunction;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.RunningTotalField;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.SummaryField;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.data.TopNSort;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.junit.jupiter.api.Test;

class DataDefControllerTest
{
    /**
     * Columns are picked by position: ID is 0, COUNTRY is 1, and any other name gives 2, the
     * AMOUNT column.
     */
    private static IField field(ReportClientDocument document, String name) throws Exception
    {
        return document.getDatabaseController().getDatabase().getTables().getTable(0).getDataFields()
            .getField(name.equals("ID") ? 0 : name.equals("COUNTRY") ? 1 : 2);
    }

    /**
     * Groups are added, found, modified, moved and removed, each with its group sort and undone in
     * one step with it; a field the report does not hold gives the SDK's error.
     */
    @Test
    void groups() throws Exception
    {
        try (SampleReport sample = new SampleReport("groups"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            DataDefController dataDef = document.getDataDefController();
            GroupController groups = dataDef.getGroupController();
            IDataDefinition definition = dataDef.getDataDefinition();
            assertTrue(groups.canGroupOn(field(document, "ID")));
            // The report already holds one group, on COUNTRY, so the new group is appended at
            // index 1. Each group comes with its own group sort, giving 2 of each.
            assertEquals(1, groups.add(-1, "{ORDERS.ID}"));
            assertTrue(document.getIsModified());
            assertEquals(2, definition.getGroups().size());
            assertEquals(2, definition.getGroupSorts().size());
            IField id = field(document, "ID");
            assertEquals(1, groups.findGroup(id).getGroupIndex());

            // Moving the group moves its group sort with it.
            groups.move(1, 0);
            assertEquals("{ORDERS.ID}", definition.getGroups().getGroup(0).getConditionField().getFormulaForm());
            assertEquals("{ORDERS.ID}", definition.getGroupSorts().getSort(0).getSortField().getFormulaForm());
            Group byAmount = new Group();
            byAmount.setConditionField(field(document, "AMOUNT"));
            groups.modify(0, byAmount);
            // Changing byAmount after modify is checked not to reach the stored group, which stays
            // on AMOUNT.
            byAmount.setConditionField(id);
            assertEquals("{ORDERS.AMOUNT}", definition.getGroups().getGroup(0).getConditionField().getFormulaForm());
            assertEquals("{ORDERS.AMOUNT}", definition.getGroupSorts().getSort(0).getSortField().getFormulaForm());
            groups.remove(0);
            assertEquals(1, definition.getGroups().size());
            assertNull(groups.findGroup(id));
            // Each undo reverts one step, newest first: undoing remove puts AMOUNT first, undoing
            // modify gives ID, undoing move gives COUNTRY, and undoing add leaves only COUNTRY.
            String[] undone = {"{ORDERS.AMOUNT}", "{ORDERS.ID}", "{ORDERS.COUNTRY}", "{ORDERS.COUNTRY}"};
            for (int i = 0; i < undone.length; i++)
            {
                document.getUndoManager().undo();
                // The first three undos leave two group sorts; the fourth, which undoes the add,
                // leaves one.
                assertEquals(i < 3 ? 2 : 1, definition.getGroupSorts().size());
                assertEquals(definition.getGroups().size(), definition.getGroupSorts().size());
                assertEquals(undone[i], definition.getGroupSorts().getSort(0).getSortField().getFormulaForm());
            }

            // PRICE is not a column of ORDERS, so add fails with the SDK's message.
            ReportSDKException e = assertThrows(ReportSDKException.class, () -> groups.add(-1, "{ORDERS.PRICE}"));
            assertEquals("The field was not found.", e.getMessage());
            document.close();
        }
    }

    /**
     * Record sorts come after the group sorts; a group sort becomes a Top-N sort, whose summary
     * follows its group when a saved report's groups move or change.
     */
    @Test
    void recordSortsGroupSortsAndTopN() throws Exception
    {
        try (SampleReport sample = new SampleReport("sorts"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            DataDefController dataDef = document.getDataDefController();
            SortController sorts = dataDef.getSortController();
            IDataDefinition definition = dataDef.getDataDefinition();
            Sort byAmount = new Sort();
            byAmount.setSortField(field(document, "AMOUNT"));
            byAmount.setDirection(SortDirection.descendingOrder);
            // An ID record sort already exists, so the new sort lands at record index 1. getSorts
            // counts the one group sort plus two record sorts, which makes 3.
            assertEquals(1, sorts.add(-1, byAmount));
            assertEquals(2, definition.getRecordSorts().size());
            assertEquals(3, definition.getSorts().size());
            // Indexes here are into the combined list: group sort 0, ID 1, AMOUNT 2. Moving 2 to 1
            // makes AMOUNT the first record sort.
            sorts.move(2, 1);
            assertEquals("{ORDERS.AMOUNT}", definition.getRecordSorts().getSort(0).getSortField().getFormulaForm());
            // Combined index 1 is now AMOUNT, so removing it leaves ID first.
            sorts.remove(1);
            assertEquals("{ORDERS.ID}", definition.getRecordSorts().getSort(0).getSortField().getFormulaForm());

            SummaryField total = new SummaryField();
            total.setSummarizedField(field(document, "AMOUNT"));
            total.setGroup(definition.getGroups().getGroup(0));
            TopNSort topTwo = new TopNSort();
            topTwo.setSortField(total);
            topTwo.setDirection(SortDirection.descendingOrder);
            topTwo.setNIndividualGroups(2);
            topTwo.setNotInTopBottomName("Others");
            // The Top-N sort replaces group 0's sort: the two groups with the largest AMOUNT sums,
            // the rest named Others.
            dataDef.getGroupSortController().modify(0, topTwo);
            assertEquals(2, ((TopNSort) definition.getGroupSorts().getSort(0)).getNIndividualGroups());
            // removing the group sort, or the summary it sorts on, gives the group its own sort back
            sorts.remove(0);
            assertEquals("{ORDERS.COUNTRY}", definition.getGroupSorts().getSort(0).getSortField().getFormulaForm());
            dataDef.getGroupSortController().modify(0, topTwo);
            // Adding the summary as a result field and removing it again drops the Top-N sort, as
            // the comment above says.
            dataDef.getResultFieldController().add(-1, total);
            dataDef.getResultFieldController().remove(total);
            assertEquals("{ORDERS.COUNTRY}", definition.getGroupSorts().getSort(0).getSortField().getFormulaForm());
            // Undoing the removal brings the Top-N sort on the summary back.
            document.getUndoManager().undo();
            assertEquals(total.getFormulaForm(), definition.getGroupSorts().getSort(0).getSortField().getFormulaForm());
            // Saved so that the reopened report below starts with the Top-N sort.
            document.save();
            document.close();

            document = DatabaseControllerTest.open(sample);
            dataDef = document.getDataDefController();
            definition = dataDef.getDataDefinition();
            dataDef.getGroupController().add(-1, "{ORDERS.ID}");
            // The ID group is appended at 1; moving group 0 (COUNTRY) to 1 takes the Top-N sort
            // with it, and its summary now names group index 1.
            dataDef.getGroupController().move(0, 1);
            assertEquals(1, ((SummaryField) definition.getGroupSorts().getSort(1).getSortField()).getGroup().getGroupIndex());
            Group byAmountGroup = new Group();
            byAmountGroup.setConditionField(field(document, "AMOUNT"));
            dataDef.getGroupController().modify(1, byAmountGroup);
            // After group 1 is regrouped on AMOUNT, the summary sums AMOUNT per AMOUNT group, as
            // its formula form shows.
            assertEquals("Sum ({ORDERS.AMOUNT}, {ORDERS.AMOUNT})", definition.getGroupSorts().getSort(1).getSortField().getFormulaForm());
            document.close();
        }
    }

    /**
     * Result fields are added, moved and removed.
     */
    @Test
    void resultFields() throws Exception
    {
        try (SampleReport sample = new SampleReport("results"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            ResultFieldController results = document.getDataDefController().getResultFieldController();
            IDataDefinition definition = document.getDataDefController().getDataDefinition();
            // Inserting at index 0 returns that index.
            assertEquals(0, results.add(0, field(document, "COUNTRY")));
            assertEquals("{ORDERS.COUNTRY}", definition.getResultFields().getField(0).getFormulaForm());
            results.move(0, 2);
            assertEquals("{ORDERS.COUNTRY}", definition.getResultFields().getField(2).getFormulaForm());
            results.remove(2);
            // Two result fields remain after COUNTRY is removed.
            assertEquals(2, definition.getResultFields().size());
            document.close();
        }
    }

    /**
     * A formula field is checked by the server (request 170), added, modified and removed by name; a
     * formula that does not parse and an empty name give the SDK's errors.
     */
    @Test
    void formulaFields() throws Exception
    {
        try (SampleReport sample = new SampleReport("formulas"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            FormulaFieldController formulas = document.getDataDefController().getFormulaFieldController();
            IDataDefinition definition = document.getDataDefController().getDataDefinition();
            FormulaField tax = new FormulaField();
            tax.setName("Tax");
            tax.setText("{ORDERS.AMOUNT} * 0.2");
            // An empty string from check means the formula parsed; check also sets the field's
            // type, here a number.
            assertEquals("", formulas.check(tax));
            assertEquals(FieldValueType.numberField, tax.getType());
            formulas.add(tax);
            // Formula fields take the {@Name} formula form.
            assertEquals("{@Tax}", definition.getFormulaFields().getField(0).getFormulaForm());

            // The clone keeps the name Tax and changes only the text.
            FormulaField label = (FormulaField) tax.clone(true);
            label.setText("\"Tax of \" & {ORDERS.COUNTRY}");
            formulas.modify(0, label);
            assertEquals("\"Tax of \" & {ORDERS.COUNTRY}", ((FormulaField) definition.getFormulaFields().getField(0)).getText());

            FormulaField broken = new FormulaField();
            broken.setName("Broken");
            broken.setText("({ORDERS.AMOUNT}");
            // An unclosed bracket and a trailing operator both fail with the same prefix; only the
            // prefix is compared.
            assertTrue(formulas.check(broken).startsWith("The formula could not be parsed. --- "));
            broken.setText("{ORDERS.AMOUNT} +");
            assertTrue(formulas.check(broken).startsWith("The formula could not be parsed. --- "));
            formulas.remove("Tax");
            assertEquals(0, definition.getFormulaFields().size());

            FormulaField unnamed = new FormulaField();
            unnamed.setText("1");
            // A formula field with no name is refused on add.
            ReportSDKException e = assertThrows(ReportSDKException.class, () -> formulas.add(unnamed));
            assertEquals("The formula field has no name.", e.getMessage());
            document.close();
        }
    }

    /**
     * The check (request 170) types a formula as the engine's evaluator does and refuses a call of
     * a function that the function library does not have, with the evaluator's message.
     */
    @Test
    void formulaCheckTypesFormulasAndFindsTheirFunctions() throws Exception
    {
        try (SampleReport sample = new SampleReport("formulacheck"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            FormulaFieldController formulas = document.getDataDefController().getFormulaFieldController();
            FormulaField big = new FormulaField();
            big.setName("Big");
            big.setText("{ORDERS.AMOUNT} > 100");
            assertEquals("", formulas.check(big));
            // A comparison types as boolean, and an if whose branches are strings types as string.
            assertEquals(FieldValueType.booleanField, big.getType());
            big.setText("if {ORDERS.AMOUNT} > 100 then \"big\" else \"small\"");
            assertEquals("", formulas.check(big));
            assertEquals(FieldValueType.stringField, big.getType());
            big.setText("NoSuchFunction(1)");
            // An unknown function is reported at position 0, where the call starts.
            assertEquals("The formula could not be parsed. --- The function called at position 0 does not exist.",
                formulas.check(big));
            document.close();
        }
    }

    /**
     * Running totals are added, modified and removed; custom functions come from the server
     * (request 275) and are added, renamed and removed.
     */
    @Test
    void runningTotalsAndCustomFunctions() throws Exception
    {
        try (SampleReport sample = new SampleReport("totals"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            DataDefController dataDef = document.getDataDefController();
            RunningTotalFieldController totals = dataDef.getRunningTotalFieldController();
            RunningTotalField runningAmount = new RunningTotalField();
            runningAmount.setName("RunningAmount");
            runningAmount.setSummarizedField(field(document, "AMOUNT"));
            // The first running total is added at index 0.
            assertEquals(0, totals.add(runningAmount));
            // The clone keeps the name and summarized field; only the operation changes, to count.
            RunningTotalField runningCount = (RunningTotalField) runningAmount.clone(true);
            runningCount.setOperation(SummaryOperation.count);
            totals.modify(0, runningCount);
            assertEquals(SummaryOperation.count,
                ((RunningTotalField) dataDef.getDataDefinition().getRunningTotalFields().getField(0)).getOperation());
            totals.remove(0);
            assertEquals(0, dataDef.getDataDefinition().getRunningTotalFields().size());

            CustomFunctionController functions = dataDef.getCustomFunctionController();
            // The sample report starts with no custom functions.
            assertEquals(0, functions.getCustomFunctions().size());
            CustomFunction twice = new CustomFunction();
            twice.setName("Twice");
            twice.setText("Function (x As Number) x * 2");
            functions.add(twice);
            functions.rename(twice, "Double");
            // Saved and reopened to check that the rename persists.
            document.save();
            document.close();

            document = DatabaseControllerTest.open(sample);
            CustomFunctionController saved = document.getDataDefController().getCustomFunctionController();
            assertEquals("Double", saved.getCustomFunctions().getCustomFunction(0).getName());
            saved.removeCustomFunction("Double");
            assertEquals(0, saved.getCustomFunctions().size());
            // An empty name is refused with the SDK's message rather than ignored.
            ReportSDKException e = assertThrows(ReportSDKException.class, () -> saved.removeCustomFunction(""));
            assertEquals("The custom function has no name.", e.getMessage());
            document.close();
        }
    }
}
