package com.dranetor.reports.reportdefinition;

/**
 * Converts the formats of report objects read from older records. The record readers of text
 * elements and embedded fields take one where the caller has it, and null otherwise.
 */
interface FormatConverter
{
}
