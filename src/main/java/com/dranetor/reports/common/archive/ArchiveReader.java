/*
 * Decodes a little-endian record archive from a buffered stream. Every read and skip goes through
 * checkLength and advances position. Each entered record pushes its absolute end onto ends, so
 * nested records form a stack whose top bounds every read. peekRecordHeader caches a header in
 * peeked, readRecordHeader enters it, and startRecord builds on these and endRecord to pass over
 * unwanted records.
 */
package com.dranetor.reports.common.archive;

import com.dranetor.reports.common.CommonResources;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads an archive written by ArchiveWriter, record by record and value by value. Reading a
 * record header enters the record; endRecord skips what is left of it and leaves it. A record
 * whose data has all been read is left by itself when the next header is read. Values read
 * outside of any record come straight from the stream.
 */
public class ArchiveReader
{
    private final InputStream in;
    /** Bytes read from the stream so far. */
    private long position;
    /** The stream positions where the entered records end, innermost first. */
    private final Deque<Long> ends = new ArrayDeque<Long>();
    /** A header read by peekRecordHeader and not yet entered. */
    private RecordHeader peeked;

    /**
     * @param in the stream holding the archive.
     * @param bufferSize the size of the buffer the stream is read through.
     */
    public ArchiveReader(InputStream in, int bufferSize)
    {
        // BufferedInputStream rejects a bufferSize of 0 or less with IllegalArgumentException.
        this.in = new BufferedInputStream(in, bufferSize);
    }

    /**
     * Enters the next record of the given type. Records of other types before it are skipped; the
     * record that ends the enclosing part (terminator), the end of the enclosing record, or the end
     * of the data must not come first.
     *
     * @param recordType the type of the record to read.
     * @param version the version of the layout the caller reads; the header holds the version the
     *     record was written with.
     * @param terminator the type of the record that ends the part where the record must be.
     * @return the header of the record.
     * @throws RecordNotFoundException if the terminator, the end of the enclosing record or the end
     *     of the data comes first.
     */
    public RecordHeader startRecord(int recordType, int version, int terminator) throws ArchiveException
    {
        while (true)
        {
            RecordHeader header;
            try
            {
                // Each header read enters its record, so a record of another type must be left by
                // endRecord before the next try.
                header = readRecordHeader(new RecordHeader());
            }
            catch (ArchiveException e)
            {
                // The enclosing record or the data ended before the record was found.
                if (e instanceof ArchiveFormatException || e.getCause() instanceof EOFException)
                {
                    throw new RecordNotFoundException(recordType);
                }
                throw e;
            }
            // The matching record stays entered; the caller reads it and then calls endRecord.
            if (header.recordType == recordType)
            {
                return header;
            }
            if (header.recordType == terminator)
            {
                throw new RecordNotFoundException(recordType);
            }
            endRecord();
            // Outside any record only the terminator or the end of the stream stops the search;
            // inside one, reaching its end also stops it.
            if (!ends.isEmpty() && bytesRemaining() <= 0)
            {
                // The enclosing record ended before the record was found.
                throw new RecordNotFoundException(recordType);
            }
        }
    }

    /**
     * Reads the next record header, whatever its type, into header and enters the record.
     */
    public RecordHeader readRecordHeader(RecordHeader header) throws ArchiveException
    {
        RecordHeader next = peekRecordHeader(header);
        peeked = null;
        // position is now just past the header, so the end counts body bytes only: a header ending
        // at byte 10 with length 6 gives end 16.
        ends.push(Long.valueOf(position + next.length));
        return next;
    }

    /**
     * Reads the next record header into header without entering the record: the next
     * readRecordHeader or startRecord gives the same record.
     */
    public RecordHeader peekRecordHeader(RecordHeader header) throws ArchiveException
    {
        if (peeked == null)
        {
            // Pops every finished level at once, so a last child that ends exactly where its
            // parent ends closes both.
            while (!ends.isEmpty() && position >= ends.peek().longValue())
            {
                ends.pop();
            }
            RecordHeader next = new RecordHeader();
            // Header layout: type and version as unsigned shorts, one byte giving how many length
            // bytes follow, then the length least significant byte first.
            next.recordType = readUnsignedShort();
            next.version = readUnsignedShort();
            int lengthSize = readByte();
            for (int i = 0; i < lengthSize; ++i)
            {
                // Count 2 with bytes 0x34, 0x12 gives 0x34 | 0x12 << 8 = 0x1234.
                next.length |= readByte() << (8 * i);
            }
            peeked = next;
        }
        // Copies into the caller's object, so callers never hold or change peeked itself.
        header.recordType = peeked.recordType;
        header.version = peeked.version;
        header.length = peeked.length;
        return header;
    }

    /**
     * Skips what is left of the current record and leaves it.
     */
    public void endRecord() throws ArchiveException
    {
        if (ends.isEmpty())
        {
            throw new ArchiveFormatException(CommonResources.getFactory(), "NoOpenRecord");
        }
        skipRest();
        ends.pop();
    }

    /**
     * Skips what is left of the current record; the record stays entered.
     */
    public void skipRest() throws ArchiveException
    {
        // A peeked header is dropped along with the rest of the record.
        peeked = null;
        // Outside of a record this skips 0 bytes and does nothing.
        skip(bytesRemaining());
    }

    /**
     * Returns the number of bytes of the current record not read yet, 0 outside of a record.
     */
    public int bytesRemaining()
    {
        if (ends.isEmpty())
        {
            return 0;
        }
        // The long difference is narrowed to int; it is 0 once the record is fully read.
        return (int) (ends.peek().longValue() - position);
    }

    /** Reads a byte as a value from 0 to 255. */
    public int readByte() throws ArchiveException
    {
        // Masking turns the signed byte into 0 to 255.
        return read(1)[0] & 0xFF;
    }

    public boolean readBoolean() throws ArchiveException
    {
        return readByte() != 0;
    }

    public short readShort() throws ArchiveException
    {
        byte[] b = read(2);
        // Little-endian: bytes 0x34, 0x12 give 0x1234; b[1] keeps its sign, so 0xFF, 0xFF gives
        // -1, which readUnsignedShort masks to 65535.
        return (short) ((b[0] & 0xFF) | (b[1] << 8));
    }

    public int readUnsignedShort() throws ArchiveException
    {
        return readShort() & 0xFFFF;
    }

    public int readInt() throws ArchiveException
    {
        byte[] b = read(4);
        // Little-endian; the top byte needs no mask, because shifting it by 24 pushes the sign
        // extension out.
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | (b[3] << 24);
    }

    public double readDouble() throws ArchiveException
    {
        // The low word is read first and masked so its sign does not fill the high 32 bits; the
        // high word follows.
        long low = readInt() & 0xFFFFFFFFL;
        return Double.longBitsToDouble(low | ((long) readInt() << 32));
    }

    public String readString() throws ArchiveException
    {
        // The count is in UTF-16 code units of two bytes each, so count 3 reads 6 bytes; a
        // negative count stands for null.
        int count = readInt();
        if (count < 0)
        {
            return null;
        }
        return new String(read(2 * count), StandardCharsets.UTF_16LE);
    }

    public Color readColor() throws ArchiveException
    {
        int value = readInt();
        if (value == -1)
        {
            return null;
        }
        // Red is the low byte, then green, then blue, and the top byte is ignored: 0x00336699
        // gives red 0x99, green 0x66, blue 0x33.
        return new Color(value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF);
    }

    public byte[] readBytes(int length) throws ArchiveException
    {
        return read(length);
    }

    public void skip(int length) throws ArchiveException
    {
        // Checked first, so a skip cannot leave the current record.
        checkLength(length);
        try
        {
            // skipNBytes throws EOFException when the stream ends early, and position is then not
            // advanced.
            in.skipNBytes(length);
        }
        catch (IOException e)
        {
            throw new ArchiveException(e);
        }
        position += length;
    }

    /**
     * Closes the stream the archive is read from.
     */
    public void close() throws ArchiveException
    {
        try
        {
            in.close();
        }
        catch (IOException e)
        {
            throw new ArchiveException(e);
        }
    }

    private byte[] read(int length) throws ArchiveException
    {
        checkLength(length);
        byte[] bytes = new byte[length];
        try
        {
            int done = 0;
            while (done < length)
            {
                // InputStream.read may return fewer bytes than asked, so the loop repeats until
                // all have arrived.
                int n = in.read(bytes, done, length - done);
                if (n < 0)
                {
                    // Wrapped below; startRecord recognises the end of data by this cause.
                    throw new EOFException();
                }
                done += n;
            }
        }
        catch (IOException e)
        {
            throw new ArchiveException(e);
        }
        position += length;
        return bytes;
    }

    /** A read must stay within the current record. */
    private void checkLength(int length) throws ArchiveException
    {
        // Negative lengths always fail, and outside any record only the end of the stream limits a
        // read; inside one, position 14 with end 16 allows 2 bytes but not 4.
        if (length < 0 || (!ends.isEmpty() && position + length > ends.peek().longValue()))
        {
            throw new ArchiveFormatException(CommonResources.getFactory(), "ReadPastRecordEnd", Integer.valueOf(length));
        }
    }
}
