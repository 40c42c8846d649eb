/*
 * Provides two boolean formula functions, PreviousIsNull at index 0 and NextIsNull at index 1,
 * that test whether resolving a report field yields null. Both share the abstract
 * NullCheckFunction base, which fixes the single any-field argument, forbids compile-time
 * evaluation and does the validation: the argument must be a DataField2 that has a previous or a
 * next value. Each subclass supplies evaluate, which uses the environment's formula context as a
 * FormulaFieldResolver to resolve the field and returns true when the result is null. Resolution
 * failures are rethrown as errors on argument 0.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionArgumentException;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.OperandFieldReference;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources;
import com.dranetor.reports.reportdefinition.FormulaFieldResolver;
import com.dranetor.reports.reportdefinition.DataField2;

import org.apache.log4j.Logger;

/**
 * Factory object for NullCheck formula functions.
 *
 *
 */
public class NullCheckFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static final Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.formulafunctions.printstate.IsNullFunctionFactory");

    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new NullCheckFunctions();

    private NullCheckFunctions()
    {
    }

    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }


    public static FormulaFunctionDefinition previousIsNull = new PreviousIsNullFunction();
    public static FormulaFunctionDefinition nextIsNull = new NextIsNullFunction();

    /**
     * Unlike the single-function factories, this checks the index and throws
     * IndexOutOfBoundsException for anything other than 0 or 1.
     */
    public FormulaFunctionDefinition getFunction( int subCatNum )
    {
        switch ( subCatNum )
        {
            case 0:
                return previousIsNull;
            case 1:
                return nextIsNull;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public int getFunctionCount()
    {
        return 2;
    }

    private static abstract class NullCheckFunction extends FormulaFunctionBase
    {
        private NullCheckFunction( String functionIdentifier, String sortKey )
        {
            super(functionIdentifier, sortKey, argumentDefinitions);
        }

        /**
         * Returns false: evaluate depends on the formula context supplied at evaluation, so a
         * result fixed at compile time would not reflect it.
         */
        public boolean allowCompileTimeEvaluation()
        {
            return false;
        }

        public FormulaValueType validate( FormulaValueReference[] args, FormulaEnvironment environment ) throws FormulaFunctionCallException
        {
            // Assumes the argument is a field reference; other reference kinds fail this cast.
            OperandField field = ( (OperandFieldReference) args[ 0 ] ).getOperandField();
            if ( !( field instanceof DataField2 ) )
            {
                throw new FormulaFunctionArgumentException( FormulaFunctionResources.getFactory(), "FieldRequiredHere", 0 );
            }
            DataField2 dataField = (DataField2) field;

            // Rejected only when both are missing; a field with just a previous value, or just a
            // next value, passes validation for both PreviousIsNull and NextIsNull.
            if ( !dataField.hasPreviousValue() &&
                    !dataField.hasNextValue() )
            {
                throw new FormulaFunctionArgumentException( FormulaFunctionResources.getFactory(), "FieldHasNoPrevOrNextValue", 0 );
            }

            return FormulaValueType.bool;
        }

        /**
         * Static member of the nested class, so it is set when NullCheckFunction initializes,
         * which happens before any subclass constructor hands it to super.
         */
        private static final FormulaFunctionArgumentDefinition[] argumentDefinitions =
                {
                    CommonArguments.anyField
                };
    }// end private static abstract class NullCheckFunction extends FormulaFunctionBase

    /**
     * Returns true iff the previous value of the indicated field is null.
     *
     */
    private static class PreviousIsNullFunction extends NullCheckFunction
    {

        private PreviousIsNullFunction()
        {
            super("PreviousIsNull", "previousisnull");
        }

        public FormulaValue evaluate( FormulaValueReference[] args, FormulaEnvironment environment ) throws FormulaFunctionCallException
        {
            // evaluate itself does not repeat the DataField2 check made in validate.
            OperandField field = ( (OperandFieldReference) args[ 0 ] ).getOperandField();
            try
            {
                // The formula context must be a FormulaFieldResolver; resolveOperand supplies the
                // value tested for null.
                FormulaFieldResolver ffr = (FormulaFieldResolver) environment.getFormulaContext();
                FormulaValue value = ffr.resolveOperand( field );
                // Guarding with isDebugEnabled skips building the message string when debug
                // logging is off.
                if ( logger.isDebugEnabled() )
                {
                    logger.debug( "The previous value of field " + field.getFormulaForm()
                            + " is: " + value );
                }

                // True exactly when the resolver returned null; any non-null value, whatever it
                // holds, gives false.
                return BooleanValue.fromBoolean( value == null );
            }
            catch ( FormulaEvaluationException fe )
            {
                // Reports the evaluation failure as an error on argument 0.
                throw new FormulaFunctionArgumentException( fe, 0 );
            }
        }

    }// end private static class PreviousIsNullFunction extends NullCheckFunction

    /**
     * Returns true iff the next value of the indicated field is null.
     *
     */
    private static class NextIsNullFunction extends NullCheckFunction
    {

        private NextIsNullFunction()
        {
            super("NextIsNull", "nextisnull");
        }

        public FormulaValue evaluate( FormulaValueReference[] args, FormulaEnvironment environment ) throws FormulaFunctionCallException
        {
            OperandField field = ( (OperandFieldReference) args[ 0 ] ).getOperandField();
            try
            {
                FormulaFieldResolver ffr = (FormulaFieldResolver) environment.getFormulaContext();
                // Same flow as PreviousIsNullFunction.evaluate, except that the value comes from
                // resolveOperandValue instead of resolveOperand.
                FormulaValue value = ffr.resolveOperandValue( field );
                if ( logger.isDebugEnabled() )
                {
                    logger.debug( "The next value of field " + field.getFormulaForm()
                            + " is: " + value );
                }
                // Null from the resolver maps to true; any other result maps to false.
                return BooleanValue.fromBoolean( value == null );
            }
            catch ( FormulaEvaluationException fe )
            {
                throw new FormulaFunctionArgumentException( fe, 0 );
            }
        }
    }// end private static class NextIsNullFunction extends NullCheckFunction

}// end public class NullCheckFunctions
