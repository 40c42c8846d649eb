package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.io.ByteUtils;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.saveddata.SavedDataException;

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
      this.setCapacity(16000, false);
      this.setRecordSize(4);
   }

   Batch createEntry(int index, String name, DirectoryEntry entry, StorageContext context) {
      return new SortIndexBatch(this, index, this.readOnly, name, entry, context);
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
      this.beginRecord();
      this.putValue(null, NumberValue.fromLong(ByteUtils.readInt(bytes, 0)));
   }

   Span readBatch(int index) throws SavedDataException {
      this.batchBuffer = this.readRecord(index, this.batchBuffer);
      Assertions.check(this.batchBuffer.size == 4, "The batch record buffer must be of DWORD size (4 bytes).");
      // Bytes 2 and 3 give back the first value and bytes 0 and 1 the second, as writeBatchRecord
      // laid them out.
      return new Span(ByteUtils.readShort(this.batchBuffer.data, 2), ByteUtils.readShort(this.batchBuffer.data, 0));
   }

   void markFinished() {
      this.finished2 = true;
   }

   boolean isFinished() {
      return this.finished2;
   }

   int getBatchCount() {
      return this.getRecordCount();
   }
}
