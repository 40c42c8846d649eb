package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.formulas.FormulaInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Renaming formulas and deleting custom functions in an empty report.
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
        ReportCommandBase command = (ReportCommandBase) ChangeFormulaNameCommand.create(document, "Price", "Cost");
        command.execute();
        assertSame(price, context.getFormula("Cost"));
        assertEquals("{@Cost} * 2", total.getFormulaText());
        assertThrows(ReportDefinitionException.class, () -> context.getFormula("Price"));

        command.undo();
        assertSame(price, context.getFormula("Price"));
        assertEquals("{@Price} * 2", total.getFormulaText());
    }

    @Test
    void renameFormulaRefusesTheNameOfAnotherFormula()
    {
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
        assertNull(context.findCustomFunction("Tax"));

        command.undo();
        assertSame(tax, context.findCustomFunction("Tax"));
    }
}
