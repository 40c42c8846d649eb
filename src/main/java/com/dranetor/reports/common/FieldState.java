package com.dranetor.reports.common;

/**
 * The state of a field's cached value.
 */
public enum FieldState
{
    /** The cached value was thrown away and must be computed again. */
    CLEARED
}
