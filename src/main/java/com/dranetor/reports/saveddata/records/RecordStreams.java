/*
 * Gives the records package access to a saved part's record, page, index and data streams, and to
 * its length, offset, byte count and flag settings. Each call forwards to the inherited streams
 * object. load builds an instance from the context alone and fills it with readFrom, using the
 * archive reader and the given factory.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.reportdefinition.ObjectReference;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;

import java.io.IOException;

class RecordStreams extends SavedDataPart {
   RecordStreams(ObjectReference reference, SavedDataContext context) {
      super(reference, context);
   }

   /**
    * Private, so only load creates instances without an object reference.
    */
   private RecordStreams(SavedDataContext context) {
      super(context);
   }

   /**
    * No reader is kept here; each call goes to streams for a reader.
    */
   ArchiveReader getRecordStream() throws IOException {
      return this.streams.openRecordStream();
   }

   ArchiveReader getPageStream() throws IOException {
      return this.streams.openPageStream();
   }

   ArchiveReader getIndexStream() throws IOException {
      return this.streams.openIndexStream();
   }

   ArchiveReader getDataStream() throws IOException {
      return this.streams.openDataStream();
   }

   long getTotalLength() {
      return this.streams.getTotalLength();
   }

   long getOffset() {
      return this.streams.getOffset();
   }

   long getByteCount() {
      return this.streams.getByteCount();
   }

   long getFlagValue() {
      return this.streams.getFlagValue();
   }

   boolean isComplete() {
      return this.streams.isComplete();
   }

   void setFlag(boolean flag) {
      this.streams.setFlag(flag);
   }

   void setLength(long length) {
      this.streams.setLength(length);
   }

   void setOffset(long offset) {
      this.streams.setOffset(offset);
   }

   static void load(ArchiveReader reader, SavedDataContext context, SavedDataPart part, ReportObjectFactory factory) throws ArchiveException, IOException {
      (new RecordStreams(context)).readFrom(reader, factory);
   }
}
