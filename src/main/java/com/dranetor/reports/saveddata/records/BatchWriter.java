package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.io.ByteUtils;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.saveddata.SavedDataException;

import java.io.IOException;
import java.util.List;

/**
 * Stores each batch as one 4-byte record packing two 16-bit values.
 */
class BatchWriter extends RecordBatch {
   static final int BATCH_SIZE = 16000;
   private boolean finished2;
   private BatchRecord batchBuffer = null;

   BatchWriter(EncryptionInfo encryptor, StreamStorage options) {
      super(ValueKind.BATCH, encryptor, options);
      // Capacity matches BATCH_SIZE, and a record size of 4 matches the packed pair.
      this.configure(16000, false);
      this.setDataSize(4);
   }

   Batch createBatch(int index, String name, DirectoryEntry entry, BatchHeader context) {
      return new SortIndexBatch(this, index, name != null, name, entry, context);
   }

   /**
    * Only the low 16 bits of each value survive, e.g. first 0x0102 and second 0x0304 give bytes 04
    * 03 02 01.
    */
   void writeBatchRecord(int first, int second) throws SavedDataException {
      // Little-endian: the second value occupies the low two bytes.
      byte[] bytes = new byte[4];
      bytes[0] = (byte)(second & 255);
      bytes[1] = (byte)(second >> 8 & 255);
      bytes[2] = (byte)(first & 255);
      bytes[3] = (byte)(first >> 8 & 255);
      this.addRecord();
      this.storeLast(null, NumberValue.fromLong(ByteUtils.readInt(bytes, 0)));
   }

   Span readBatch(int index) throws SavedDataException {
      this.batchBuffer = this.readRecord(index, this.batchBuffer);
      Assertions.check(this.batchBuffer.size == 4, "The batch record buffer must be of DWORD size (4 bytes).");
      // Bytes 2 and 3 give back the first value and bytes 0 and 1 the second, as writeBatchRecord
      // laid them out.
      return new Span(ByteUtils.readShort(this.batchBuffer.data, 2), ByteUtils.readShort(this.batchBuffer.data, 0));
   }

   void markComplete() {
      this.finished2 = true;
   }

   boolean isComplete() {
      return this.finished2;
   }

   int getBatchCount() {
      return this.getTotalCount();
   }

   /** The number of (batch, record) pairs written so far. */
   int getPosition() {
      return this.getTotalCount();
   }

   int getSize() {
      return this.getTotalCount();
   }

   /** The pairs are written as they stand; nothing is buffered apart. */
   void prepareWrite() {
   }

   /** Reads the batches of the sort order saved in the named stream, from the first key's block. */
   void load(String name, DirectoryEntry directory, List sortKeys) throws SaveLoadException {
      try {
         this.loadBatches(name, directory, RecordSource.readSortOrder(directory, name, (SortKey)sortKeys.get(0)));
      } catch (IOException ex) {
         throw new SaveLoadException(ex);
      }
   }

   void release() {
      this.releaseRecords();
   }

   /** Reads the batches from the named stream of the directory from now on. */
   void setBuffer(String name, DirectoryEntry directory) {
      this.setNameAndDirectory(name, directory);
   }
}
