/*
 * A ByteArrayOutputStream whose content can also be read back as an input stream.
 */
package com.dranetor.reports.common.memory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * An output stream that keeps what is written in memory, so that it can be read back.
 */
public class MemoryStream extends ByteArrayOutputStream
{
    /**
     * A stream over the bytes written so far.
     */
    public InputStream getInputStream()
    {
        // toByteArray copies the buffer, so the returned stream is a snapshot: later writes are
        // not seen in it.
        return new ByteArrayInputStream(toByteArray());
    }
}
