/*
 * Keeps an ordered list of offsets to values in a record stream and a cursor over them; the value
 * at the cursor, its entry count and its entries are read only when asked. In the reader, each
 * value is followed by an int count and that many long positions. Each position, past dataOffset
 * in the writer stream, holds a short type and a null flag, then either two ints or a 125-byte
 * bitmap. seekToIndex moves the cursor and drops everything cached, so callers seek before
 * reading. The offset table is saved and loaded as an archive record, and writeEntries copies the
 * current value's entries into another stream with rebased positions.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SpilledValueList {
    private SpillContext storage;
    /**
     * Both streams are only read in this class: reader holds values and entry positions, and
     * writer holds entry data.
     */
    private com.dranetor.reports.common.io.RecordStream reader;
    private com.dranetor.reports.common.io.RecordStream writer;
    /**
     * baseOffset is added to every value offset and dataOffset to every entry position.
     */
    private long baseOffset;
    private long dataOffset;
    private List offsets;
    /**
     * Cursor into offsets; currentValue, currentLength and loadedEntries all describe the value at
     * this index.
     */
    private int currentIndex;
    private com.dranetor.reports.common.value.Value currentValue;
    /**
     * 0 means the count has not been read yet.
     */
    private int currentLength;
    /**
     * Set when the value at the cursor reads as null; currentValue then stays null until the next
     * seek.
     */
    private boolean currentExhausted;
    private List loadedEntries;
    private boolean flushed;
    private static final int LARGE_BLOCK_SIZE = 129;
    private static final int SMALL_BLOCK_SIZE = 8;

    SpilledValueList(SpillContext storage, com.dranetor.reports.common.io.RecordStream reader, com.dranetor.reports.common.io.RecordStream writer, long baseOffset, long dataOffset) {
        this.offsets = new ArrayList();
        this.loadedEntries = new ArrayList();
        this.storage = storage;
        this.reader = reader;
        this.writer = writer;
        this.baseOffset = baseOffset;
        this.dataOffset = dataOffset;
        this.currentIndex = 0;
        this.currentValue = null;
        this.currentLength = 0;
        this.currentExhausted = false;
        this.flushed = false;
    }

    private SpilledValueList() {
        this.offsets = new ArrayList();
        this.loadedEntries = new ArrayList();
        this.storage = null;
        this.reader = null;
        this.writer = null;
        this.baseOffset = 0L;
        this.dataOffset = 0L;
        this.currentIndex = 0;
        this.currentValue = null;
        this.currentLength = 0;
        this.currentExhausted = false;
        this.flushed = false;
    }

    void addOffset(long offset) {
        Long boxedLong = new Long(offset);
        this.offsets.add(boxedLong);
    }

    com.dranetor.reports.common.value.Value loadCurrentValue() throws IOException {
        if (this.currentExhausted) {
            Assertions.check(this.currentValue == null);
        } else if (this.currentValue == null) {
            Assertions.check(this.currentIndex < this.offsets.size());
            // Offsets are read back through intValue, so each stored offset must fit in an int.
            long offset = ((Number) this.offsets.get(this.currentIndex)).intValue();
            this.reader.seek(offset + this.baseOffset);
            this.currentValue = this.reader.readValue(this.storage.getValueFormat());
            if (this.currentValue == null) {
                this.currentExhausted = true;
            }
            // The entry count is read right after the value, even when the value is null.
            this.currentLength = this.reader.readInt();
        }
        return this.currentValue;
    }

    boolean seekToIndex(int index) {
        // A negative index means advance by one; at the last offset this fails with nothing
        // changed.
        if (index < 0 && this.currentIndex == this.offsets.size() - 1) {
            return false;
        }
        if (index < 0) {
            this.currentIndex++;
        } else {
            this.currentIndex = index;
        }
        // Cached state is dropped before the bounds check, so even a failed seek forces a reload;
        // with 3 offsets, seekToIndex(5) resets the cache, clamps the cursor to 2 and returns
        // false.
        this.currentExhausted = false;
        this.currentValue = null;
        this.currentLength = 0;
        this.loadedEntries.clear();
        if (this.currentIndex >= this.offsets.size()) {
            this.currentIndex = this.offsets.size() - 1;
            return false;
        }
        return true;
    }

    int getCount() {
        return this.offsets.size();
    }

    int getCurrentLength() throws IOException {
        // A value whose count really is 0 is read again on each call, since 0 also means not
        // loaded.
        if (this.currentLength == 0) {
            loadCurrentValue();
        }
        return this.currentLength;
    }

    boolean searchValue(com.dranetor.reports.common.value.Value comparand, boolean stopAtFirst, Long index) throws IOException {
        boolean searched = true;
        int foundIndex = -1;
        int count = getCount();
        int left = 0;
        int right = count;
        int mid = this.currentIndex;
        boolean match = false;
        // An empty list trips the assertion and reports no match.
        if (right == 0) {
            boolean hasValues = false;
            new Long(0L);
            Assertions.check(hasValues, "There should be at least one value in the spilled values. Should this be an exception?");
            return false;
        } else if (stopAtFirst) {
            // With stopAtFirst, the result is only whether the first value is null, and the cursor
            // is left at index 0.
            if (seekToIndex(0) && loadCurrentValue() == null) {
                match = true;
            }
            boolean firstIsNull = match;
            new Long(0L);
            return firstIsNull;
        } else {
            // Binary search over the spilled values, starting from the current position.
            while (foundIndex != 0) {
                // The search stops on a match, when left passes right, or when mid reaches count;
                // with 5 values and cursor 0, a comparand above value 0 gives left 1 and mid (5 -
                // 1) / 2 + 1 = 3.
                if (left > right || mid >= count) {
                    break;
                }
                seekToIndex(mid);
                int comp = comparand.compareTo(loadCurrentValue(), this.storage.getCompareOptions());
                foundIndex = comp;
                if (comp != 0) {
                    if (foundIndex < 0) {
                        right = mid - 1;
                    } else {
                        left = mid + 1;
                    }
                    mid = ((right - left) / 2) + left;
                }
            }
            if (foundIndex == 0) {
                match = true;
            }
            boolean exactMatch = match;
            Long position = new Long(mid);
            // Returns only whether an exact match was found; the cursor stays on the last index
            // probed.
            return exactMatch;
        }
    }

    ByteRun getEntry(int entryIndex, int columnIndex) throws IOException {
        // Seeking clears the cached entries so loadEntries rebuilds them for entryIndex; a column
        // at or past the entry count returns null after the assertion.
        if (!seekToIndex(entryIndex) || columnIndex >= getCurrentLength()) {
            Assertions.check(false, "invalid index. Should this be an exception?");
            return null;
        }
        loadEntries();
        return (ByteRun) this.loadedEntries.get(columnIndex);
    }

    List getEntries(int entryIndex) throws IOException {
        if (!seekToIndex(entryIndex)) {
            Assertions.check(false, "Invalid index. Should this be an exception?");
            return null;
        }
        loadEntries();
        // The returned list is the cached one, so the next seek empties it under the caller.
        return this.loadedEntries;
    }

    void writeHeader(ArchiveWriter writer) throws SaveLoadException, ArchiveFormatException {
        // The record holds the offset count followed by each offset as an int; readOffsets reads
        // the same layout back.
        writer.startRecord((byte) 114, (short) 1793, 4);
        int count = getCount();
        writer.writeInt(count);
        for (int x = 0; x < count; x++) {
            writer.writeInt(((Number) this.offsets.get(x)).intValue());
        }
        writer.endRecord();
    }

    void readOffsets(ArchiveReader reader) throws SaveLoadException, ArchiveFormatException {
        reader.startRecord((byte) 114, (short) 1793, 46);
        int count = 0;
        int readInt = reader.readInt();
        // Offsets are only appended, so reading into a list that already has entries would mix two
        // tables.
        Assertions.check(this.offsets.size() == 0);
        for (int x = 0; x < readInt; x++) {
            int val = reader.readInt();
            Integer boxed = new Integer(val);
            this.offsets.add(boxed);
        }
        reader.endRecord();
    }

    void writeEntries(com.dranetor.reports.common.io.RecordStream offsetsStream, com.dranetor.reports.common.io.RecordStream dataStream) throws IOException {
        // If the count is not yet loaded, this call reads it and leaves the reader at the first of
        // the value's positions.
        int numEntries = getCurrentLength();
        long offsetTable = 0;
        long offsetPadding = 0;
        byte[] padBuffer = new byte[LARGE_BLOCK_SIZE];
        if (dataStream != null) {
            // Without a data stream, positions are copied unchanged; with one, each entry's bytes
            // are appended, and its position becomes its offset from the data start.
            offsetTable = this.storage.getDataStart();
            offsetPadding = dataStream.length() - offsetTable;
        }
        for (int x = 0; x < numEntries; x++) {
            long position = this.reader.readLong();
            if (dataStream != null) {
                this.writer.seek(position + this.dataOffset + 2);
                // The null flag sits two bytes in, after the short type, and picks the block size:
                // 8 bytes when set, LARGE_BLOCK_SIZE otherwise.
                boolean isTextNull = this.writer.readBoolean();
                this.writer.seek(position + this.dataOffset);
                int blockSize = isTextNull ? 8 : LARGE_BLOCK_SIZE;
                this.writer.readBytes(padBuffer, 0, blockSize);
                dataStream.write(padBuffer, 0, blockSize);
                position = offsetPadding;
                // With a data start of 100 and a stream length of 160, the first position is 60;
                // an 8-byte entry makes the next 68, and a full-size one after it makes the
                // following 197.
                offsetPadding += blockSize;
            }
            offsetsStream.writeInt((int) position);
        }
    }

    void makeReadOnly() {
        // Runs once; later calls keep the reader built here.
        if (this.flushed) {
            return;
        }
        this.flushed = true;
        java.io.RandomAccessFile storageSteam = this.reader.getStream();
        this.reader = null;
        // The new reader wraps the same file as the old one.
        this.reader = new com.dranetor.reports.common.io.RecordStream(storageSteam);
    }

    private void loadEntries() throws IOException {
        int noEntries = getCurrentLength();
        // Entries already loaded for this value are kept; a seek empties the list and forces a
        // reload.
        if (this.loadedEntries.size() > 0 && this.loadedEntries.size() == noEntries) {
            return;
        }
        long byteOffset = 0;
        boolean isNull = false;
        int[] type = new int[1];
        ByteRun nextValue = null;
        for (int x = 0; x < noEntries; x++) {
            // Each entry's position comes from the reader, while its contents are read from the
            // writer stream.
            isNull = readNullFlag(this.reader.readLong(), type);
            nextValue = new ByteRun(type[0], isNull);
            if (isNull) {
                // A set null flag means the entry holds a range of two ints; otherwise a bitmap
                // follows.
                nextValue.setRange(readInt(), readInt());
            } else {
                writeFlags(nextValue.getBitmap());
            }
            this.loadedEntries.add(nextValue);
        }
    }

    // Reads the entry type into type[0] and returns the entry's null flag.
    private boolean readNullFlag(long position, int[] type) throws IOException {
        // The seek is skipped when entries are read in sequence and the stream already sits at the
        // next one.
        if (this.writer.getPosition() != position + this.dataOffset) {
            this.writer.seek(position + this.dataOffset);
        }
        short save = this.writer.readShort();
        type[0] = save;
        return this.writer.readBoolean();
    }

    private int readInt() throws IOException {
        return this.writer.readInt();
    }

    private void writeFlags(ByteRun.ByteBitmap bitMap) throws IOException {
        // Fills the first 125 bytes of the bitmap from the writer stream.
        this.writer.readBytes(bitMap.bits, 0, 125);
    }
}
