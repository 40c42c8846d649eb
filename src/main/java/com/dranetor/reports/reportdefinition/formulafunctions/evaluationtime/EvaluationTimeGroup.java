package com.dranetor.reports.reportdefinition.formulafunctions.evaluationtime;

import com.dranetor.reports.formulas.functions.FormulaFunctionDirectory;

/**
 * Group for formula functions that define when formulas are evaluated.
 *
 */

public class EvaluationTimeGroup extends FormulaFunctionDirectory
{

    private static EvaluationTimeGroup instance = new EvaluationTimeGroup();

    private EvaluationTimeGroup()
    {
    }

    /**
     * Returns the singleton instance of EvaluationTimeGroup.
     *
     */
    public static EvaluationTimeGroup getInstance()
    {
        return instance;
    }

    /**
     * Returns the identifier of the Evaluation Time group.
     *
     */
    public String getIdentifier()
    {
        return "Evaluation Time";
    }

    /**
     * Listing these factories calls their getInstance methods, which initializes those classes
     * first.
     */
    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory[] functionSets =
            {
                EvaluationTimeFunctions.getInstance(),
                EvaluateAfterFunctions.getInstance()
            };

    /**
     * The shared array is returned, not a copy. Writing to its elements changes the group for
     * every caller.
     */
    public com.dranetor.reports.formulas.functions.FormulaFunctionFactory[] getFunctions()
    {
        return functionSets;
    }
}
