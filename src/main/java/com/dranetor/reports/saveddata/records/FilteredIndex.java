/*
 * Keeps a cursor over a numbered range of size positions, optionally mapped through an index array
 * and narrowed by a RecordFilter, and saves or restores that state as one archive record. A caller
 * resets, then calls advance and reads currentValue until isAtEnd. getMatchCount caches the
 * filter's total only once the filter reports it final, and setFilter drops that cache. write and
 * readFrom use the same field order, so a change to one must be mirrored in the other.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.BitArray;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;

class FilteredIndex {
   /**
    * Identifies this index to the filter; it is passed with every accepts and countMatches call.
    */
   private int number = 0;
   private int flags = 0;
   /**
    * -1 means before the first position, so the first advance lands on 0.
    */
   private int position = -1;
   private int size = 0;
   /**
    * Cached match count; -1 means not yet computed, or dropped by setFilter.
    */
   private int getCount = -1;
   private FieldValueAccessor valueAccessor = null;
   /**
    * When null, positions map to themselves; otherwise position p stands for indices[p].
    */
   private int[] indices = null;
   private BitArray bits = null;
   private RecordFilter filter = null;

   private FilteredIndex() {
   }

   FilteredIndex(int number, int size, int flags) {
      this.number = number;
      this.size = size;
      this.flags = flags;
   }

   int getNumber() {
      return this.number;
   }

   /**
    * Valid for positions 0 to size - 1: with no mapping, position 5 gives 5; with indices {7, 3},
    * position 1 gives 3.
    */
   int currentValue() {
      return this.indices == null ? this.position : this.indices[this.position];
   }

   int getSize() {
      return this.size;
   }

   int getFlags() {
      return this.flags;
   }

   /**
    * Puts the cursor back before the first position; the filter and the cached count stay as they
    * are.
    */
   void reset() {
      this.position = -1;
      this.valueAccessor = null;
   }

   void advance() {
      if (this.filter != null) {
         boolean found = false;

         // Steps until the filter accepts the mapped value or the position reaches size, so with
         // no match the cursor ends at size and isAtEnd reports true. E.g. with size 4 and only
         // value 2 accepted, the loop starts from -1, tests 0, 1 and 2, and stops at 2.
         do {
            ++this.position;
            if (this.position >= this.size) {
               break;
            }

            if (this.filter.accepts(this.number, this.currentValue())) {
               found = true;
               break;
            }
         } while(true);
      } else {
         ++this.position;
      }

      // Any accessor tied to the previous position is cleared.
      this.valueAccessor = null;
   }

   void setFilter(RecordFilter filter) {
      this.filter = filter;
      this.getCount = -1;
   }

   int getMatchCount() {
      if (this.getCount < 0) {
         // With no filter every position matches, so the count is size.
         if (this.filter == null) {
            this.getCount = this.size;
         } else {
            int count = -1;
            // countMatches is asked again on every call until it reports a final count.
            count = this.filter.countMatches(this.number);
            // An unfinished count is returned but not cached.
            if (!this.filter.isCountFinal()) {
               return count;
            }

            this.getCount = count;
         }
      }

      return this.getCount;
   }

   boolean isAtEnd() {
      if (this.position >= this.size) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * With copy, the first size entries go into a new array, so values must hold at least size
    * entries; without copy the caller's array is shared and later changes to it show through. Null
    * removes the mapping.
    */
   void setValues(int[] values, boolean copy) {
      this.indices = null;
      if (values == null) {
         return;
      }

      if (copy) {
         this.indices = new int[this.size];

         for(int index = 0; index < this.size; ++index) {
            this.indices[index] = values[index];
         }
      } else {
         this.indices = values;
      }

      this.valueAccessor = null;
   }

   void write(ArchiveWriter writer) throws ArchiveException {
      // The field order below must match readFrom.
      writer.startRecord(94, 2048, 4);
      writer.writeInt(this.number);
      writer.writeShort(this.flags);
      writer.writeInt(this.position);
      writer.writeInt(this.size);
      writer.writeInt(this.getCount);
      boolean hasIndices = this.indices != null;
      // A presence flag precedes each optional section so the reader knows whether to read it.
      writer.writeBoolean(hasIndices);
      if (hasIndices) {
         for(int index = 0; index < this.size; ++index) {
            writer.writeInt(this.indices[index]);
         }
      }

      boolean hasBits = this.bits != null;
      writer.writeBoolean(hasBits);
      if (hasBits) {
         // Each 32-bit word is written as four bytes, lowest bit first.
         for(int word = 0; word < this.bits.bitCount() / 32; ++word) {
            for(int byteIndex = 0; byteIndex < 4; ++byteIndex) {
               int packed = 0;

               for(int bit = 0; bit < 8; ++bit) {
                  // Bit b of byte byteIndex in word w holds bit w*32 + byteIndex*8 + b; e.g. with
                  // bits 0 and 9 set, word 0 writes the bytes 1, 2, 0, 0.
                  packed |= (this.bits.isSet(word * 32 + byteIndex * 8 + bit) ? 1 : 0) << bit % 8;
               }

               writer.writeByte(packed);
            }
         }
      }

      writer.endRecord();
   }

   static FilteredIndex read(com.dranetor.reports.common.archive.ArchiveReader reader) throws ArchiveException {
      FilteredIndex index = new FilteredIndex();
      index.readFrom(reader);
      return index;
   }

   void readFrom(com.dranetor.reports.common.archive.ArchiveReader reader) throws ArchiveException {
      // Opens the record with the same first two arguments that write uses.
      reader.startRecord(94, 2048, 47);
      this.number = reader.readInt();
      // Read unsigned, so the stored flags come back in the range 0 to 65535.
      this.flags = reader.readUnsignedShort();
      this.position = reader.readInt();
      this.size = reader.readInt();
      this.getCount = reader.readInt();
      boolean present = reader.readBoolean();
      if (present) {
         // The allocation is capped by the bytes left in the record, so a large stored size cannot
         // force a huge array; e.g. size 1000 with 40 bytes left allocates 40 slots.
         int[] values = new int[boundedLength(this.size, reader.bytesRemaining())];
         boolean done = false;

         for(int index = 0; index < this.size; ++index) {
            values[index] = reader.readInt();
         }

         // The freshly read array is kept without a second copy.
         this.setValues(values, false);
      }

      // The bit section is read only when bytes remain after the indices, so a record that ends
      // there leaves bits unset.
      if (reader.bytesRemaining() > 0) {
         present = reader.readBoolean();
         if (present) {
            // One word per 32 positions plus one, also capped by the remaining bytes; e.g. size 70
            // gives min(3, remaining / 4 + 1).
            int[] words = new int[boundedLength(this.size / 32 + 1, reader.bytesRemaining() / 4 + 1)];

            for(int byteIndex = 0; byteIndex < (this.size + 7) / 8; ++byteIndex) {
               int value = reader.readByte();
               // Reads (size + 7) / 8 bytes, and byte k goes into word k / 4 at shift 8 * (k % 4),
               // the reverse of the packing in write; e.g. byte 5 fills bits 8 to 15 of word 1.
               switch(byteIndex % 4) {
               case 0:
                  words[byteIndex / 4] |= value & 255;
                  break;
               case 1:
                  words[byteIndex / 4] |= (value & 255) << 8;
                  break;
               case 2:
                  words[byteIndex / 4] |= (value & 255) << 16;
                  break;
               case 3:
                  words[byteIndex / 4] |= (value & 255) << 24;
               }
            }

            this.bits = new BitArray(words);
         }
      }

      reader.endRecord();
   }

   /**
    * Clamps count to the available amount and to zero; e.g. (10, 6) gives 6 and (-3, 6) gives 0.
    */
   private static int boundedLength(int count, long available) {
      return (int)Math.max(0L, Math.min((long)count, available));
   }

   /**
    * Same mapping as currentValue but for any position; e.g. with no indices, valueAt(4) is 4.
    */
   int valueAt(int index) {
      if (this.indices == null) {
         return index;
      } else {
         return this.indices[index];
      }
   }

   boolean hasValues() {
      return this.indices != null;
   }
}
