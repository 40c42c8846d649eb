/*
 * Defines a formula function without arguments whose value is a number fixed at construction.
 * Validation always reports the number type, and evaluation wraps the stored double, ignoring the
 * arguments and the environment.
 */
package com.dranetor.reports.formulas.functions;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaValueReference;

/**
 * A formula function without arguments whose value is a fixed number, such as a colour or a
 * format style.
 */
public class ConstantFunction extends FormulaFunctionBase
{
    private final double value;

    public ConstantFunction(String name, String identifier, double value)
    {
        // Shortcut for a constant that is offered to users in every syntax: hidden is false and
        // syntax is null.
        this(name, identifier, value, false, null);
    }

    /**
     * @param hidden true to leave the constant out of the functions offered
     */
    public ConstantFunction(String name, String identifier, double value, boolean hidden)
    {
        this(name, identifier, value, hidden, null);
    }

    /**
     * @param syntax the syntax the constant belongs to, null for every syntax
     */
    public ConstantFunction(String name, String identifier, double value, boolean hidden, FormulaInfo.Syntax syntax)
    {
        // Passes the shared empty argument list, so the function is declared as taking no
        // arguments.
        super(name, identifier, CommonArguments.noArguments, hidden, syntax);
        this.value = value;
    }

    public double getConstantValue()
    {
        return value;
    }

    public FormulaValueType validate(FormulaValueReference[] arguments, FormulaEnvironment environment)
    {
        // Needs no argument checks: the result type is number whatever the arguments are.
        return FormulaValueType.number;
    }

    public FormulaValue evaluate(FormulaValueReference[] arguments, FormulaEnvironment environment)
    {
        // Converts the stored double on every call; a constant made with 3 evaluates to the number
        // 3.
        return NumberValue.fromDouble(value);
    }
}
