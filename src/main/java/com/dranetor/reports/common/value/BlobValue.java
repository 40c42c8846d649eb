/*
 * A blob value that holds its byte array with no copy. Equality and hashing follow the contents,
 * and ordering compares bytes as unsigned.
 */
package com.dranetor.reports.common.value;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A blob: a run of bytes, such as a picture or other binary field content. Blobs order by their
 * bytes, taken as unsigned.
 */
public final class BlobValue extends Value
{
    private final byte[] bytes;

    private BlobValue(byte[] bytes)
    {
        // The array is stored itself, not copied; getBytes returns that same array.
        this.bytes = bytes;
    }

    /**
     * The blob keeps the given array; callers must not change it afterwards.
     */
    public static BlobValue fromBytes(byte[] bytes)
    {
        return new BlobValue(bytes);
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public int getLength()
    {
        return bytes.length;
    }

    public ValueType getValueType()
    {
        return ValueType.BLOB;
    }

    public int compareTo(Value other, Comparator collator)
    {
        // Arrays are compared byte by byte as unsigned, and a prefix orders first. So {0x01} comes
        // before {0xFF}, and {1, 2} comes before {1, 2, 3}. A non-blob argument throws
        // ClassCastException, and the collator is not used.
        return Arrays.compareUnsigned(bytes, ((BlobValue) other).bytes);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof BlobValue && Arrays.equals(bytes, ((BlobValue) obj).bytes);
    }

    public int hashCode()
    {
        return Arrays.hashCode(bytes);
    }
}
