package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.io.ByteUtils;
import java.io.RandomAccessFile;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

import java.io.IOException;

/**
 * A MemoSpillBatch manages the entries of the memo temp stream, whose
 * values are spilled as one continuous blob.
 */
class MemoSpillBatch extends SpillBatch
{
    /** the memo header information for the batch */
    private BatchHeader info;

    /**
     * Constructs a batch of memo entries.
     *
     * @param batch the list that owns the batch.
     * @param itemSize number of entries for the batch.
     * @param isFinished flag passed on to the batch.
     * @param alias the name of the tmp stream
     * @param batchStorage the DirectoryEntry where we get or write the tmp stream for
     *  that batch.
     * @param batchHeader for this batch (as stored in the tmp stream).
     * @param info the memo header information.
     */
    MemoSpillBatch(NamedField batch, int itemSize, boolean isFinished,
                   String alias, DirectoryEntry batchStorage, BatchHeader batchHeader, BatchHeader info)
    {
        super(batch, itemSize, isFinished, alias, batchStorage, batchHeader);
        this.info = info;
    }


    /**
     * Reads the value of an item from the batch's internal storage
     *
     * @param index index of item in the batch (as passed to StoreItem)
     */
    BatchRecord loadItem(int index) throws SavedDataException
    {
        // The header's format value is used as the bytes per entry, so item i starts at i *
        // entrySize in the batch data.
        int entrySize = getHeader().getFormat();
        return new MemoRecord(getItemBuffer2(index, null), entrySize,
                    this, getBatch().getName(), getDirectory(), info.getMemoFormat());
    }

    
    /**
     * Reads the value of an item from the batch's internal storage into
     * the given record.
     *
     * @param index index of item in the batch (as passed to StoreItem)
     */
    BatchRecord readItem(int index, BatchRecord rec) throws SavedDataException
    {
        // A record of another type cannot be reset in place as a memo, so after the assertion a
        // fresh memo record is loaded instead.
        if (!(rec instanceof MemoRecord)) {
            Assertions.check(false, "Why did we pass a non-memo record into the memo batch?");
            return loadItem(index);
        }
        int entrySize = getHeader().getFormat();
        ((MemoRecord)rec).resetMemo(getItemBuffer2(index, rec.data), entrySize,
                this, getBatch().getName(), getDirectory(), info.getMemoFormat());
        return rec;
    }

    /**
     * Stores an item at the given index.
     *
     * @param index index of item in the batch (as passed to StoreItem)
     */
    void storeItem(int index, FieldValueData field, Value value) throws SavedDataException
    {
        int entrySize = getHeader().getFormat();
        // The entry's byte offset is the index times the entry size, e.g. index 3 with 12-byte
        // entries starts at byte 36.
        MemoRecord.store(this, getBuffer(),
            index * entrySize, field, value);
    }

    /**
     * Returns the actual number of entries in the MemoTemp stream
     *
     * @return actual number of entries from the header in the MemoTemp stream
     */
    int getEntryCount()
    {
        return info.getMemoEntryCount();
    }
    
    /**
     * This method returns the header for the MemoTemp stream
     * 
     * @return The header as a byte array
     */
    byte[] buildHeader()
    {
        Assertions.check(true, 
            "The Rijndael block size is NOT 16.");

        //The header is stored in a 128 - bit (16 byte) array
        byte [] buf = new byte[16];
            
        // 1st 4 bytes = the number of entries in the MemoTemp stream 
        int nEntryCount = getLayout().getDataSize() / 12;
        // The entry count is the layout data size divided by 12, e.g. 120 bytes gives 10. Each int
        // is stored lowest byte first, so 10 becomes 0A 00 00 00.
        buf[0] = (byte)(nEntryCount & 0x000000ff);
        buf[1] = (byte)((nEntryCount >> 8) & 0x000000ff);
        buf[2] = (byte)((nEntryCount >> 16) & 0x000000ff);
        buf[3] = (byte)((nEntryCount >> 24) & 0x000000ff);
        
        // 2nd 4 bytes = the data size of the layout
        int nDataPerField = getLayout().getDataSize();
        // This field holds the raw data size from which the count above was derived.
        buf[4] = (byte)(nDataPerField & 0x000000ff);
        buf[5] = (byte)((nDataPerField >> 8) & 0x000000ff); 	
        buf[6] = (byte)((nDataPerField >> 16) & 0x000000ff);
        buf[7] = (byte)((nDataPerField >> 24) & 0x000000ff);

        // 3rd 4 bytes = the size of each entry which is written in the
        // MemoTemp
        int nBytesPerEntry = 12;
        // This 12 must match the divisor used for the entry count above.
        buf[8] = (byte)(nBytesPerEntry & 0x000000ff);
        buf[9] = (byte)((nBytesPerEntry >> 8) & 0x000000ff); 	
        buf[10] = (byte)((nBytesPerEntry >> 16) & 0x000000ff);
        buf[11] = (byte)((nBytesPerEntry >> 24) & 0x000000ff);
        
        // 4th 4 bytes are zero
        buf[12] = buf[13] = buf[14] = buf[15] = 0;
    
        return buf;
    }

    /**
     * Spills the bytes to the memo temp stream, preceded by their
     * 4-byte length.
     *
     * @param bytes the actual byte array 
     * @return a SpilledFieldInfo which tells you where the bytes were written
     */
    SpilledFieldInfo spillBytes(byte[] bytes) throws SavedDataException
    {
        long position;
        
        try
        {
            RecordBatch batch = getLayout();
            BatchHeader header = getHeader();
            //open the stream
            RandomAccessFile dataOut = batch.openStream(batch.getLastEntry());

            // Set the spill position if the value has not been spilled yet
            //
            position = dataOut.length();
            // On the first spill the current stream end becomes this batch's base position. The
            // list is marked finished so writeValues copies it, and the header flag keeps later
            // spills from moving the base.
            if (header.isSpilled() == false)
            {
                setSpillPosition(position);
                batch.setFinished(true);
                header.setSpilled(true);
            }           

            // Write the length followed by the bytes
            dataOut.seek(position);
            // Each value is preceded by a 4-byte unsigned length, so a 100-byte value takes 104
            // bytes in the stream.
            byte[] lengthBytes = new byte[4];
            ByteUtils.writeInt((long)bytes.length, lengthBytes, 0);
            dataOut.write(lengthBytes);
            dataOut.write(bytes);

            // The returned position is relative to the batch's spill base, e.g. a base of 1000 and
            // a stream end of 1040 gives 40.
            position -= getSpillPosition();
            // The spilled byte count includes the length prefix, so writeEncrypted copies the
            // prefix and the payload together.
            addSpilledBytes(bytes.length + lengthBytes.length);            
        }
        catch(IOException e)
        {
            throw new SavedDataException(SavedDataResources.getFactory(),"FailedToSpillValue", e);
        }
        // The size reported to the caller is the payload length only, without the 4-byte prefix.
        return new SpilledFieldInfo(true, (int)position, bytes.length);
    }

    /**
     * Reserves an empty 4-byte entry in the memo temp stream.
     *
     * @return a SpilledFieldInfo which tells you where the space was reserved
     */
    SpilledFieldInfo reserveSpace() throws SavedDataException
    {
        long position;

        try
        {
            RecordBatch batch = getLayout();
            BatchHeader header = getHeader();
            //open the stream
            RandomAccessFile dataOut = batch.openStream(batch.getLastEntry());
            
            // Set the spill position if the value has not been spilled yet
            //
            position = dataOut.length();
            if (header.isSpilled() == false)
            {
                setSpillPosition(position);
                batch.setFinished(true);
                header.setSpilled(true);
            }           
            dataOut.seek(position);
            // A new byte array is all zeros, so the reserved entry reads as a zero length until it
            // is overwritten.
            byte[] bytes = new byte[4];
            dataOut.write(bytes);
            position -= getSpillPosition();
            addSpilledBytes(bytes.length);            
        }
        catch(IOException e)
        {
            throw new SavedDataException(SavedDataResources.getFactory(),"FailedToSpillValue", e);
        }
        // The size is reported as 0, but the 4 reserved bytes are still counted in the spilled
        // bytes.
        return new SpilledFieldInfo(true, (int)position, 0);
    }


}
