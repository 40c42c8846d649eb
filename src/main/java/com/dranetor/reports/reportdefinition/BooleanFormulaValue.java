package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.FormulaValueType;

/**
 * Boolean format formula that stores its value and refers to formula field(s).
 */
public class BooleanFormulaValue extends FormatProperty
{

    // Format Attribute default value.
    BooleanFormulaValue(final String formatAttr)
    {
        // Default value false with no first or reset formula.
        this(formatAttr, false, null, null);
    }

    BooleanFormulaValue(final String formatAttr, final boolean value)
    {
        this(formatAttr, value, null, null);
    }

    /**
     * The BooleanValue goes to the superclass as given, with no formulas. A null value makes
     * getBooleanValue return false.
     */
    BooleanFormulaValue(final String formatAttr, final BooleanValue value)
    {
        super(formatAttr, value, null, null);
    }

    // Format formula binding to formula fields.
    BooleanFormulaValue(
        final String forAttr,
        final boolean value,
        final Formula2 firstFormula,
        final Formula2 resetFormula)
    {
        super(forAttr, BooleanValue.fromBoolean(value), firstFormula, resetFormula);
    }

    // Format formula binding to formula fields.
    BooleanFormulaValue(
        final String forAttr,
        final BooleanValue value,
        final Formula2 firstFormula,
        final Formula2 resetFormula)
    {
        super(forAttr, value, firstFormula, resetFormula);
    }

    /**
     * @return The value type.
     */
    public FormulaValueType getValueType()
    {
        return FormulaValueType.bool;
    }

    /**
     *
     * @return the Boolean value, or false if there is none.
     */
    public boolean getBooleanValue()
    {
        final BooleanValue value = (BooleanValue)this.getValue();
        // A missing value reads as false rather than throwing.
        return null == value ? false : value.getBoolean();
    }

    /**
     * Set the value.
     */
    void setBooleanValue(final boolean value)
    {
        setValue((com.dranetor.reports.common.value.ScalarValue)BooleanValue.fromBoolean(value));
    }

    /**
     * Helper to create contextual data object
     */
    public BooleanFormulaValue withContext(final FieldValueAccessor ffv)
        throws ReportDefinitionException
    {
        // The cast assumes resolve returns an instance of this class.
        return (BooleanFormulaValue)this.resolve(ffv);
    }

    /**
     * @return A new property for the same attribute.
     */
    FormatProperty copy()
    {
        // Only the attribute name is carried over. The copy has value false and no formulas,
        // whatever this instance holds.
        return new BooleanFormulaValue(this.getName());
    }
}
