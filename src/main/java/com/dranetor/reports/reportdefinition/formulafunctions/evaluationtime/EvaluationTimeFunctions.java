/*
 * Supplies three constant functions, BeforeReadingRecords, WhileReadingRecords and
 * WhilePrintingRecords, through one shared factory. All three are given the same value 0.0, so
 * only the definition objects, which are public constants, distinguish them.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.evaluationtime;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;

/**
 * Contains the factory objects for the evaluation time formula functions.
 *
 */

public final class EvaluationTimeFunctions  implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    /**
     * Created before the constants below; the empty constructor reads none of them, so the order
     * has no effect.
     */
    private static EvaluationTimeFunctions instance = new EvaluationTimeFunctions();

    private EvaluationTimeFunctions()
    {
    }

    /**
     * Returns the singleton instance of EvaluationTimeFunctions.
     *
     */
    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public static final FormulaFunctionDefinition beforeReadingRecords =
            new com.dranetor.reports.formulas.functions.ConstantFunction("BeforeReadingRecords", "beforereadingrecords", 0.0);
    public static final FormulaFunctionDefinition whileReadingRecords =
            new com.dranetor.reports.formulas.functions.ConstantFunction("WhileReadingRecords", "whilereadingrecords", 0.0);
    public static final FormulaFunctionDefinition whilePrintingRecords =
            new com.dranetor.reports.formulas.functions.ConstantFunction("WhilePrintingRecords", "whileprintingrecords", 0.0);

    /**
     * Array order sets the indices: 0 is beforeReadingRecords, 1 whileReadingRecords and 2
     * whilePrintingRecords.
     */
    private static FormulaFunctionDefinition[] functions =
            {
                beforeReadingRecords,
                whileReadingRecords,
                whilePrintingRecords
            };

    public int getFunctionCount()
    {
        return functions.length;
    }

    public FormulaFunctionDefinition getFunction( int i )
    {
        // Indices outside 0 to 2 throw ArrayIndexOutOfBoundsException.
        return functions[ i ];
    }
}
