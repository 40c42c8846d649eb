/*
 * Wraps a formula edit as an undoable command. create rejects null arguments, and perform records
 * the formula's current text, syntax and null treatment before applying the new ones. undo runs
 * the base class's undo and then writes the recorded values back.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.formulas.FormulaInfo;

/**
 * Gives a formula a new text, in a syntax and with a null treatment. perform keeps the text,
 * syntax and null treatment the formula had, and undo puts them back.
 */
public class ChangeFormulaCommand extends ReportCommandBase
{
    private final DataField formula;
    private final String text;
    private final FormulaInfo.Syntax syntax;
    private final FormulaInfo.NullTreatment nullTreatment;
    private String oldText;
    private FormulaInfo.Syntax oldSyntax;
    private FormulaInfo.NullTreatment oldNullTreatment;

    public static Command create(ReportDocument document, DataField formula, String text,
                                 FormulaInfo.Syntax syntax, FormulaInfo.NullTreatment nullTreatment)
        throws InvalidArgumentException
    {
        // Every argument must be present; a null anywhere throws before any command is built.
        if (document == null || formula == null || text == null || syntax == null || nullTreatment == null)
        {
            throw new InvalidArgumentException();
        }
        return new ChangeFormulaCommand(document, formula, text, syntax, nullTreatment);
    }

    private ChangeFormulaCommand(ReportDocument document, DataField formula, String text,
                                 FormulaInfo.Syntax syntax, FormulaInfo.NullTreatment nullTreatment)
    {
        super(document, "ChangeFormulaCommand");
        this.formula = formula;
        this.text = text;
        this.syntax = syntax;
        this.nullTreatment = nullTreatment;
    }

    protected void perform() throws CrystalException
    {
        // The old values are taken inside perform, so they are the ones in place when the change
        // runs, not when the command was created.
        oldText = formula.getFormulaText();
        oldSyntax = formula.getSyntax();
        oldNullTreatment = formula.getNullTreatment();
        formula.setFormulaText(text, syntax);
        formula.setNullTreatment(nullTreatment);
    }

    protected void undo() throws CrystalException
    {
        super.undo();
        // Text and syntax go back together, so the old text is set with the syntax it was written
        // in.
        formula.setFormulaText(oldText, oldSyntax);
        formula.setNullTreatment(oldNullTreatment);
    }
}
