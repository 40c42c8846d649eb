/*
 * Describes a function that formulas can call and the steps of calling it. validate checks the
 * argument references and gives the result type without computing anything. evaluate computes the
 * result. call joins the two, refusing arguments that do not match the definitions, and turns an
 * operand result into a value through the environment's formula context. A function can be hidden
 * from what one syntax offers and still be defined.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;

/**
 * A function that formulas can call: its name, the lower-case identifier calls are matched by,
 * its arguments, the syntax it belongs to and how it is evaluated.
 */
public interface FormulaFunctionDefinition
{
    String getName();

    String getIdentifier();

    FormulaFunctionArgumentDefinition[] getArguments();

    /**
     * The syntax the function belongs to, or null where it belongs to every syntax.
     */
    FormulaInfo.Syntax getSyntax();

    /**
     * Tells whether the function is left out of the functions offered in the syntax.
     */
    boolean isHidden(FormulaInfo.Syntax syntax);

    /**
     * Returns the type of the value a call with these arguments gives, or refuses the call.
     */
    FormulaValueType validate(FormulaValueReference[] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException;

    /**
     * Computes the result of a call: a FormulaValue, or the OperandField that the call stands
     * for. The arguments are taken to match the argument definitions.
     */
    Object evaluate(FormulaValueReference[] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException;

    /**
     * Calls the function: refuses arguments that do not match the argument definitions, then
     * evaluates it. Where the result is an operand, its value is read from the environment's
     * formula context.
     */
    FormulaValue call(FormulaValueReference[] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException;
}
