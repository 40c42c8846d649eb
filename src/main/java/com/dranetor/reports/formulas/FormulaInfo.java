package com.dranetor.reports.formulas;

/**
 * Holds the kinds that describe a formula: the syntax its text is written in, how it treats null
 * field values, the events that report changes to it and its category.
 */
public final class FormulaInfo
{
    private FormulaInfo()
    {
    }

    /**
     * The language a formula's text is written in.
     */
    public enum Syntax
    {
        crystalSyntax,
        basicSyntax;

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
