/*
 * Reads and writes the 14-byte header that marks a field as spilled. The header holds six marker
 * bytes, then a four-byte block offset at +6 and a four-byte block length at +10. parse and write
 * use this same layout, and isSpilled recognizes it.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.io.ByteUtils;

public class SpilledFieldInfo {
    public static final int MAX_SIZE = 512;
    public static final int HEADER_SIZE = 14;
    boolean spilled = false;
    int blockOffset = -1;
    int blockLength = -1;

    public SpilledFieldInfo(boolean spilled, int blockOffset, int blockLength) {
        this.spilled = spilled;
        this.blockOffset = blockOffset;
        this.blockLength = blockLength;
    }

    public SpilledFieldInfo(byte[] bb, int start) {
        parse(bb, start);
    }

    // A spilled field starts with the marker bytes 00 00 FF FF FF FF.
    public static boolean isSpilled(byte[] bb, int start) {
        // When fewer than 14 bytes follow start, the field counts as not spilled, so parse never
        // reads past the buffer.
        return bb.length - start >= 14 && bb[start + 0] == 0 && bb[start + 1] == 0 && bb[start + 2] == -1 && bb[start + 3] == -1 && bb[start + 4] == -1 && bb[start + 5] == -1;
    }

    void parse(byte[] bb, int start) {
        this.spilled = isSpilled(bb, start);
        // When the marker is absent, offset and length keep their initial value of -1.
        if (this.spilled) {
            Assertions.check(bb.length - start >= 14, "The buffer.length - offset is < SpilledFieldInfoBlockSize.");
            this.blockOffset = (int) ByteUtils.readInt(bb, start + 6);
            this.blockLength = (int) ByteUtils.readInt(bb, start + 10);
        }
    }

    void write(byte[] bb, int start) {
        // The caller must supply 14 writable bytes from start.
        Assertions.check(this.spilled, "The field is NOT spilled.");
        bb[start + 0] = 0;
        bb[start + 1] = 0;
        bb[start + 2] = -1;
        bb[start + 3] = -1;
        bb[start + 4] = -1;
        bb[start + 5] = -1;
        ByteUtils.writeInt(this.blockOffset, bb, start + 6);
        ByteUtils.writeInt(this.blockLength, bb, start + 10);
    }
}
