/*
 * Offers one function object in two roles: as an ordinary formula function through
 * FormulaFunctionFactory, and as an operand function through OperandFunctionSet. Evaluation casts
 * the first argument to a string, looks it up with findField in the grid of the Formula2's report
 * object, and returns the matching DataField as the operand. isApplicable limits the function to
 * Formula2 formulas whose update context's section is that same grid. expandArguments keeps only
 * the name argument node.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.ExpressionNodeList;
import com.dranetor.reports.formulas.FormulaDefinitionBase;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.FormulaValueTypeReference;
import com.dranetor.reports.formulas.FunctionNode;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.formulas.operands.OperandContext;
import com.dranetor.reports.formulas.operands.OperandFunction;
import com.dranetor.reports.formulas.operands.OperandFunctionSet;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.Formula2;
import com.dranetor.reports.reportdefinition.FormulaField;
import com.dranetor.reports.reportdefinition.ReportElement;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources;

/*
 * Provides GridRowColumnValue, which resolves a grid row or column of the
 * formula's report object by name to its field.
 */
public class GridRowColumnFunctions
implements FormulaFunctionFactory, OperandFunctionSet
{
    /**
     * This is built first; its constructor is empty, so the later static fields need not be set
     * yet.
     */
    private static GridRowColumnFunctions instance = new GridRowColumnFunctions();

    private GridRowColumnFunctions()
    {
    }

    public static GridRowColumnFunctions getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return 1;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // The index is ignored; there is a single function, matching the count of 1.
        return gridRowColumnValue;
    }

    /**
     * This must be declared before the functions array below, which copies this reference during
     * static initialisation; in the reverse order the array would hold null.
     */
    public static final OperandFunction gridRowColumnValue = new GridRowColumnValueFunction();

    public OperandFunction [] getFunctions ()
    {
        return functions;
    }

    private static class GridRowColumnValueFunction
    extends FormulaFunctionBase
    implements OperandFunction
    {

        public GridRowColumnValueFunction()
        {
            super("GridRowColumnValue", "gridrowcolumnvalue", arguments);
        }

        /**
         * Argument 1 is the grid row's or column's name as a string
         */
        public OperandField evaluate (FormulaValueReference [] arguments, FormulaEnvironment environment)
        throws FormulaFunctionCallException
        {
            String name = ((StringValue) arguments[0].getFormulaValue()).getString();
            // The cast throws ClassCastException if the environment's formula is not a
            // FormulaField; only a Formula2 then goes on to the lookup.
            FormulaField formula = (FormulaField) environment.getFormula();
            if (formula instanceof Formula2)
            {
                ReportObject grid = ((Formula2) formula).getReportObject();
                // A formula that is not a Formula2, a missing report object, a report object that
                // is not a grid, or a name findField cannot match all end at the "NoGrid"
                // exception below.
                if (grid != null && grid.isGrid())
                {
                    DataField column = grid.getGrid().findField(name);
                    if (column != null)
                        return column;
                }
            }
            throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoGrid");
        }

        public boolean isApplicable (FormulaDefinitionBase formula, OperandContext context)
        {
            // Each test returns false early, so the function applies only when all four conditions
            // hold.
            if (! (formula instanceof Formula2))
                return false;
            if (! (context instanceof ReportElement.FormulaUpdateContext))
                return false;
            Formula2 formula2 = (Formula2) formula;
            if (formula2.getReportObject() == null)
                return false;
            ReportElement.FormulaUpdateContext holder = (ReportElement.FormulaUpdateContext) context;
            // This is a reference comparison: the report object's grid must be the very object
            // that the update context reports as its section.
            if (formula2.getReportObject().getGrid() != holder.getSection())
                return false;
            return true;
        }

        public ExpressionNodeList expandArguments (FunctionNode function, OperandContext context)
        {
            // The node must name this function, ignoring case, and must carry exactly one
            // argument, as the arguments table defines.
            Assertions.check(function.getName().equalsIgnoreCase(getIdentifier()));
            Assertions.check(function.size() == getArguments().length);

            // This is a new list holding only the name node taken from the function node.
            ExpressionNodeList arguments = new ExpressionNodeList();
            arguments.add(function.get(0));
            return arguments;
        }

        /**
         * There is one string argument named rowOrColumnName, with "\"\"" passed as the third
         * CommonArguments value.
         */
        private static final FormulaFunctionArgumentDefinition [] arguments =
        {
            new CommonArguments ("rowOrColumnName", FormulaValueTypeReference.stringValue, "\"\"")
        };
    }

    /**
     * getFunctions returns this array, which holds the one operand function.
     */
    private static final OperandFunction functions [] =
    {
        gridRowColumnValue
    };
}
