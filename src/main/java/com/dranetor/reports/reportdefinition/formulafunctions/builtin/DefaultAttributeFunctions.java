/*
 * Supplies DefaultAttribute, a no-argument formula function whose type and value come from the
 * formula that contains it. validate requires the environment's client to be a FormulaClient. It
 * accepts a Formula, typed as number, or a Formula2, typed by that formula's required value type.
 * evaluate repeats those checks, then returns the Formula's number value or the default value of
 * the Formula2's format property.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaDefinitionBase;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.reportdefinition.Formula;
import com.dranetor.reports.reportdefinition.FormatProperty;
import com.dranetor.reports.reportdefinition.Formula2;
import com.dranetor.reports.reportdefinition.FormulaClient;
import com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources;

public final class DefaultAttributeFunctions
implements FormulaFunctionFactory
{
    private static DefaultAttributeFunctions instance = new DefaultAttributeFunctions();

    private DefaultAttributeFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // getFunction ignores its index and returns this one definition for any value.
        return 1;
    }

    public FormulaFunctionDefinition getFunction( final int i )
    {
        return defaultAttribute;
    }

    /**
     * This is the single shared definition that getFunction returns for every index.
     */
    public static final FormulaFunctionDefinition defaultAttribute = new DefaultAttributeFunction();

    /**
     *  DefaultAttributeFunction takes no argument.  Inside a Formula it is a number;
     *  inside a Formula2 it has that formula's required type and yields the default
     *  value of the formula's format property.
     */
    private static class DefaultAttributeFunction
    extends FormulaFunctionBase
    {
        public DefaultAttributeFunction()
        {
            super( "DefaultAttribute", "defaultattribute", CommonArguments.noArguments );
        }

    /**
     *  The value depends on the formula in which the function appears, so
     *  compile time evaluation is disallowed.
     */
        public boolean allowCompileTimeEvaluation()
        {
            return false;
        }

        public FormulaValueType validate( final FormulaValueReference[] fvArgs, final FormulaEnvironment fe )
        throws FormulaFunctionCallException
        {
            // A client that is not a FormulaClient, including null, fails with the
            // "NoDefaultAttribute" resource key before the formula is examined.
            if (!(fe.getFormulaClient() instanceof FormulaClient))
            {
                throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoDefaultAttribute");
            }

            FormulaDefinitionBase di = fe.getFormula();

            // A plain Formula is typed as number, matching the getNumberValue result that evaluate
            // returns for it.
            if (di instanceof Formula)
            {
                return FormulaValueType.number;
            }

            // Any other formula kind, including null, fails with the same resource key.
            if (!(di instanceof Formula2))
                throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoDefaultAttribute");

            Formula2 formula = (Formula2) di;
            // Because the type follows each Formula2, the same call can have different types in
            // different formulas.
            return formula.getRequiredFormulaValueType();
        }

        public FormulaValue evaluate( final FormulaValueReference[] fvArgs, final FormulaEnvironment formulaEnvironment )
        throws FormulaFunctionCallException
        {
            // Repeating the checks makes evaluate throw the same NoDefaultAttribute errors as
            // validate, and ensures the else branch only sees a Formula2; the returned type is
            // discarded.
            this.validate( fvArgs, formulaEnvironment );

            FormulaDefinitionBase formula = formulaEnvironment.getFormula();

            if (formula instanceof Formula)
            {
                return ((Formula) formula).getNumberValue();
            }
            else
            {
                // This holds because the validate call above has already rejected every other
                // formula kind.
                Assertions.check(formula instanceof Formula2);
                FormatProperty fp = ((Formula2) formula).getFormatProperty();
                try
                {
                    // The default depends on both the formula and the current formula context. An
                    // evaluation failure is rewrapped so that callers only ever see
                    // FormulaFunctionCallException.
                    return fp.getDefaultValue((Formula2) formula, formulaEnvironment.getFormulaContext());
                }
                catch (FormulaEvaluationException qe)
                {
                    throw new FormulaFunctionCallException ( qe );
                }
            }
        }

    }
}
