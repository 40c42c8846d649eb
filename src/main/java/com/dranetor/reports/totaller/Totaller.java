/*
 * Extends SummaryProvider with lookups by row and column (field accessors, evaluated field values,
 * formulas by index and row cursors), with group nodes and their parents looked up by index along
 * rows or columns, with section lists per level, and with a setter for the column accessor.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.SummaryProvider;

import java.util.List;

public interface Totaller extends SummaryProvider {
   FieldValueAccessor getFieldAt(int row, int column);

   Value evaluate(DataField2 field, int row, int column) throws ReportDefinitionException;

   DataField2 getFormula(int row, int column, int index);

   GroupNode getNodeAt(int index, boolean rows);

   GroupNode getParentNode(int index, boolean rows);

   RowCursor getCursorAt(int row, int column);

   void setColumn(FieldValueAccessor accessor);

   List listSections(boolean rows, int level);
}
