/*
 * Turns strings into the zero-terminated UTF-16LE bytes of saved data and back. UNICODE is the
 * only instance.
 */
package com.dranetor.reports.common.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The encoding of the strings of saved data: UTF-16 little-endian, each string followed by a
 * two-byte zero terminator.
 */
public final class StreamFormat
{
    public static final StreamFormat UNICODE = new StreamFormat(StandardCharsets.UTF_16LE);

    private final Charset charset;

    private StreamFormat(Charset charset)
    {
        this.charset = charset;
    }

    /** The bytes of the string with the terminator. */
    public byte[] encode(String text)
    {
        byte[] chars = text.getBytes(charset);
        // A new array is zero-filled and two bytes longer than the characters, so its last two
        // bytes are the terminator. "AB" gives 41 00 42 00 00 00.
        byte[] bytes = new byte[chars.length + 2];
        System.arraycopy(chars, 0, bytes, 0, chars.length);
        return bytes;
    }

    /** The string held by length bytes from offset, without a terminator. */
    public String decode(byte[] bytes, int offset, int length)
    {
        // length must leave out the terminator's two bytes, or the string ends with a U+0000
        // character.
        return new String(bytes, offset, length, charset);
    }
}
