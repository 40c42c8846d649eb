/*
 * Declares a single accessor that returns a ReportElement.
 */
package com.dranetor.reports.reportdefinition;

public interface ElementProvider
{
    ReportElement getElement();
}
