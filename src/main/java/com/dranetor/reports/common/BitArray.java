/*
 * Stores the given int array as it is, so later changes to that array show up in isSet.
 */
package com.dranetor.reports.common;

/**
 * A fixed array of bits held in 32-bit words. Bit n is in word n / 32, bit 0 being the lowest of
 * each word.
 */
public final class BitArray
{
    private final int[] words;

    public BitArray(int[] words)
    {
        this.words = words;
    }

    /**
     * The number of bits: 32 for each word.
     */
    public int bitCount()
    {
        return words.length * 32;
    }

    public boolean isSet(int bit)
    {
        // bit >> 5 picks the word and bit & 31 picks the position within it. Bit 37, for example,
        // tests bit 5 of word 1.
        return (words[bit >> 5] & (1 << (bit & 31))) != 0;
    }
}
