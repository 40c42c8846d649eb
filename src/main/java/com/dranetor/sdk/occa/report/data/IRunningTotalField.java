/*
 * Adds evaluate and reset conditions, each with a type, to a summary field.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A summary accumulated record by record. Its evaluate and reset conditions are a
 * field, a group or a formula, as their condition types tell.
 */
public interface IRunningTotalField extends ISummaryFieldBase
{
    /**
     * Typed as Object, so read getEvaluateConditionType to learn whether it holds a field, a group
     * or a formula before casting.
     */
    Object getEvaluateCondition();
    void setEvaluateCondition(Object condition);
    RunningTotalEvaluateConditionType getEvaluateConditionType();
    void setEvaluateConditionType(RunningTotalEvaluateConditionType type);
    Object getResetCondition();
    void setResetCondition(Object condition);
    RunningTotalResetConditionType getResetConditionType();
    void setResetConditionType(RunningTotalResetConditionType type);
}
