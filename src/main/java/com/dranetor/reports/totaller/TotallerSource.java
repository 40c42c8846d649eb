/*
 * Supplies a row source and opens totallers, cursors and range settings for a row and column, at
 * an index or for a settings path. The context, the column accessor and the formats per index are
 * set through it. start and process, which takes a ValueBinder, run it, and writeState stores a
 * range's state with an index array to an archive writer.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.totaller.model.RowSource;

import java.util.ArrayList;

public interface TotallerSource {
   RowSource getRowSource();

   void setContext(boolean enabled, ReportSettings path);

   void setColumn(FieldValueAccessor accessor) throws TotallerException;

   void start() throws TotallerException;

   void configure(int index, TotallerFormat format) throws TotallerException;

   boolean isAllowed(int row, int column);

   void process(ReportSettings path, ValueBinder binder) throws TotallerException;

   Totaller openTotaller(int row, int column, ChartDataSource source) throws TotallerException;

   TotallerCursor openCursor(int row, int column);

   TotallerCursor openCursorAt(int row, int column, int index);

   TotallerCursor openCursorFor(ReportSettings path);

   ReportSettings getRangeContext(int row, int column);

   void writeState(ArchiveWriter writer, ReportSettings path, int row, int column, int[] indices, boolean copy) throws ArchiveException;

   int getCounter();

   TotallerStore getStore();

   ArrayList getEntries();

   void finish();
}
