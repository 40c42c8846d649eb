/*
 * Saves and restores totaller grids. Setters or getters cover the grid offset and position, the
 * save flags, the map entry count, the raw offset, the grid and encoded lengths and the grid
 * stream. It writes proxies and the grid to storage streams, loads from a data input stream,
 * writes and reads totaller sections through archive readers, and builds or writes a totaller for
 * a layout container.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.storage.StorageOutputStream;
import com.dranetor.reports.reportdefinition.FieldObject;

import java.io.DataInputStream;
import java.io.IOException;

public interface TotallerWriter {
   void setVisitor(TotallerSource source);

   void setGridOffset(int offset);

   void setGridPosition(long position);

   void setSaveFlags(int flags);

   void setLayout(int mapEntryCount, int rawOffset, int gridLength, int encodedLength, int saveFlags);

   void setGridStream(StorageOutputStream stream);

   void writeProxies(StorageOutputStream out) throws IOException;

   void load(DataInputStream in) throws IOException;

   long getMapEntryCount();

   int getSaveFlags();

   long getGridLength();

   int getRawOffset();

   int getGridOffset();

   int getEncodedLength();

   void release();

   void applyChange(FieldObject field);

   void writeTotaller(LayoutContainer container, Totaller totaller, int row, int column) throws TotallerException;

   void writeGrid(StorageOutputStream out) throws IOException;

   void writeSectionTo(Totaller totaller, ArchiveReader stream) throws TotallerException, IOException;

   void readSection(ArchiveReader stream) throws TotallerException;

   Totaller buildTotaller(LayoutContainer container) throws TotallerException;
}
