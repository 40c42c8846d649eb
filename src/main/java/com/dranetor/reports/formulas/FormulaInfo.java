/*
 * Holds a compiled formula's text, syntax and operand fields, and tells whether the text has any
 * code by scanning it with FormulaScanner. Every instance hands out the same FormulaService. The
 * nested enums name the syntax, the null treatment, the event kinds and the categories.
 */
package com.dranetor.reports.formulas;

import java.util.Set;

/**
 * What is known of a formula's text once it is compiled: the text, its syntax and the fields it
 * reads, with the service that parses and converts it. Also holds the kinds that describe a
 * formula: the syntax its text is written in, how it treats null field values, the events that
 * report changes to it and its category.
 */
public final class FormulaInfo
{
    /**
     * One service is shared by all instances; in the shown code it has no instance fields, so
     * sharing it carries no state between formulas.
     */
    private static final FormulaService SERVICE = new FormulaService();

    private final String text;
    private final Syntax syntax;
    private final Set operandFields;

    public FormulaInfo(String text, Syntax syntax, Set operandFields)
    {
        // Null text is kept as empty so hasNoCode can scan it; an empty text gives no tokens and
        // so counts as having no code.
        this.text = text == null ? "" : text;
        this.syntax = syntax;
        this.operandFields = operandFields;
    }

    /**
     * The operands, such as fields, that the formula reads.
     */
    public Set getOperandFields()
    {
        return operandFields;
    }

    /**
     * Whether the text holds nothing but white space and comments.
     */
    public boolean hasNoCode() throws FormulaException
    {
        // The text is scanned in its own syntax because comments differ: a leading ' is a comment
        // in Basic syntax but opens a string in crystalSyntax. A scanning error, such as an open
        // string, is passed to the caller rather than counted as code.
        for (FormulaScanner.Token token : FormulaScanner.scan(text, syntax))
        {
            if (token.getKind() != FormulaScanner.Kind.SPACE && token.getKind() != FormulaScanner.Kind.COMMENT)
            {
                return false;
            }
        }
        return true;
    }

    public FormulaService getFormulaService()
    {
        return SERVICE;
    }

    /**
     * The language a formula's text is written in.
     */
    public enum Syntax
    {
        crystalSyntax,
        basicSyntax;

        /**
         * The number is the constant's position in the declaration, so reordering the constants
         * changes it.
         */
        public int value()
        {
            return ordinal();
        }
    }

    /**
     * How a formula treats a null field value.
     */
    public enum NullTreatment
    {
        /** A null field value makes the formula fail. */
        exceptionForNulls,
        /** A null field value is read as the default value of its type. */
        defaultValuesForNulls;

        public int value()
        {
            return ordinal();
        }
    }

    /**
     * The kind of change a formula event reports.
     */
    public enum EventType
    {
    }

    /**
     * The category a new formula is created in.
     */
    public enum Category
    {
    }
}
