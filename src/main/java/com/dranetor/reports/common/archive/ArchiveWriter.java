/*
 * Serializes values into nested, length-prefixed records. startRecord pushes an OpenRecord whose
 * buffer collects every value written until the matching endRecord. endRecord pops it, picks the
 * width of the length field and sends header and data through write. write puts bytes into the
 * buffer of the record now on top of the stack or, when no record is open, onto the stream.
 * Records must therefore end in the reverse order they were started, and nothing reaches the
 * stream until the outermost record ends. The stack and the byte counter are shared by every write
 * call.
 */
package com.dranetor.reports.common.archive;

import com.dranetor.reports.common.CommonResources;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an archive: a sequence of records, each made of a header and the record's data, where
 * the data may hold further records. A header holds the record's type and version as 16-bit
 * values, a byte giving the width of the length field (0, 1, 2 or 4 bytes) and the length of the
 * data. Values are little-endian: a short takes 2 bytes, an int 4, a byte and a boolean 1, a
 * string an int count of UTF-16 units (-1 for null) followed by the units, a colour the int
 * 0x00BBGGRR (-1 for null). Values written outside of any record go straight to the stream.
 * ArchiveReader reads what this class writes.
 */
public class ArchiveWriter
{
    private final OutputStream out;
    private final int bufferSize;
    /**
     * Open records, innermost on top; write always targets the top one.
     */
    private final Deque<OpenRecord> records = new ArrayDeque<OpenRecord>();
    /** Bytes written to the stream so far. */
    private int size;

    /**
     * @param out the stream the archive is written to.
     * @param bufferSize the initial capacity of the buffer that collects a record's data.
     */
    public ArchiveWriter(OutputStream out, int bufferSize)
    {
        this.out = out;
        this.bufferSize = bufferSize;
    }

    /**
     * Starts a record inside the current one (or at the top level). Its data is collected until
     * endRecord, which writes the header with the length.
     *
     * @param recordType the type of the record.
     * @param version the version of the record's layout.
     * @param lengthSize the width of the length field: 0 for a record without data, else 1, 2 or
     *     4 bytes; a wider field is used where the data does not fit.
     */
    public void startRecord(int recordType, int version, int lengthSize)
    {
        // The data is buffered because its length must come before it in the header, and the
        // length is only known once the record ends.
        records.push(new OpenRecord(recordType, version, lengthSize, bufferSize));
    }

    /**
     * Ends the current record: its header and data go to the enclosing record or to the stream.
     */
    public void endRecord() throws ArchiveException
    {
        // An endRecord without a matching startRecord fails here rather than popping an empty
        // stack.
        if (records.isEmpty())
        {
            throw new ArchiveFormatException(CommonResources.getFactory(), "NoOpenRecord");
        }
        OpenRecord record = records.pop();
        int length = record.data.size();
        // The requested width may be widened: with 1 requested and 300 data bytes, 300 exceeds
        // 0xFF, so a 2-byte field is used.
        int lengthSize = lengthSize(record.lengthSize, length);
        // Five fixed bytes: type (2), version (2) and width (1), then the length field of 0, 1, 2
        // or 4 bytes.
        byte[] header = new byte[5 + lengthSize];
        // Only the low 16 bits of type and version are kept, low byte first.
        header[0] = (byte) record.recordType;
        header[1] = (byte) (record.recordType >> 8);
        header[2] = (byte) record.version;
        header[3] = (byte) (record.version >> 8);
        header[4] = (byte) lengthSize;
        for (int i = 0; i < lengthSize; ++i)
        {
            // Little-endian: for length 300 (0x012C) and width 2 the bytes are 0x2C, then 0x01.
            header[5 + i] = (byte) (length >> (8 * i));
        }
        // Header and data both go through write, so a nested record lands in its parent's buffer
        // and counts toward the parent's length.
        write(header, 0, header.length);
        write(record.data.toByteArray(), 0, length);
    }

    public void writeByte(int value) throws ArchiveException
    {
        write(new byte[] {(byte) value}, 0, 1);
    }

    public void writeBoolean(boolean value) throws ArchiveException
    {
        writeByte(value ? 1 : 0);
    }

    public void writeShort(int value) throws ArchiveException
    {
        write(new byte[] {(byte) value, (byte) (value >> 8)}, 0, 2);
    }

    public void writeInt(int value) throws ArchiveException
    {
        // Low byte first, the same byte order as the header.
        write(new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)}, 0, 4);
    }

    public void writeDouble(double value) throws ArchiveException
    {
        // The 64 bits of the double are written as two ints, the low half first and then the high
        // half.
        long bits = Double.doubleToLongBits(value);
        writeInt((int) bits);
        writeInt((int) (bits >>> 32));
    }

    public void writeString(String value) throws ArchiveException
    {
        if (value == null)
        {
            writeInt(-1);
            return;
        }
        // length() counts UTF-16 units and each unit becomes two bytes, so "ab" is written as the
        // int 2 followed by 4 bytes.
        writeInt(value.length());
        byte[] bytes = value.getBytes(StandardCharsets.UTF_16LE);
        write(bytes, 0, bytes.length);
    }

    public void writeColor(Color value) throws ArchiveException
    {
        if (value == null)
        {
            writeInt(-1);
            return;
        }
        // Alpha is dropped. For example, red 0x12, green 0x34 and blue 0x56 give 0x00563412.
        writeInt(value.getRed() | (value.getGreen() << 8) | (value.getBlue() << 16));
    }

    public void writeBytes(byte[] bytes) throws ArchiveException
    {
        write(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes, int offset, int length) throws ArchiveException
    {
        write(bytes, offset, length);
    }

    /**
     * Returns the number of bytes written to the stream so far; records still open are not
     * counted.
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Closes the stream the archive is written to.
     */
    public void close() throws ArchiveException
    {
        try
        {
            out.close();
        }
        catch (IOException e)
        {
            throw new ArchiveException(e);
        }
    }

    private void write(byte[] bytes, int offset, int length) throws ArchiveException
    {
        // Inside a record, bytes are only buffered; the stream and size are left alone until the
        // outermost record ends.
        if (!records.isEmpty())
        {
            records.peek().data.write(bytes, offset, length);
            return;
        }
        try
        {
            out.write(bytes, offset, length);
            // size counts only bytes that reached the stream.
            size += length;
        }
        catch (IOException e)
        {
            throw new ArchiveException(e);
        }
    }

    private static int lengthSize(int requested, int length)
    {
        // Width 0 is used only when it is asked for and there is no data; any data forces at least
        // 1 byte.
        if (requested == 0 && length == 0)
        {
            return 0;
        }
        // The request is a minimum. With 1 requested, a length of 255 gives 1 and a length of 256
        // gives 2; a request of 4 always gives 4.
        if (requested <= 1 && length <= 0xFF)
        {
            return 1;
        }
        if (requested <= 2 && length <= 0xFFFF)
        {
            return 2;
        }
        return 4;
    }

    /**
     * One record between startRecord and endRecord: the header fields given at the start and the
     * data collected since.
     */
    private static final class OpenRecord
    {
        final int recordType;
        final int version;
        final int lengthSize;
        final ByteArrayOutputStream data;

        OpenRecord(int recordType, int version, int lengthSize, int bufferSize)
        {
            this.recordType = recordType;
            this.version = version;
            this.lengthSize = lengthSize;
            // The initial capacity is at least 32 bytes, however small bufferSize is; the buffer
            // still grows as needed.
            this.data = new ByteArrayOutputStream(Math.max(bufferSize, 32));
        }
    }
}
