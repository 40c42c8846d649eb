package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.io.ByteUtils;

/**
 * A block header holds an offset, a count and an extra value, stored as
 * three 4-byte ints.
 */
class BlockHeader
{
    /** Size of the block header in bytes */
    public static final int SIZE = 12;
    /** offset of the data block */
    int offset;
    /** count of records in the block */
    int count;
    /** extra value of the block */
    int extra;

    /**
     * The third argument is stored as extra.
     */
    public BlockHeader(int offset, int count, int oversize)
    {
        this.offset = offset;
        this.count = count;
        this.extra = oversize;
    }

    public BlockHeader(byte[] buf, int ofs)
    {
        read(buf, ofs);
    }

    /**
     * Reads the values of the block header from the specified buffer.
     *
     * @param buf source buffer.
     * @param ofs position.
     */
    void read(byte[] buf, int ofs)
    {
        // The layout is offset at ofs (signed), count at ofs+4 and extra at ofs+8, 12 bytes in
        // all, matching SIZE. Count and extra are read unsigned and cast to int, so values above
        // Integer.MAX_VALUE come out negative.
        offset = ByteUtils.readInt(buf, ofs);
        ofs += 4;
        count = (int)ByteUtils.readInt(buf, ofs);
        ofs += 4;
        extra = (int)ByteUtils.readInt(buf, ofs);
    }

    /**
     * Store the values of the block header in the specified buffer.
     *
     * @param buf target buffer.
     * @param ofs position.
     */
    void write(byte[] buf, int ofs)
    {
        // This writes the same 12-byte layout as read, so buf needs at least ofs + SIZE bytes.
        ByteUtils.writeInt(offset, buf, ofs);
        ofs += 4;
        ByteUtils.writeInt(count, buf, ofs);
        ofs += 4;
        ByteUtils.writeInt(extra, buf, ofs);
    }

}
