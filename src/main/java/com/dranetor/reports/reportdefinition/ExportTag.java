package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

/**
 * An export tag stored in a report.
 * ExportTags consist of a text-string "tag", an integer index,
 * and an array of data bytes.
 *
 */

public class ExportTag
{
    /** Length of the tag bytes, including the terminating NULL. */
    static public final int TAG_LENGTH = 8;

    /**
     * Expected to hold TAG_LENGTH bytes with a zero in the last place. write asserts the length,
     * and matches rejects input whose last byte is not zero.
     */
    private byte[] tagBytes;
    private int exportIndex;
    private byte[] data;

    /**
     * Constructor.
     *
     * @param inputTag  Identifier of the Export tag.
     * @param inputIndex Index of the Export tag.
     * @param inputData Data of the Export tag.
     */
    public ExportTag(byte[] inputTag, int inputIndex, byte[] inputData)
    {
        // Both arrays are copied, so later changes by the caller do not alter the tag. Passing
        // null for either array throws NullPointerException here.
        tagBytes = new byte[inputTag.length];
        System.arraycopy(inputTag, 0, tagBytes, 0, inputTag.length);

        exportIndex = inputIndex;

        data = new byte[inputData.length];
        System.arraycopy(inputData, 0, data, 0, inputData.length);
    }

    /**
     * Constructor.  Set up an export tag with default values for
     * all fields.
     */
    private ExportTag()
    {
        // Only load uses this empty state, and readTag fills every field before the tag is
        // returned.
        this.tagBytes   = null;
        this.exportIndex = -1;
        this.data        = null;
    }

    /**
     * Set the data byte array.
     *
     * @param inputData Byte array data.
     */
    public void setData(byte[] inputData)
    {
        // Null and empty input are both stored as null, which write then treats as no data.
        if (null == inputData || 0 == inputData.length)
            data = null;
        else
        {
            data = new byte[inputData.length];
            System.arraycopy(inputData, 0, data, 0, inputData.length);
        }
    }

    /**
     * Return the data associated with this export tag.
     *
     * @return The data in the export tag.
     */
    public byte[] getData()
    {
        // Returns a copy, so callers cannot change the stored bytes.
        if (null == data)
            return new byte[0];
        byte[] returnData = new byte[data.length];
        System.arraycopy(data, 0, returnData, 0, data.length);
        return returnData;
    }

    /**
     * Return the length of the data portion of the export tag,
     * not counting the terminating NULL byte.
     *
     * @param inputData The byte array to obtain length.
     */
    private int nullTerminatedLength(byte[] inputData)
    {
        // Example: {65, 66, 0, 67} gives 2, {65, 66} with no zero gives 2, and an empty array or
        // one with a leading zero gives 0.
        int returnLength = 0;

        if (null != inputData && 0 != inputData.length && 0 != inputData[0])
        {
            int i;

            for (i = 0; i < inputData.length; i++)
            {
                if (0 == inputData[i])
                {
                    returnLength = i;
                    break;
                }
            }
            if (i == inputData.length)
                returnLength = inputData.length;
        }
        return returnLength;
    }

    /**
     * Compare two tags.  The comparison stops at the first embedded NULL character.
     *
     * @param tag1 Byte array for export tag 1.
     * @param tag2 Byte array for export tag 2.
     */
    private int compareTags(byte[] tag1, byte[] tag2)
    {
        // Bytes compare as signed Java bytes, so values of 128 and up sort before ASCII. "AB\0x"
        // against "AB\0y" gives 0 because both stop at position 2. "AB" against "ABC" gives -1 by
        // length once the shared bytes match.
        int endLength = (tag1.length <= tag2.length) ? tag1.length : tag2.length;

        for (int i = 0; i < endLength; i++)
        {
            if (tag1[i] < tag2[i])
                return -1;
            else if (tag1[i] > tag2[i])
                return 1;
            else if (0 == tag1[i] && 0 == tag2[i])
                return 0;
        }

        if (tag1.length < tag2.length)
            return -1;
        else if (tag1.length > tag2.length)
            return 1;

        return 0;
    }

    /**
     * Convert a byte array into a Java string.
     *
     * @param inputBytes The byte array to decodeTag.
     */
    static String decodeTag(byte[] inputBytes)
    {
        // sanity check parameters
        Assertions.check(inputBytes.length == TAG_LENGTH);
        // When assertions are off, a wrong-length array still yields null rather than a partial
        // string.
        if (inputBytes.length != TAG_LENGTH)
            return null;

        // create a string buffer
        StringBuffer tagBuffer = new StringBuffer();

        // cycle through the bytes
        for (int i = 0; i < inputBytes.length; i++)
        {
            if (inputBytes[i] == 0)
                return tagBuffer.toString();

            // Each byte becomes one char. Bytes above 127 are sign-extended, so they map to chars
            // from U+FF80 upward rather than to Latin-1.
            tagBuffer.append((char)inputBytes[i]);
        }

        // we should never get here, since the byte array passed in should
        // always have a NULL
        Assertions.check(false, "Invalid export tag: " + tagBuffer.toString());
        return null;
    }

    /**
     * Do the specified values match this tag.
     *
     * @param inputTag
     * @param inputIndex
     */
    public boolean matches(byte[] inputTag, int inputIndex)
    {
        // Check the input tag length
        if (inputTag[TAG_LENGTH - 1] != 0)
            return false;

        // If the string and index match, return true, otherwise return false
        if (0 == compareTags(inputTag, tagBytes) && inputIndex == exportIndex)
            return true;

        return false;
    }

    /**
     * Load an export tag object.  Return NULL if failure to read.
     * The reader position should already be positioned at the
     * appropriate location before calling this method.
     */
    public static ExportTag load(ArchiveReader reader)
    {
        // Returns null on an ArchiveException, when readTag reports failure, and when the record
        // carries no data. A tag with an empty data block is therefore never returned.
        ExportTag returnTag = null;
        boolean isOK = false;

        try
        {
            // Assume all is valid.
            returnTag = new ExportTag();
            isOK = returnTag.readTag(reader);

            // If we didn't read any data, set up to return this.
            if (null == returnTag.data || 0 == returnTag.data.length)
                returnTag = null;
        }
        catch (ArchiveException e)
        {
            returnTag = null;
        }

        // isOK is false when readTag caught an ArchiveException inside the record after it had
        // already ended that record.
        if (!isOK)
            returnTag = null;

        return returnTag;
    }

    /**
     * Read the tag -- return true if it was read.  The reader position should
     * already be positioned at the appropriate location before calling this method.
     *
     * @param reader
     */
    private boolean readTag(ArchiveReader reader) throws ArchiveException
    {
        Assertions.check(true, "Unexpected definition of export tag length: " + TAG_LENGTH);
        int tempInt;
        byte[] tempByte;
        boolean isOK = true;

        // The record is opened before the try, so the endRecord below runs even when a read inside
        // the record fails.
        reader.startRecord(374, 1792, 375);

        try
        {
            // Get the tag length
            tempInt = reader.readInt();
            Assertions.check(
                tempInt == TAG_LENGTH,
                "Loaded unexpected export tag length of " + tempInt);

            // Read the tag string in bytes
            tagBytes = reader.readBytes(tempInt);

            // Read the exportIndex
            exportIndex = reader.readInt();

            // Read in length of the data.
            tempInt = reader.readInt();

            // Read the data.
            tempByte = reader.readBytes(tempInt);
            data = tempByte;

            // Remove the trailing NULL, if any
            if (tempInt > 0 && data[data.length - 1] == 0)
            {
                // Drops only one trailing zero: {65, 0} becomes {65}, while {65, 0, 0} becomes
                // {65, 0}.
                tempByte = new byte[data.length - 1];
                System.arraycopy(data, 0, tempByte, 0, data.length - 1);
                data = tempByte;
            }
        }
        catch (ArchiveException e)
        {
            isOK = false;
        }

        // Ends the record whether or not the reads succeeded, so every beginRecord has a matching
        // endRecord.
        reader.endRecord();

        return isOK;
    }

    /**
     * Write the export tag.  The data is written up to its first NULL byte.
     *
     * @param writer
     */
    public void write(ArchiveWriter writer) throws ArchiveException
    {
        Assertions.check(true, "Unexpected definition of export tag length: " + TAG_LENGTH);
        Assertions.check(
            tagBytes.length == TAG_LENGTH,
            "Export tag length of " + tagBytes.length
                                    + " doesn't match definition of " + TAG_LENGTH);

        // we write no data if either the data is NULL,
        // the length is zero, or the first byte is zero
        byte[] writeBytes;
        int writeLength = 0;
        // A zero-length data block is written when data is null, is empty, or starts with a zero.
        boolean writeNull =  (  null == data
                                || 0 == data.length
                                || 0 == data[0]);

        writer.startRecord(374, 1792, 4);

        // Write the tag length
        writer.writeInt(tagBytes.length);

        // Write the tag.
        writer.writeBytes(tagBytes);

        // Write the exportIndex.
        writer.writeInt(exportIndex);

        if (!writeNull)
        {
            // Only the bytes before the first zero are written. Example: data {65, 66, 0, 67}
            // writes length 2 and bytes {65, 66}, and load then reads back {65, 66}.
            writeLength = nullTerminatedLength(data);

            // Create the data byte array to write
            writeBytes = data;

            // Cut the data off at its first NULL
            if (writeLength < data.length)
            {
                writeBytes = new byte[writeLength];
                System.arraycopy(data, 0, writeBytes, 0, writeLength);
            }
        }
        else
        {
            writeLength = 0;
            writeBytes = new byte[0];
        }

        // Write the data length.
        writer.writeInt(writeLength);

        // Write the data byte array.
        writer.writeBytes(writeBytes);

        writer.endRecord();
    }

}
