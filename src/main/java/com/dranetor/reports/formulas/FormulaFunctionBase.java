/*
 * Shared logic for formula functions: it keeps their descriptive data and runs the function's
 * evaluate behind an argument check. Both validate and call first check the argument count, each
 * argument's type and any FormulaArgumentValidator rule, and then evaluate. validate reports the
 * type of what comes back, while call turns an operand result into its current value through the
 * environment's context.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;

/**
 * Base of the formula functions: keeps the names, arguments, syntax and hidden flag, checks the
 * arguments of a call against the argument definitions and turns an operand result into its
 * value.
 */
public abstract class FormulaFunctionBase implements FormulaFunctionDefinition
{
    private final String name;
    private final String identifier;
    private final FormulaFunctionArgumentDefinition[] arguments;
    private final boolean hidden;
    private final FormulaInfo.Syntax syntax;

    /**
     * A function offered in every syntax.
     */
    protected FormulaFunctionBase(String name, String identifier, FormulaFunctionArgumentDefinition[] arguments)
    {
        this(name, identifier, arguments, false, null);
    }

    /**
     * @param hidden true to leave the function out of the functions offered
     * @param syntax the syntax the function belongs to, null for every syntax
     */
    protected FormulaFunctionBase(String name, String identifier, FormulaFunctionArgumentDefinition[] arguments,
                                  boolean hidden, FormulaInfo.Syntax syntax)
    {
        this.name = name;
        this.identifier = identifier;
        this.arguments = arguments;
        this.hidden = hidden;
        this.syntax = syntax;
    }

    public String getName()
    {
        return name;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public FormulaFunctionArgumentDefinition[] getArguments()
    {
        return arguments;
    }

    public FormulaInfo.Syntax getSyntax()
    {
        return syntax;
    }

    /**
     * A function of one syntax is hidden in the others.
     */
    public boolean isHidden(FormulaInfo.Syntax syntax)
    {
        // When syntax is set to one value, this returns true for any other syntax, and for that
        // one only when hidden is set; when syntax is null, only the hidden flag counts.
        return hidden || (this.syntax != null && this.syntax != syntax);
    }

    /**
     * Tells whether a call may pass a null argument.
     */
    public boolean allowNullArguments()
    {
        // Returning true lets checkArguments pass a null argument without asking its type
        // definition; a subclass that returns false makes such a call fail with WrongArgumentType.
        return true;
    }

    /**
     * The type of the result: evaluates the call and takes the type of the value or operand it
     * gives.
     */
    public FormulaValueType validate(FormulaValueReference[] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException
    {
        checkArguments(arguments);
        // Type checking runs the function itself, so validate does the work of a call and can
        // raise the same failures.
        Object result = evaluate(arguments, environment);
        if (result instanceof OperandField)
        {
            return ((OperandField) result).getFormulaValueType();
        }
        // Any result that is not an operand field is taken to be a value, and its value type is
        // mapped to the formula type.
        return FormulaValueType.fromValueType(((FormulaValue) result).getValueType());
    }

    /**
     * Refuses a call whose arguments do not match this function's in number, type or rule.
     */
    private void checkArguments(FormulaValueReference[] arguments) throws FormulaFunctionCallException
    {
        // The count must match exactly, so a function defined with two arguments refuses a call
        // with one or three.
        if (arguments.length != this.arguments.length)
        {
            throw new FormulaFunctionCallException(FormulaResources.getFactory(), "WrongNumberOfArguments");
        }
        for (int i = 0; i < arguments.length; i++)
        {
            if (arguments[i] == null ? !allowNullArguments() : !this.arguments[i].getType().accepts(arguments[i]))
            {
                throw new FormulaFunctionArgumentException(FormulaResources.getFactory(), "WrongArgumentType", i);
            }
        }
        // The validator rule runs only after every argument has passed the type check, so it can
        // rely on their types.
        if (this instanceof FormulaArgumentValidator && !((FormulaArgumentValidator) this).isValidFor(arguments))
        {
            throw new FormulaFunctionCallException(FormulaResources.getFactory(), "ArgumentsNotValid");
        }
    }

    public final FormulaValue call(FormulaValueReference[] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException
    {
        checkArguments(arguments);
        Object result = evaluate(arguments, environment);
        if (result instanceof OperandField)
        {
            try
            {
                // A function may answer with a field instead of a value. The field's value is then
                // read through the environment's context, which for the evaluator is the evaluator
                // itself, so a formula field gets computed.
                return environment.getFormulaContext().getCurValue((OperandField) result);
            }
            catch (FormulaEvaluationException e)
            {
                // A read failure becomes a call failure, the only checked kind this method
                // declares.
                throw new FormulaFunctionCallException(e);
            }
        }
        return (FormulaValue) result;
    }
}
