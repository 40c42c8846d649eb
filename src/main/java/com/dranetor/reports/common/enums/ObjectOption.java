package com.dranetor.reports.common.enums;

/**
 * The option a report object's format holds, as the formatter reads it back. No caller names a
 * particular option yet, so none is declared.
 */
public enum ObjectOption
{
}
