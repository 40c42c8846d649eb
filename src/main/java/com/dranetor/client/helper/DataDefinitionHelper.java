/*
 * Decides when two fields or two groups of a data definition denote the same thing, and which
 * summary operations need numeric values. It also supplies the localised label for the records
 * left over by a top or bottom N. Field identity rests on the formula form compared without case,
 * and group identity adds the date condition on top of it.
 */
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.data.IDateGroupOptions;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.SummaryOperation;

import java.util.Locale;

/**
 * Comparisons and rules on the parts of a data definition.
 */
public final class DataDefinitionHelper
{
    private DataDefinitionHelper()
    {
    }

    /**
     * Two fields are the same field when their formula forms match, ignoring case.
     */
    public static boolean areEqualFields(IField first, IField second)
    {
        if (first == null || second == null)
        {
            return first == second;
        }
        // Case is ignored, so a formula form of {Orders.Amount} matches {ORDERS.AMOUNT}. Two
        // fields whose formula forms are both null also match.
        return CloneUtil.equalStringsIgnoreCase(first.getFormulaForm(), second.getFormulaForm());
    }

    /**
     * Two groups are the same group when they group on the same field and, for date grouping, by
     * the same date condition.
     */
    public static boolean areEqualGroups(IGroup first, IGroup second)
    {
        if (first == null || second == null)
        {
            return first == second;
        }
        if (!areEqualFields(first.getConditionField(), second.getConditionField()))
        {
            return false;
        }
        // A group whose options are not date options gives a null condition, and so does a group
        // with null options, since instanceof is false for null. Two non-date groups on the same
        // field are therefore equal.
        Object firstCondition = first.getOptions() instanceof IDateGroupOptions
            ? ((IDateGroupOptions) first.getOptions()).getDateCondition() : null;
        Object secondCondition = second.getOptions() instanceof IDateGroupOptions
            ? ((IDateGroupOptions) second.getOptions()).getDateCondition() : null;
        // Conditions are compared by reference, so both sides must hold the very same condition
        // object. A date group matches a non-date group only when its own condition is null.
        return firstCondition == secondCondition;
    }

    /**
     * True for the operations that only numbers can be summarised by: sums, averages, variances,
     * standard deviations, correlation, covariance, median and percentile.
     */
    public static boolean isNumericalOnlyOperation(SummaryOperation operation)
    {
        return operation == SummaryOperation.sum || operation == SummaryOperation.average
            || operation == SummaryOperation.sampleVariance || operation == SummaryOperation.sampleStandardDeviation
            || operation == SummaryOperation.populationVariance
            || operation == SummaryOperation.populationStandardDeviation
            || operation == SummaryOperation.correlation || operation == SummaryOperation.covariance
            || operation == SummaryOperation.weightedAverage || operation == SummaryOperation.median
            || operation == SummaryOperation.percentile;
    }

    /**
     * The name of the group that gathers the records outside a top or bottom N, in the locale's
     * language.
     */
    public static String getLocalizedOtherString(Locale locale)
    {
        return SDKResourceManager.getString("Str_TopNSortOthers", locale);
    }
}
