/*
 * Reports a cursor's position and length, whether more follows, and whether it matches a report
 * object.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.reportdefinition.ReportObjectBase2;

public interface RowCursor {
   int getPosition();

   int getLength();

   boolean hasNext();

   boolean matches(ReportObjectBase2 object) throws TotallerException;

   boolean isAtEnd();
}
