/*
 * Emits a report section at a row and column, either for one totaller cursor or for a list of
 * records.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.reportdefinition.ReportSectionBase;

import java.util.ArrayList;

public interface SectionEmitter {
   void emitRecord(ReportSectionBase section, int row, int column, TotallerCursor cursor) throws TotallerException;

   void emitRecords(ReportSectionBase section, int row, int column, ArrayList records) throws TotallerException;
}
