/*
 * Round-trips data through a POI file system: records written with ArchiveWriter, one nested and
 * one never asked for, are read back with ArchiveReader, and a batch copied through the encrypting
 * copy into a temporary file is stored as a stream, then read back through the decrypting path and
 * by hand. Each test reopens the file system from its serialized bytes before reading, so only
 * what was really written is seen.
 */
package com.dranetor.reports.common.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordNotFoundException;
import com.dranetor.reports.common.encryption.DecryptingInputStream;
import com.dranetor.reports.common.encryption.EncryptionInfo;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.InflaterInputStream;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;

class StorageRoundTripTest
{
    /** Writes the file system out and reads it back, as saving and opening a report does. */
    private static POIFSFileSystem reopen(POIFSFileSystem fs) throws Exception
    {
        // Serializing and parsing again means the reads see only the bytes written, not the
        // writing file system's objects.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        fs.writeFilesystem(bytes);
        return new POIFSFileSystem(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    void recordsReadBackIncludingASkippedRecord() throws Exception
    {
        POIFSFileSystem fs = new POIFSFileSystem();
        ArchiveWriter w = StorageUtil.openWriter(fs.getRoot(), "Records", 1792, false, false);
        w.startRecord(138, 1792, 1);
        w.writeInt(-7);
        w.writeString("Group \u00e9t\u00e9");
        w.writeString(null);
        w.writeBoolean(true);
        w.writeShort(-2);
        w.writeColor(new Color(10, 20, 30));
        w.writeDouble(1.5);
        // Record 203 is nested inside 138, and 138 carries one more byte after it ends.
        w.startRecord(203, 1792, 0);
        // These 300 bytes are never read; the reader only checks bytesRemaining, and endRecord
        // passes over them.
        w.writeBytes(new byte[300]);
        w.endRecord();
        w.writeByte(200);
        w.endRecord();
        // Record 999 lies between 138 and 139 and is never asked for by the reader.
        w.startRecord(999, 2049, 4);
        w.writeInt(42);
        w.endRecord();
        w.startRecord(139, 1792, 0);
        w.endRecord();
        w.close();

        DirectoryEntry root = reopen(fs).getRoot();
        ArchiveReader r = StorageUtil.openReader(root, "Records", 2048, false);
        assertEquals(1792, r.startRecord(138, 1792, 101).version);
        assertEquals(-7, r.readInt());
        assertEquals("Group \u00e9t\u00e9", r.readString());
        assertNull(r.readString());
        assertEquals(true, r.readBoolean());
        assertEquals(-2, r.readShort());
        assertEquals(new Color(10, 20, 30), r.readColor());
        assertEquals(1.5, r.readDouble());
        r.startRecord(203, 1792, 101);
        assertEquals(300, r.bytesRemaining());
        r.endRecord();
        // Back in record 138 once the nested record ends; 200 reads back as 200, not as a negative
        // byte.
        assertEquals(200, r.readByte());
        assertEquals(0, r.bytesRemaining());
        r.endRecord();
        // Record 999 is unknown here and is skipped on the way to 139.
        assertEquals(0, r.startRecord(139, 1792, 101).length);
        r.endRecord();
        r.close();

        // A second reader on the same root starts again at the first record, apart from the closed
        // one.
        ArchiveReader again = StorageUtil.openReader(root, "Records", 2048, false);
        again.startRecord(138, 1792, 101);
        again.endRecord();
        // Only 999 and 139 follow 138, so no record 140 is ever reached.
        assertThrows(RecordNotFoundException.class, () -> again.startRecord(140, 1792, 139));
    }

    @Test
    void encryptedBatchReadsBack() throws Exception
    {
        // The 16-byte iv is four 4-byte ints; the batch is 3 items of 12 bytes, 36 in all.
        int capacity = 100, itemCount = 3, itemSize = 12, batchNumber = 5;
        byte[] iv = new byte[16];
        ByteUtils.writeInt(capacity, iv, 0);
        ByteUtils.writeInt(itemCount, iv, 4);
        ByteUtils.writeInt(itemSize, iv, 8);
        ByteUtils.writeInt(batchNumber, iv, 12);
        byte[] batch = new byte[itemCount * itemSize];
        for (int i = 0; i < batch.length; ++i)
        {
            // Bytes 0, 7, 14 up to 245 make a pattern the ciphertext check below can search for.
            batch[i] = (byte) (i * 7);
        }
        StorageUtil.StreamOptions options = new StorageUtil.StreamOptions();
        options.encrypted = true;
        options.cipher.enabled = true;
        options.cipher.key = new EncryptionInfo().key;
        options.cipher.iv = iv;

        TempFile page = new TempFile("JRC", ".tmp");
        TempFile output = new TempFile("JRC", ".tmp");
        // The 5 leading bytes in the page and the 9 in the output test that copy and openStream
        // honour their offsets; the output's length must then be 9 plus what copy reports stored.
        page.getStore().write(new byte[5]);
        page.getStore().write(batch);
        output.getStore().write(new byte[9]);
        int stored = StorageUtil.copy(page.getStore(), 5, batch.length, options, output.getFile());
        assertEquals(9 + stored, output.getFile().length());

        POIFSFileSystem fs = new POIFSFileSystem();
        RandomAccessFile store = new RandomAccessFile(output.getFile(), "r");
        StorageUtil.writeStream(fs.getRoot(), "Batches", store);
        store.close();
        DirectoryEntry root = reopen(fs).getRoot();

        assertArrayEquals(batch, StorageUtil.openStream(root, "Batches", 9, options).readAllBytes());

        StorageUtil.StreamOptions raw = new StorageUtil.StreamOptions();
        // Default options read the stored bytes as they are; their length is a whole number of
        // 16-byte blocks.
        byte[] encrypted = StorageUtil.openStream(root, "Batches", 9, raw).readAllBytes();
        assertEquals(0, encrypted.length % 16);
        // ISO-8859-1 maps each byte to one char, so contains tests for the plain batch bytes
        // inside the stored bytes.
        assertFalse(new String(encrypted, "ISO-8859-1").contains(new String(batch, "ISO-8859-1")));
        // Decrypting and then inflating gives the batch back, so the stored form is the compressed
        // batch, encrypted.
        InputStream spilled = new InflaterInputStream(new DecryptingInputStream(
            new ByteArrayInputStream(encrypted), options.cipher.key, iv));
        assertArrayEquals(batch, spilled.readAllBytes());
        page.delete();
        output.delete();
    }
}
