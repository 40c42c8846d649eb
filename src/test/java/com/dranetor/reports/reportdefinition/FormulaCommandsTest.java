/*
 * Tests formula renaming, custom function deletion, evaluation, compilation, and the equality of
 * formula descriptions and object references in a new report. Before each test, createFormulas
 * adds Price, the constant 10, and Total, which reads Price and doubles it, so one formula always
 * depends on another. Rename and delete run through execute and undo and are checked by identity
 * against the objects made in setup. Evaluation goes through a FormulaEvaluator built on the
 * report function directory and a NullFormulaContext.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaEvaluator;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.NullFormulaContext;
import com.dranetor.reports.reportdefinition.formulafunctions.ReportFunctionDirectory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Renaming, evaluating and deleting formulas and custom functions in an empty report.
 */
class FormulaCommandsTest
{
    private ReportDocument document;
    private ReportContext2 context;
    private DataField price;
    private DataField total;

    @BeforeEach
    void createFormulas() throws Exception
    {
        document = new ReportDocument();
        context = document.getContext();
        price = (DataField) context.createFormula("Price", FormulaField.Kind.NAMED, null, "10",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        total = (DataField) context.createFormula("Total", FormulaField.Kind.NAMED, null, "{@Price} * 2",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
    }

    @Test
    void renameFormulaRewritesTheFormulasUsingItAndUndoRestoresThem() throws Exception
    {
        // Renaming Price also rewrites Total's text, because Total refers to Price by name.
        ReportCommandBase command = (ReportCommandBase) ChangeFormulaNameCommand.create(document, "Price", "Cost");
        command.execute();
        assertSame(price, context.getFormula("Cost"));
        assertEquals("{@Cost} * 2", total.getFormulaText());
        // After the rename the old name is unknown, and getFormula throws for it rather than
        // returning null.
        assertThrows(ReportDefinitionException.class, () -> context.getFormula("Price"));

        command.undo();
        assertSame(price, context.getFormula("Price"));
        assertEquals("{@Price} * 2", total.getFormulaText());
    }

    @Test
    void renameFormulaRefusesTheNameOfAnotherFormula()
    {
        // The refusal comes from create, before any command runs, because Total is already taken.
        assertThrows(ReportDefinitionException.class,
            () -> ChangeFormulaNameCommand.create(document, "Price", "Total"));
    }

    @Test
    void deleteCustomFunctionRemovesItAndUndoPutsItBack() throws Exception
    {
        CustomFunction tax = new CustomFunction("Tax");
        context.addCustomFunction(tax);
        ReportCommandBase command = (ReportCommandBase) DeleteCustomFunctionCommand.create(document, "Tax");
        command.execute();
        // Unlike getFormula, findCustomFunction answers an unknown name with null.
        assertNull(context.findCustomFunction("Tax"));

        command.undo();
        // Undo puts back the same instance that was added, not an equal copy.
        assertSame(tax, context.findCustomFunction("Tax"));
    }

    @Test
    void formulasEvaluateByPrecedenceOverOtherFormulasAndCallTheBuiltInFunctions() throws Exception
    {
        FormulaEvaluator evaluator = new FormulaEvaluator(ReportFunctionDirectory.getInstance(), context, new NullFormulaContext());
        // Total evaluates to 10 * 2 = 20.
        assertEquals(NumberValue.fromDouble(20), total.evaluate(evaluator));
        // With Total at 20, the multiplication binds first: 20 - 2 * 5 = 10, so the comparison
        // holds. not false is true, so the and is true and the result is crRed, expected as 255.
        DataField colour = (DataField) context.createFormula("Colour", FormulaField.Kind.NAMED, null,
            "if {@Total} - 2 * 5 = 10 and not false then crRed else 0", FormulaInfo.Syntax.crystalSyntax, null, null, null);
        assertEquals(NumberValue.fromDouble(255), colour.evaluate(evaluator));
        // Both comparisons are false (1 > 2, and Price is 10), so the else branch runs. & joins
        // the single- and double-quoted literals into "nope", which shows that & binds inside the
        // else branch.
        DataField text = (DataField) context.createFormula("Text", FormulaField.Kind.NAMED, null,
            "if 1 > 2 or {@Price} <> 10 then 'yes' else 'no' & \"pe\"", FormulaInfo.Syntax.crystalSyntax, null, null, null);
        assertEquals(StringValue.fromString("nope"), text.evaluate(evaluator));
    }

    @Test
    void compilingGivesAFormulaTheTypeOfItsResultSoItCanBeSummarized() throws Exception
    {
        // Compiling with a null argument sets the value type from the formula's result. The
        // running total is then made on the compiled Total.
        total.compile(null);
        assertSame(ValueType.NUMBER, total.getValueType());
        NewRunningTotalCommand.createRunningTotal(document, "RunningTotal", total, SummaryOperation.sum, null, 0,
            RunningTotalConditionProperty.empty(), RunningTotalConditionProperty.empty()).execute();
        DataField text = (DataField) context.createFormula("Label", FormulaField.Kind.NAMED, null,
            "if {@Price} > 5 then 'big' else 'small'", FormulaInfo.Syntax.crystalSyntax, null, null, null);
        // Both branches yield strings, so Label compiles to STRING.
        text.compile(null);
        assertSame(ValueType.STRING, text.getValueType());
    }

    @Test
    void aFormulaNamingAMissingFieldGivesTheFormulaError() throws Exception
    {
        // Cost is not a formula of this report, yet creating the formula succeeds. The error
        // appears only when it is evaluated.
        DataField missing = (DataField) context.createFormula("Missing", FormulaField.Kind.NAMED, null, "{@Cost} * 2",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        FormulaException error = assertThrows(FormulaException.class,
            () -> missing.evaluate(new FormulaEvaluator(ReportFunctionDirectory.getInstance(), context, new NullFormulaContext())));
        // The message names the missing field with its braces, as it is written in the formula.
        assertEquals("The formula refers to the field {@Cost}, which the report does not have.", error.getMessage());
    }

    @Test
    void descriptionsThatDifferOnlyInNameAreEqualAndHashAlike()
    {
        FormulaDescription named = new FormulaDescription("Price", "10", FormulaInfo.Syntax.crystalSyntax, null);
        // The unnamed constructor takes the same text, syntax and null treatment. Equality and the
        // hash ignore the name, so the two are equal and hash alike.
        FormulaDescription unnamed = new FormulaDescription("10", FormulaInfo.Syntax.crystalSyntax, null);
        assertEquals(named, unnamed);
        assertEquals(named.hashCode(), unnamed.hashCode());
    }

    @Test
    void referencesToOneFieldWithOtherFlagsAreEqualAndHashAlike()
    {
        ObjectReference derived = new ObjectReference(price);
        // The second reference carries the flag value 8. Equality and the hash still match the
        // reference made without flags, since both hold the same field.
        ObjectReference flagged = new ObjectReference(price, 8);
        assertEquals(derived, flagged);
        assertEquals(derived.hashCode(), flagged.hashCode());
    }
}
