package com.dranetor.reports.common;

/**
 * The format settings a report context gives its objects by default, and that a section keeps.
 */
public interface FormatSettings
{
}
