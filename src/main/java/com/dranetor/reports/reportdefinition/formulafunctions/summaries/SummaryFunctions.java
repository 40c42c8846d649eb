/*
 * Builds the full table of summary formula function definitions and exposes it by index through a
 * singleton factory. For each operation it creates several variants. Twelve single-field
 * operations each get a plain, a conditional and a field-lookup form. Three two-field operations
 * and four number-plus-field operations each get three forms. Six operations also get six running,
 * nested-group and multi-condition forms. The table is built once during class initialization and
 * nothing in this class writes to it afterwards, so getFunctionCount and getFunction read shared,
 * fixed state.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.summaries;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.reportdefinition.SummaryOperation;

public final class SummaryFunctions implements FormulaFunctionFactory
{
    /**
     *  Singleton instance.
     */
    private static SummaryFunctions instance = new SummaryFunctions();

    /**
     * All the summary functions
     */
    private static FormulaFunctionDefinition[] functions =
    { new SingleFieldSummaryFunction(SummaryOperation.sum),
      new ConditionalSummary(SummaryOperation.sum),
      new FieldLookupFunction(SummaryOperation.sum) ,
      new SingleFieldSummaryFunction(SummaryOperation.average),
      new ConditionalSummary(SummaryOperation.average),
      new FieldLookupFunction(SummaryOperation.average),
      new SingleFieldSummaryFunction(SummaryOperation.sampleVariance),
      new ConditionalSummary(SummaryOperation.sampleVariance),
      new FieldLookupFunction(SummaryOperation.sampleVariance),
      new SingleFieldSummaryFunction(SummaryOperation.sampleStandardDeviation),
      new ConditionalSummary(SummaryOperation.sampleStandardDeviation),
      new FieldLookupFunction(SummaryOperation.sampleStandardDeviation),
      new SingleFieldSummaryFunction(SummaryOperation.populationVariance),
      new ConditionalSummary(SummaryOperation.populationVariance),
      new FieldLookupFunction(SummaryOperation.populationVariance),
      new SingleFieldSummaryFunction(SummaryOperation.populationStandardDeviation),
      new ConditionalSummary(SummaryOperation.populationStandardDeviation),
      new FieldLookupFunction(SummaryOperation.populationStandardDeviation),
      new SingleFieldSummaryFunction(SummaryOperation.median),
      new ConditionalSummary(SummaryOperation.median),
      new FieldLookupFunction(SummaryOperation.median),
      new SingleFieldSummaryFunction(SummaryOperation.mode),
      new ConditionalSummary(SummaryOperation.mode),
      new FieldLookupFunction(SummaryOperation.mode),
      new SingleFieldSummaryFunction(SummaryOperation.maximum),
      new ConditionalSummary(SummaryOperation.maximum),
      new FieldLookupFunction(SummaryOperation.maximum),
      new SingleFieldSummaryFunction(SummaryOperation.minimum),
      new ConditionalSummary(SummaryOperation.minimum),
      new FieldLookupFunction(SummaryOperation.minimum),
      new SingleFieldSummaryFunction(SummaryOperation.count),
      new ConditionalSummary(SummaryOperation.count),
      new FieldLookupFunction(SummaryOperation.count),
      new SingleFieldSummaryFunction(SummaryOperation.distinctCount),
      new ConditionalSummary(SummaryOperation.distinctCount),
      new FieldLookupFunction(SummaryOperation.distinctCount),
      new TwoFieldSummaryFunction(SummaryOperation.correlation),
      new TwoFieldSummary(SummaryOperation.correlation),
      new ConditionalLookupFunction(SummaryOperation.correlation),
      new TwoFieldSummaryFunction(SummaryOperation.covariance),
      new TwoFieldSummary(SummaryOperation.covariance),
      new ConditionalLookupFunction(SummaryOperation.covariance),
      new TwoFieldSummaryFunction(SummaryOperation.weightedAverage),
      new TwoFieldSummary(SummaryOperation.weightedAverage),
      new ConditionalLookupFunction(SummaryOperation.weightedAverage),
      new NthSummaryFunction(SummaryOperation.percentile),
      new TopNSummaryFunction(SummaryOperation.percentile),
      new NthSummary(SummaryOperation.percentile),
      new NthSummaryFunction(SummaryOperation.nthLargest),
      new TopNSummaryFunction(SummaryOperation.nthLargest),
      new NthSummary(SummaryOperation.nthLargest),
      new NthSummaryFunction(SummaryOperation.nthSmallest),
      new TopNSummaryFunction(SummaryOperation.nthSmallest),
      new NthSummary(SummaryOperation.nthSmallest),
      new NthSummaryFunction(SummaryOperation.nthMostFrequent),
      new TopNSummaryFunction(SummaryOperation.nthMostFrequent),
      new NthSummary(SummaryOperation.nthMostFrequent),
      new RunningSummaryFunction(SummaryOperation.sum),
      new RunningFieldLookupFunction(SummaryOperation.sum),
      new NestedGroupSummary(SummaryOperation.sum),
      new GroupedSummaryWithInnerCond(SummaryOperation.sum),
      new ConditionalSummaryWithOuterCond(SummaryOperation.sum),
      new DoubleConditionSummary(SummaryOperation.sum),
      new RunningSummaryFunction(SummaryOperation.average),
      new RunningFieldLookupFunction(SummaryOperation.average),
      new NestedGroupSummary(SummaryOperation.average),
      new GroupedSummaryWithInnerCond(SummaryOperation.average),
      new ConditionalSummaryWithOuterCond(SummaryOperation.average),
      new DoubleConditionSummary(SummaryOperation.average),
      new RunningSummaryFunction(SummaryOperation.maximum),
      new RunningFieldLookupFunction(SummaryOperation.maximum),
      new NestedGroupSummary(SummaryOperation.maximum),
      new GroupedSummaryWithInnerCond(SummaryOperation.maximum),
      new ConditionalSummaryWithOuterCond(SummaryOperation.maximum),
      new DoubleConditionSummary(SummaryOperation.maximum),
      new RunningSummaryFunction(SummaryOperation.minimum),
      new RunningFieldLookupFunction(SummaryOperation.minimum),
      new NestedGroupSummary(SummaryOperation.minimum),
      new GroupedSummaryWithInnerCond(SummaryOperation.minimum),
      new ConditionalSummaryWithOuterCond(SummaryOperation.minimum),
      new DoubleConditionSummary(SummaryOperation.minimum),
      new RunningSummaryFunction(SummaryOperation.count),
      new RunningFieldLookupFunction(SummaryOperation.count),
      new NestedGroupSummary(SummaryOperation.count),
      new GroupedSummaryWithInnerCond(SummaryOperation.count),
      new ConditionalSummaryWithOuterCond(SummaryOperation.count),
      new DoubleConditionSummary(SummaryOperation.count),
      new RunningSummaryFunction(SummaryOperation.distinctCount),
      new RunningFieldLookupFunction(SummaryOperation.distinctCount),
      new NestedGroupSummary(SummaryOperation.distinctCount),
      new GroupedSummaryWithInnerCond(SummaryOperation.distinctCount),
      new ConditionalSummaryWithOuterCond(SummaryOperation.distinctCount),
      new DoubleConditionSummary(SummaryOperation.distinctCount),

    };

    /**
     * Private, so the static instance is the only one.
     */
    private SummaryFunctions()
    {
    }

    /**
     * Every caller gets the same instance; the factory keeps no per-caller state.
     */
    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }


    public int getFunctionCount()
    {
        // Always 93 for the table above; valid indexes for getFunction run from 0 to this value
        // minus one.
        return functions.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // Returns the shared definition object itself, not a copy, and throws
        // ArrayIndexOutOfBoundsException for an index outside the table.
        return functions[i];
    }

}
