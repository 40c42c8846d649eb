/*
 * Declares an interface with no members, so it only tags types.
 */
package com.dranetor.reports.reportdefinition;

public interface ReportObjectMarker
{
}
