package com.dranetor.reports.reportdefinition;

/**
 * Supplies the {@link ReportContext2} of a field object.
 */
public interface FieldObjectSource
{
	/**
	 * Returns the ReportContext2 of the field object.
	 */
	ReportContext2 getContext();
}
