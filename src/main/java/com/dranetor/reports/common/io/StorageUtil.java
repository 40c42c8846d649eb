/*
 * Moves report data between temporary files and the streams of an OLE2 directory. encode turns
 * bytes into a block, and openStream reverses it starting from a given offset. writeValue and copy
 * append blocks to files. openReader and openWriter put a record archive over a whole stream,
 * encoded as one block with fixed default options. A stream is always replaced whole: it is
 * deleted and created again from an in-memory copy, so its full content sits in memory while it is
 * written.
 */
package com.dranetor.reports.common.io;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.encryption.DecryptingInputStream;
import com.dranetor.reports.common.encryption.EncryptionConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;

/**
 * Reads and writes the streams of a report's storage (an OLE2 directory). Data is kept there in
 * blocks: a 4-byte little-endian length followed by the stored bytes. A block written with the
 * encrypted option is compressed with zlib and then, where the cipher is enabled, encrypted; a
 * stream may hold several blocks one after the other, each found by its offset.
 */
public final class StorageUtil
{
    private StorageUtil()
    {
    }

    /**
     * How a block is stored.
     */
    public static class StreamOptions
    {
        /** The block is compressed with zlib and, where cipher.enabled, encrypted. */
        public boolean encrypted;
        /**
         * Never null. Each StreamOptions owns its own CipherOptions, which callers change in
         * place.
         */
        public final CipherOptions cipher = new CipherOptions();
    }

    /**
     * The cipher a block is encrypted with. Without a key the all-zero key is used, without an
     * initialization vector the all-zero vector; a key code, where set, is mixed into the key.
     */
    public static class CipherOptions
    {
        public boolean enabled;
        public byte[] key;
        public byte[] iv;
        public int keyCode;
        /**
         * These two values are handed as they are to DecryptingInputStream.createCipher when a
         * cipher is built.
         */
        public String algorithm = EncryptionConstants.DEFAULT_CIPHER;
        public String mode = EncryptionConstants.DEFAULT_MODE;
    }

    /** The name of the stream numbered id under the given key, e.g. "BLOB3". */
    public static String streamName(int id, String key)
    {
        // No separator is put between key and number, so a key ending in a digit can give the same
        // name as another pair. For example, ("A1", 2) and ("A", 12) both give "A12".
        return key + id;
    }

    public static boolean hasStream(DirectoryEntry directory, String name)
    {
        // A null directory counts as holding no streams, so removeStream returns false for it
        // instead of failing.
        return directory != null && directory.hasEntry(name);
    }

    /** Removes the named stream; returns false where there is none. */
    public static boolean removeStream(DirectoryEntry directory, String name) throws IOException
    {
        if (!hasStream(directory, name))
        {
            return false;
        }
        return directory.getEntry(name).delete();
    }

    /** Removes an entry with everything it holds; returns false where it cannot be removed. */
    public static boolean removeEntry(Entry entry) throws IOException
    {
        if (entry instanceof DirectoryEntry)
        {
            // The children are first copied into a list so that deleting them does not change the
            // collection being iterated. Each child is removed depth first, so this directory
            // holds nothing when its own delete runs. The children's results are ignored; only the
            // result for entry itself is returned.
            List children = new ArrayList();
            for (Iterator it = ((DirectoryEntry) entry).getEntries(); it.hasNext();)
            {
                children.add(it.next());
            }
            for (Iterator it = children.iterator(); it.hasNext();)
            {
                removeEntry((Entry) it.next());
            }
        }
        return entry.delete();
    }

    /**
     * Opens the block at offset in the named stream, decoded as the options say.
     */
    public static InputStream openStream(DirectoryEntry directory, String name, long offset, StreamOptions options) throws IOException
    {
        byte[] stored;
        InputStream in = new DocumentInputStream((DocumentEntry) directory.getEntry(name));
        try
        {
            // offset counts from the start of the stream and must point at a block's length field.
            // skipNBytes throws EOFException if the stream is shorter than that.
            in.skipNBytes(offset);
            // The 4-byte length is read first, then exactly that many bytes. For example, 0A 00 00
            // 00 makes it read 10 more bytes. A stream that ends early gives EOFException.
            stored = readFully(in, ByteUtils.readInt(readFully(in, 4), 0));
        }
        finally
        {
            // The document stream is closed before decoding starts; the returned stream works only
            // on the in-memory copy.
            in.close();
        }
        InputStream block = new ByteArrayInputStream(stored);
        // The encrypted flag also turns on compression, so undoing encode goes in reverse order:
        // decrypt where the cipher is enabled, then always inflate.
        if (!options.encrypted)
        {
            return block;
        }
        if (options.cipher.enabled)
        {
            block = new CipherInputStream(block, createCipher(Cipher.DECRYPT_MODE, options.cipher));
        }
        return new InflaterInputStream(block);
    }

    /**
     * Encodes length bytes of source from offset as a block appended to destination.
     *
     * @return the number of bytes appended.
     */
    public static int copy(RandomAccessFile source, long offset, long length, StreamOptions options, File destination) throws IOException
    {
        // length is cast to int and read whole into memory, so the range must fit in one array.
        byte[] data = new byte[(int) length];
        source.seek(offset);
        source.readFully(data);
        byte[] block = encode(data, options);
        // Append mode puts the block after whatever destination already holds. The returned count
        // includes the 4-byte header, so 100 stored bytes give 104.
        OutputStream out = new FileOutputStream(destination, true);
        try
        {
            out.write(block);
        }
        finally
        {
            out.close();
        }
        return block.length;
    }

    /**
     * Copies the block of the buffer source, kept in the directory, to the end of destination;
     * target then describes the copy.
     */
    public static void copyBuffer(VBufferInfo source, DirectoryEntry directory, VBufferInfo target, File destination) throws IOException
    {
        byte[] block;
        // source.getLength() bytes are copied exactly as stored, header and all, without decoding
        // or re-encoding.
        InputStream in = new DocumentInputStream((DocumentEntry) directory.getEntry(source.getName()));
        try
        {
            in.skipNBytes(source.getOffset());
            block = readFully(in, source.getLength());
        }
        finally
        {
            in.close();
        }
        // The file's length before the write is where append mode will put the block, so it is
        // recorded first. It is cast to int.
        target.setOffset((int) destination.length());
        target.setLength(block.length);
        OutputStream out = new FileOutputStream(destination, true);
        try
        {
            out.write(block);
        }
        finally
        {
            out.close();
        }
    }

    /** Writes bytes as a block at the current position of out. */
    public static void writeValue(byte[] bytes, StreamOptions options, RandomAccessFile out) throws IOException
    {
        // Nothing is sought or flushed: the block lands at out's current file pointer, and the
        // pointer ends just past it.
        out.write(encode(bytes, options));
    }

    /** Stores the whole content of source as the named stream, replacing any stream of that name. */
    public static void writeStream(DirectoryEntry directory, String name, RandomAccessFile source) throws IOException
    {
        // The whole source is read from position 0, which leaves its file pointer at the end.
        byte[] data = new byte[(int) source.length()];
        source.seek(0);
        source.readFully(data);
        // The old stream is removed first so the new document can take its name; its absence is
        // not an error.
        removeStream(directory, name);
        directory.createDocument(name, new ByteArrayInputStream(data));
    }

    /** Copies length bytes of the named stream from offset to the current position of out. */
    public static void copyToFile(String name, int offset, int length, DirectoryEntry directory, RandomAccessFile out) throws IOException
    {
        InputStream in = new DocumentInputStream((DocumentEntry) directory.getEntry(name));
        try
        {
            in.skipNBytes(offset);
            // The range is read into memory before anything is written, so a short stream gives
            // EOFException and out is left untouched.
            out.write(readFully(in, length));
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Opens the named stream as a record archive.
     *
     * @param encrypted the archive is stored as one block encoded with the default cipher.
     */
    public static ArchiveReader openReader(DirectoryEntry directory, String name, int bufferSize, boolean encrypted) throws IOException
    {
        InputStream in;
        if (encrypted)
        {
            in = openStream(directory, name, 0, defaultOptions());
        }
        else
        {
            in = new DocumentInputStream((DocumentEntry) directory.getEntry(name));
        }
        return new ArchiveReader(in, bufferSize);
    }

    /**
     * Makes a record archive that becomes the named stream when it is closed.
     *
     * @param encrypted the archive is stored as one block encoded with the default cipher.
     * @param append the archive follows what the stream holds already; else it replaces it.
     */
    public static ArchiveWriter openWriter(final DirectoryEntry directory, final String name, int bufferSize,
        final boolean encrypted, boolean append) throws IOException
    {
        final ByteArrayOutputStream data = new ByteArrayOutputStream(bufferSize);
        // With append, the existing content is decoded into memory first. The archive then writes
        // after it, and close re-encodes old and new together as one block.
        if (append && hasStream(directory, name))
        {
            InputStream in = encrypted ? openStream(directory, name, 0, defaultOptions())
                : new DocumentInputStream((DocumentEntry) directory.getEntry(name));
            try
            {
                in.transferTo(data);
            }
            finally
            {
                in.close();
            }
        }
        OutputStream out = new OutputStream()
        {
            // Writes only collect bytes in memory; the directory is not touched until close.
            public void write(int b)
            {
                data.write(b);
            }

            public void write(byte[] b, int off, int len)
            {
                data.write(b, off, len);
            }

            public void close() throws IOException
            {
                // Every call to close encodes everything collected so far and replaces the stream
                // again.
                byte[] bytes = data.toByteArray();
                if (encrypted)
                {
                    bytes = encode(bytes, defaultOptions());
                }
                removeStream(directory, name);
                directory.createDocument(name, new ByteArrayInputStream(bytes));
            }
        };
        return new ArchiveWriter(out, bufferSize);
    }

    private static StreamOptions defaultOptions()
    {
        // Both flags are set, so blocks are compressed and encrypted. Key and iv stay null and
        // keyCode stays 0, so the key mix in createCipher changes nothing.
        StreamOptions options = new StreamOptions();
        options.encrypted = true;
        options.cipher.enabled = true;
        return options;
    }

    /** The block holding data stored as the options say: its length, then the stored bytes. */
    private static byte[] encode(byte[] data, StreamOptions options) throws IOException
    {
        // Without the encrypted flag, the caller's array itself is copied into the block,
        // untouched.
        byte[] stored = data;
        if (options.encrypted)
        {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
            deflater.write(data);
            // Closing the deflater finishes the compressed data. Reading the buffer before this
            // would miss its trailing bytes.
            deflater.close();
            stored = compressed.toByteArray();
            if (options.cipher.enabled)
            {
                try
                {
                    // doFinal encrypts the compressed bytes in one step. Security exceptions are
                    // wrapped so callers only ever see IOException.
                    stored = createCipher(Cipher.ENCRYPT_MODE, options.cipher).doFinal(stored);
                }
                catch (java.security.GeneralSecurityException e)
                {
                    throw new IOException(e);
                }
            }
        }
        // For example, 6 stored bytes give a 10-byte block: 06 00 00 00, then the bytes.
        byte[] block = new byte[4 + stored.length];
        ByteUtils.writeInt(stored.length, block, 0);
        System.arraycopy(stored, 0, block, 4, stored.length);
        return block;
    }

    private static Cipher createCipher(int opmode, CipherOptions options) throws IOException
    {
        // The key is cloned so that mixing in keyCode never changes the caller's array. A missing
        // key becomes a fresh 16-byte array.
        byte[] key = options.key == null ? new byte[16] : options.key.clone();
        for (int i = 0; i < key.length; ++i)
        {
            // Each key byte is XORed with one byte of keyCode, low byte first, repeating every 4
            // bytes. With keyCode 0x01020304, bytes 0 to 3 are XORed with 04, 03, 02 and 01, and
            // byte 4 with 04 again.
            key[i] ^= (byte) (options.keyCode >> (8 * (i % 4)));
        }
        // The iv array is passed as it is, not cloned.
        byte[] iv = options.iv == null ? new byte[16] : options.iv;
        return DecryptingInputStream.createCipher(opmode, key, iv, options.algorithm, options.mode);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException
    {
        // readNBytes stops at the end of the stream, so a shorter array means the data ran out.
        // Turning that into EOFException keeps callers from using a truncated block.
        byte[] bytes = in.readNBytes(length);
        if (bytes.length < length)
        {
            throw new EOFException();
        }
        return bytes;
    }
}
