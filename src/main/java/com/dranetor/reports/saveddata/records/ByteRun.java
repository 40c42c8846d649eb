/*
 * Records which byte positions belong to a run, either as a start/end range while positions arrive
 * one after another or as a 1000-bit bitmap once a gap appears, and serializes that state. A run
 * is built from a batch, taking its length from the batch, or from stream data with a given length
 * and form. add, setRange and setBitmap switch between the two forms, and the getters assert that
 * the form they read is the current one.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.BitUtils;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.io.IOException;

class ByteRun {
    private Batch source = null;
    private RecordSource context = null;
    private boolean fromStream = false;
    private int length = 0;
    private boolean contiguous = true;
    /**
     * -1 in both bounds means no index has been added yet; add checks startByte to detect the
     * first index.
     */
    private int startByte = -1;
    private int endByte = -1;
    private ByteBitmap bitmap = null;

    ByteRun(Batch source, RecordSource context) {
        this.source = source;
        this.context = context;
        this.fromStream = false;
        this.contiguous = true;
        this.startByte = -1;
        this.endByte = -1;
        this.length = this.source.getBatchNumber();
    }

    ByteRun(int length, boolean contiguous) {
        this.source = null;
        this.context = null;
        this.fromStream = true;
        this.length = length;
        this.contiguous = contiguous;
        if (this.contiguous) {
            this.startByte = -1;
            this.endByte = -1;
        } else {
            // A non-contiguous stream run starts with an empty bitmap so add can set bits in it
            // directly.
            this.bitmap = new ByteBitmap();
        }
    }

    // Keeps a simple range while indices arrive in sequence, switches to a bitmap otherwise.
    void add(int index) {
        if (this.contiguous) {
            if (this.startByte == -1) {
                this.startByte = index;
                this.endByte = index;
                return;
            } else if (this.endByte == index - 1) {
                this.endByte = index;
                return;
            } else {
                // The existing range is copied into the bitmap before the new bit is set, and the
                // run stays a bitmap unless setRange is called.
                this.contiguous = false;
                this.bitmap = new ByteBitmap();
                this.bitmap.setRange(this.startByte, this.endByte);
                this.bitmap.setBit(index);
                return;
            }
        }
        this.bitmap.setBit(index);
    }

    boolean isContiguous() {
        return this.contiguous;
    }

    int getStartByte() {
        Assertions.check(this.contiguous);
        return this.startByte;
    }

    int getEndByte() {
        Assertions.check(this.contiguous);
        return this.endByte;
    }

    ByteBitmap getBitmap() {
        Assertions.check(!this.contiguous && this.bitmap != null);
        return this.bitmap;
    }

    void setRange(int start, int end) {
        this.contiguous = true;
        this.startByte = start;
        this.endByte = end;
        this.bitmap = null;
    }

    void setBitmap(ByteBitmap m) {
        this.contiguous = false;
        this.bitmap = m;
        this.startByte = -1;
        this.endByte = -1;
    }

    int getLength() {
        return this.length;
    }

    boolean isFromStream() {
        return this.fromStream;
    }

    /**
     * Layout: the length as an int, the contiguous flag, then either both bounds as shorts or the
     * 125 bitmap bytes.
     */
    void write(ArchiveWriter dos) throws IOException {
        dos.writeInt(getLength());
        dos.writeBoolean(this.contiguous);
        if (this.contiguous) {
            dos.writeShort(this.startByte);
            dos.writeShort(this.endByte);
        } else {
            this.bitmap.write(dos);
        }
    }

    final class ByteBitmap {
        /**
         * 125 bytes give room for 1000 bit addresses.
         */
        static final int BITMAP_BYTES = 125;
        byte[] bits = new byte[125];

        void setBit(int address) {
            BitUtils.setBit(this.bits, address);
        }

        // Sets single bits up to the next byte boundary, then whole bytes, then the remaining bits.
        void setRange(int start, int end) {
            // Example: start 3 and end 20 give next 5, so bits 3..7 are set one at a time and
            // start becomes 8.
            int next = 8 - (start % 8);
            while (next > 0 && start <= end) {
                BitUtils.setBit(this.bits, start);
                start++;
                next--;
            }
            // With start 8 and end 20, diff is 12, so one whole byte, index 1, is set to all ones,
            // covering bits 8..15.
            int diff = end - start;
            if (diff >= 8) {
                int startBit = start >> 3;
                int endBit = startBit + (diff >> 3) - 1;
                for (int ii = startBit; ii <= endBit; ii++) {
                    this.bits[ii] = -1;
                }
            }
            // start2 skips the filled bytes: 8 + (12 / 8) * 8 = 16, so bits 16..20 are set one at
            // a time.
            int start2 = start + ((diff / 8) * 8);
            while (start2 <= end) {
                BitUtils.setBit(this.bits, start2);
                start2++;
            }
        }

        void write(ArchiveWriter dos) throws IOException {
            dos.writeBytes(this.bits, 0, 125);
        }
    }
}
