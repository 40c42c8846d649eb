package com.dranetor.reports.common.value;

/**
 * A value the formula language computes with: the scalar values and colours, as opposed to
 * values such as blobs that only fields hold.
 */
public abstract class FormulaValue extends Value
{
}
