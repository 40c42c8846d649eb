/*
 * Declared as before, while reading, while printing, so ordinal() grows in that order.
 */
package com.dranetor.reports.common;

/**
 * When a formula field is evaluated: before the records are read, while they are read, or while
 * they are printed.
 */
public enum ab
{
    beforeReadingRecords,
    whileReadingRecords,
    whilePrintingRecords
}
