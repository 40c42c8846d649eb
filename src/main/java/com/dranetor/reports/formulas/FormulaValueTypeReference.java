/*
 * Describes what one argument position of a formula function accepts, either a fixed value type or
 * any field reference, through three shared constants that accepts tests arguments against.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValueType;

/**
 * The kind of argument a formula function takes at one position: a value of one type, or any
 * field.
 */
public final class FormulaValueTypeReference
{
    public static final FormulaValueTypeReference numberValue = new FormulaValueTypeReference(FormulaValueType.number);
    public static final FormulaValueTypeReference stringValue = new FormulaValueTypeReference(FormulaValueType.string);
    /** A field of any value type; a value that names no field does not do. */
    public static final FormulaValueTypeReference anyField = new FormulaValueTypeReference(null);

    /** The value type taken, null for any field. */
    private final FormulaValueType valueType;

    /**
     * Private, so the three constants are the only instances and can be compared by identity.
     */
    private FormulaValueTypeReference(FormulaValueType valueType)
    {
        this.valueType = valueType;
    }

    /**
     * The value type taken, null for any field.
     */
    public FormulaValueType getValueType()
    {
        return valueType;
    }

    /**
     * Tells whether the argument is of this kind.
     */
    boolean accepts(FormulaValueReference argument)
    {
        // Example: a number argument that is not a field reference passes numberValue but fails
        // anyField, while a field reference whose type is number passes both.
        if (valueType == null)
        {
            return argument instanceof OperandFieldReference;
        }
        return argument.getFormulaValueType() == valueType;
    }
}
