/*
 * Creates totallers and row cursors from an archive stream and reads totaller state into a
 * CursorState. It also changes an existing totaller: it adds or sets a cursor group at an index,
 * sets a start and end range with or without a row cursor, enables or disables it, and closes and
 * finishes it.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.totaller.cursor.CursorGroup;
import com.dranetor.reports.totaller.cursor.CursorState;

public interface TotallerFactory {
   Totaller createTotaller(FieldObject field, int first, int second, ArchiveReader stream) throws ArchiveException;

   RowCursor createTraversal(ArchiveReader stream, GroupNode node, int index) throws ArchiveException;

   void readTotaller(ArchiveReader stream, CursorState state) throws TotallerException;

   void addGroup(Totaller totaller, CursorGroup group, int index);

   void setGroup(Totaller totaller, CursorGroup group, int index);

   void setRange(Totaller totaller, int start, int end);

   void setRangeWithCursor(Totaller totaller, int start, int end, RowCursor cursor);

   void close(Totaller totaller);

   void setEnabled(Totaller totaller, boolean enabled);

   void finish(Totaller totaller);
}
