/*
 * Produces label text for a group name field at a row.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.reportdefinition.GroupNameField;

public interface LabelFormatter {
   String formatLabel(GroupNameField field, int row) throws TotallerException;
}
