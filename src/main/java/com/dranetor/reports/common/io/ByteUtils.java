/*
 * Static helpers that pack and unpack 16- and 32-bit integers in byte arrays, low byte first, at a
 * caller-given offset with no bounds check beyond the array's own.
 */
package com.dranetor.reports.common.io;

/**
 * Reads and writes integers in byte arrays, least significant byte first, the byte order of
 * saved data.
 */
public final class ByteUtils
{
    private ByteUtils()
    {
    }

    public static int readInt(byte[] bytes, int offset)
    {
        // For example, bytes 04 03 02 01 give 0x01020304. The top byte needs no mask because
        // shifting it by 24 pushes any sign extension out of the int.
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8)
            | ((bytes[offset + 2] & 0xFF) << 16) | (bytes[offset + 3] << 24);
    }

    public static short readShort(byte[] bytes, int offset)
    {
        // The cast to short drops the sign bits that the unmasked high byte spreads above bit 15.
        return (short) ((bytes[offset] & 0xFF) | (bytes[offset + 1] << 8));
    }

    /** Writes the low 32 bits of value. */
    public static void writeInt(long value, byte[] bytes, int offset)
    {
        // For example, the value 0x100000005L writes 05 00 00 00, because bits above 32 are cut
        // off by the byte casts.
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }

    /** Writes the low 16 bits of value. */
    public static void writeShort(int value, byte[] bytes, int offset)
    {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }
}
