package com.dranetor.reports.totaller;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.FieldObject;

import java.io.IOException;

/**
 * Writes totaller state to streams and record targets and reads it back; write and read methods
 * come in named pairs for buffers and sections.
 */
public interface TotallerWriter {
   void setVisitor(TotallerSource source);

   void setDepth(int depth);

   void setOffset(long offset);

   void setFlags(int flags);

   void configure(int first, int second, int third, int fourth, int fifth);

   void writeBuffer(ArchiveReader stream);

   void writeRecord(ArchiveWriter target) throws TotallerException;

   void readBuffer(ArchiveReader stream) throws TotallerException;

   long getPosition();

   int getMode();

   long getLength();

   int getPageCount();

   int getRowCount();

   int getCount();

   void flush();

   void setReportDefinition(FieldObject field);

   /**
    * The container supplies the layout; row and column pick the cell written.
    */
   void writeTotaller(LayoutContainer container, Totaller totaller, int row, int column) throws TotallerException;

   void writeSection(Totaller totaller) throws TotallerException, IOException;

   void writeSectionTo(Totaller totaller, ArchiveReader stream) throws TotallerException, IOException;

   void readSection(ArchiveReader stream) throws TotallerException;

   Totaller buildTotaller(LayoutContainer container) throws TotallerException;
}
