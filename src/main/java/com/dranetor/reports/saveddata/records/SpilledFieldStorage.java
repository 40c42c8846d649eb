/*
 * Reads field values kept outside a record's fixed block in a spill area. A record reads from the
 * batch's temporary stream, or from permanent storage when a directory is set. On the first
 * permanent read the stored block is decrypted, inflated and appended to the end of the batch's
 * stream, its start is recorded as the batch's spill position, and later reads seek into that
 * copy. Static helpers turn a string or blob key into spill information through the owning batch.
 */
package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.encryption.DecryptingInputStream;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.io.StreamFormat;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.SavedDataException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import org.apache.log4j.Logger;

abstract class SpilledFieldStorage extends BatchRecord {
    private static final Logger LOG = Logger.getLogger("com.dranetor.reports.saveddata.saveddata90");
    /**
     * sourceName and directory identify the permanent stream; restoreSpilled replaces both when a
     * record object is reused for another item.
     */
    private String sourceName;
    private DirectoryEntry directory;

    public SpilledFieldStorage(byte[] record, int index2, SpillBatch owner, String sourceName, DirectoryEntry directory) {
        super(record, index2, owner);
        this.sourceName = sourceName;
        this.directory = directory;
    }

    void restoreSpilled(byte[] record, int index2, Batch owner, String sourceName, DirectoryEntry directory) {
        super.reset(record, index2, owner);
        this.sourceName = sourceName;
        this.directory = directory;
    }

    /**
     * The constructor takes a SpillBatch, but restoreSpilled accepts any Batch, so this cast holds
     * only while reused records stay with spill batches.
     */
    SpillBatch getOwnerBatch() {
        return (SpillBatch) getBatch();
    }

    String readSpilledString(int headerOffset, int spillOffset, int headerBlockSize, int size, byte[] key, byte[] IV) throws SavedDataException {
        byte[] buf = readSpilled(headerOffset, spillOffset, headerBlockSize, size, key, IV);
        // The decoder gets buf.length - 2 bytes, so the last two bytes of the run are left out of
        // the string; a 10-byte run yields text from its first 8 bytes.
        return getBatch().getFormat().decode(buf, 0, buf.length - 2);
    }

    byte[] readSpilled(int headerOffset, int spillOffset, int headerBlockSize, int size, byte[] key, byte[] IV) throws SavedDataException {
        // A null directory sends the read to the temporary stream.
        if (this.directory == null) {
            return readTemporarySpilled(headerOffset, spillOffset, headerBlockSize, size);
        }
        return readSpilledFromPermanent(headerOffset, spillOffset, headerBlockSize, size, key, IV);
    }

    byte[] readSpilledFromPermanent(int headerOffset, int spillOffset, int headerBlockSize, int size, byte[] key, byte[] IV) throws SavedDataException {
        try {
            SpillBatch spillBatch = getOwnerBatch();
            NamedField header = spillBatch.getBatch();
            java.io.RandomAccessFile stream = header.openStream(header.getLastEntry());
            // The spill position is set to the stream's length before appending, so it marks where
            // the inflated copy begins; this happens only while the batch does not report the
            // value as spilled.
            if (!spillBatch.isSpilledValue()) {
                spillBatch.setSpillPosition(stream.length());
                inflateSpilled(headerOffset, spillBatch.getEntryCount(), headerBlockSize, key, IV, stream);
            }
            byte[] retVal = new byte[size];
            long spillPosition = spillBatch.getSpillPosition();
            // Long.MAX_VALUE would mean no spill position was ever set.
            Assertions.check(spillPosition != Long.MAX_VALUE);
            // Unlike the temporary path, headerBlockSize is not added here, because inflateSpilled
            // already skipped that many bytes before appending; spill position 5000 and spill
            // offset 64 read from byte 5064.
            stream.seek(spillPosition + spillOffset);
            stream.readFully(retVal);
            return retVal;
        } catch (IOException ioe) {
            LOG.error("Failed to retrieve spilled fields from permanent storage.");
            // Any I/O failure is logged and rethrown as a SavedDataException naming the source.
            throw new SavedDataException(SavedDataResources.getFactory(), "SpilledStorageInvalid", this.sourceName, ioe);
        }
    }

    // Decrypts and inflates the stored block, appending the result to the end of destination.
    private void inflateSpilled(int headerOffset, int entryCount, int headerBlockSize, byte[] key, byte[] IV, java.io.RandomAccessFile destination) throws IOException {
        StorageUtil.StreamOptions options = new StorageUtil.StreamOptions();
        // Both encryption options are off for the raw read, since decryption is done below with
        // the caller's key and IV.
        options.encrypted = false;
        options.cipher.enabled = false;
        InputStream stream2 = StorageUtil.openStream(this.directory, this.sourceName, headerOffset, options);
        // The raw block is entryCount bytes long; the loop stops early if the stream reports
        // nothing available, and the assertion then flags the short read.
        byte[] encryptedBuf = new byte[entryCount];
        int bytesRead;
        for (bytesRead = 0; bytesRead < encryptedBuf.length && stream2.available() > 0; bytesRead += stream2.read(encryptedBuf, bytesRead, encryptedBuf.length - bytesRead)) {
        }
        Assertions.check(bytesRead == encryptedBuf.length, "End of stream ended before expected.");
        ByteArrayInputStream encryptedStream = new ByteArrayInputStream(encryptedBuf);
        DecryptingInputStream cecStream = new DecryptingInputStream(encryptedStream, key, IV);
        InflaterInputStream outStream = new InflaterInputStream(cecStream);
        // The first headerBlockSize bytes of inflated output are skipped and never copied; the
        // assertion checks that the full count was skipped.
        Assertions.check(outStream.skip(headerBlockSize) == ((long) headerBlockSize), "The number of bytes skipped != headerBlockSize.");
        destination.seek(destination.length());
        // The copy buffer is the size of the compressed block, so larger output is written in
        // several chunks.
        byte[] uncompressedBuf = new byte[encryptedBuf.length];
        while (outStream.available() > 0) {
            int bytesUncompressed = outStream.read(uncompressedBuf);
            if (bytesUncompressed != -1) {
                destination.write(uncompressedBuf, 0, bytesUncompressed);
            }
        }
        outStream.close();
    }

    /**
     * String keys are encoded as Unicode bytes, so they reach the same byte-key lookup as blob
     * keys.
     */
    static SpilledFieldInfo getByStringValue(SpillBatch spillBatch, StringValue sv) throws SavedDataException {
        byte[] keyBytes = StreamFormat.UNICODE.encode(sv.getString());
        return getByKey(spillBatch, keyBytes);
    }

    static SpilledFieldInfo getByValueHandle(SpillBatch spillBatch, com.dranetor.reports.common.value.BlobValue vh) throws SavedDataException {
        return getByKey(spillBatch, vh.getBytes());
    }

    static SpilledFieldInfo getByKey(SpillBatch spillBatch, byte[] key) throws SavedDataException {
        return spillBatch.spillBytes(key);
    }

    byte[] readTemporarySpilled(int headerOffset, int spillOffset, int headerBlockSize, int size) throws SavedDataException {
        byte[] retVal = new byte[size];
        try {
            SpillBatch spillBatch = getOwnerBatch();
            NamedField owner = spillBatch.getBatch();
            java.io.RandomAccessFile stream = owner.openStream(owner.getLastEntry());
            // The read skips headerBlockSize bytes past the spill offset, so spill position 1000,
            // offset 40 and header size 12 start at byte 1052.
            stream.seek(spillBatch.getSpillPosition() + spillOffset + headerBlockSize);
            stream.readFully(retVal);
            return retVal;
        } catch (IOException ioe) {
            LOG.error("Failed to retrieve spilled fields from temporary storage.");
            throw new SavedDataException(SavedDataResources.getFactory(), "FailedToReadSpilledValue", ioe);
        }
    }
}
