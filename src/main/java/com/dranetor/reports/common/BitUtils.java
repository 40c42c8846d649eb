/*
 * A stateless helper that sets bits in place in the caller's byte array.
 */
package com.dranetor.reports.common;

/**
 * Bit operations on byte arrays. Bit n is in byte n / 8, bit 0 being the lowest of each byte.
 */
public final class BitUtils
{
    private BitUtils()
    {
    }

    public static void setBit(byte[] bits, int address)
    {
        // Address 10 sets bit 2 of byte 1.
        bits[address >> 3] |= (byte) (1 << (address & 7));
    }
}
