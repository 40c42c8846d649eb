package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.debug.Assertions;
import java.io.RandomAccessFile;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.common.io.TempFile;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A batch whose values can be spilled to the data stream.
 */
abstract class SpillBatch extends Batch
{
    /** caching mechanism for field layouts. */
    private Map cache = new HashMap();
    /** stores the spill position, and has a sentinel (Long.MAX_VALUE)
        for an empty spill */
    private long spillPosition = Long.MAX_VALUE;
    /** holds the number of spilled bytes. */
    private long spilledBytes = 0;

    /**
     * Constructs a spill batch.
     *
     * @param list the list that owns the batch.
     * @param maxEntries number of entries for the batch.
     * @param inMemory flag passed on to the batch.
     * @param alias the name of the tmp stream
     * @param batchStorage the DirectoryEntry where we get or write the tmp stream for
     * that batch.
     * @param batchHeader for this batch (as stored in the tmp stream).
     */
    public SpillBatch(RecordBatch list,
                      int maxEntries,
                      boolean inMemory,
                      String alias, DirectoryEntry batchStorage,
                      BatchHeader batchHeader)
    {
        super(list, maxEntries, inMemory, alias, batchStorage, batchHeader);
    }

    /**
     * Returns the list of batches we hold
     *
     * @return list for this batch.
     */
    NamedField getBatch()
    {
        return (NamedField)getLayout();
    }

    /**
     * Computes the position and size of the field's data in the batch,
     * taking the parts of the batch header into account.
     *
     * @param field the field we want the data for.
     * @param bufSize total data size in the spill block.
     * @return the layout of the field.
     */
    RecordLayout.FieldInfo computeLayout(FieldValueData field, int bufSize)
    {
        // Check the cache to see if we have already seen this field
        RecordLayout.FieldInfo info = (RecordLayout.FieldInfo)cache.get(field);

        // Layouts are cached per field for the life of this batch, so the header parts are assumed
        // not to change after first use.
        if (info != null)
            return info;

        int[] parts = getHeader().getParts();
        DataField2 element = field.getItem();

        // Get the size of the element
        //
        int size = element.getSize();

        // Get the index of the field
        //
        int index = field.getCaseValue();

        // Construct the information.
        //
        info = new RecordLayout.FieldInfo();
        if (parts != null)
        {
            int offset = 0;
            int holeWidth = 0;
            int end = bufSize;
            // Parts are read as groups of three, and only the first and third value of each group
            // are used.
            for (int i = 0; i < parts.length; i += 3)
            {
                // Get the begin and end from the part info
                //
                int begin = parts[i] + offset;
                // Each part before the field adds begin - partEnd to offset, and the field's
                // offset is its index minus that sum. For example, one earlier part with begin 10
                // and end 4 gives offset 6, so index 20 maps to 14.
                int partEnd = parts[i + 2] + offset;

                // Stop at the first part that begins past the field
                if (begin - 2 >= index)
                {
                    // The first part whose begin - 2 reaches the index stops the scan. Its end and
                    // width then bound string fields.
                    end = partEnd;
                    holeWidth = begin - partEnd;
                    break;
                }
                offset += begin - partEnd;
            }
            info.offset = index - offset;
            info.length = size;

            // If the field's value type is STRING and the field exceeds the end,
            // then adjust the size by the size of the hole
            if ((element.getValueType() == ValueType.STRING) &&
                (info.offset + size + offset > end))
            {
                // If no part stops the scan, end stays bufSize and holeWidth stays 0, so the
                // length is unchanged.
                info.length -= holeWidth;
            }
        }
        else
        {
            // Without parts, the field's offset is its case value and its length is its full size.
            info.offset = index;
            info.length = size;
        }

        // Save the information for later re-use
        //
        cache.put(field, info);

        // Return the information
        //
        return info;
    }
    
    /**
     * Returns the actual number of entries in the tmp stream
     *
     * @return actual number of entries from the header in the tmp stream
     */
    int getEntryCount()
    {
        return getHeader().getEntryCount();
    }
    
    /**
     * Returns true if the value field has been spilled
     *
     * @return true if spilled value, otherwise false.
     */
    boolean isSpilledValue()
    {
        // Long.MAX_VALUE means no spill position has been set yet.
        return (spillPosition != Long.MAX_VALUE);
    }

    /**
     * Sets the spill position to be used as a base when saved.
     *
     * @param position base spill position
     */
    void setSpillPosition(long position)
    {
        spillPosition = position;
    }

    /**
     * Returns the spill position used as a base when saved.
     *
     * @return the spill position.
     */
    long getSpillPosition()
    {
        return spillPosition;
    }

    /**
     * Adds to the size of the spilled value.
     *
     * @param bytes number of bytes to add to the size.
     */
    void addSpilledBytes(long bytes)
    {
        spilledBytes += bytes;
    }

    /**
     * Spills bytes to the end of the last stream of the list.
     *
     * @param blob the byte array of data to spill.
     * @return a SpilledFieldInfo object which has all the info you need to
     *         recreate the field from the record.
     */
    SpilledFieldInfo spillBytes(byte[] blob)
        throws SavedDataException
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
            // On the first spill the current stream end becomes the base position and the list is
            // marked finished. The header flag keeps later spills from moving the base.
            if (header.isSpilled() == false)
            {
                setSpillPosition(position);
                batch.setFinished(true);
                header.setSpilled(true);
            }

            // Write the bytes
            dataOut.seek(position);
            dataOut.write(blob);

            // The returned position is relative to the spill base, e.g. a base of 1000 and a
            // stream end of 1300 gives 300.
            position -= getSpillPosition();
            addSpilledBytes(blob.length);
        }
        catch(IOException e)
        {
            throw new SavedDataException(SavedDataResources.getFactory(),
                "FailedToSpillValue", e);
        }
        // No length prefix is written here, unlike in MemoSpillBatch. The value's size travels
        // only in the returned info.
        return new SpilledFieldInfo(true, (int)position, blob.length);
    }

    /**
     * Writes the spilled data of this batch, encrypted, to the temp file.
     *
     * @param input the temp file used for the spill batches.
     * @param output stream that holds the spilled data.
     * @param key cipher key to use for encrypting the spills.
     * @param iv initialization vector to use for encrypting the spills.
     * @return the size of the spill data written.
     */
    int writeEncrypted(TempFile input,
            RandomAccessFile output, byte[] key, byte[] iv)
                                   throws IOException, SavedDataException
    {
        // If this batch does not contain spilled data
        // then do not write anything
        //
        if (!getHeader().isSpilled())
            return 0;

        // A spilled header implies spillBytes already set the base position.
        Assertions.check(isSpilledValue());
        // write spill value to the output file
        //
        StorageUtil.StreamOptions info = new StorageUtil.StreamOptions();
        info.encrypted = true;
        info.cipher.enabled = true;
        info.cipher.key = key;
        info.cipher.iv = iv;

        // This copies spilledBytes starting at spillPosition in the output stream, encrypted with
        // the given key and iv, to the end of the temp file.
        int length = StorageUtil.copy(output, spillPosition,
                 spilledBytes, info, input.getFile());
        return length;
    }
}
