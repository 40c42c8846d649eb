package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.RecordHeader;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.reportdefinition.DataField2;

/** 
 * The FieldValueState stores data associated with a value data field
 * in anticipation of caching state
 */
public class FieldValueData extends ReportItemData
{
	/**
	 *  General value-assistance for the value field, such as
	 *  the index of a summary field
	 */
	private int tagValue = 0;

	/**
	 *  General value-assistance for the value field
	 */
	private int caseValue = 0;

	/**
	 *  Flag kept with the data
	 */
	private boolean flagged = false;

	/**
	 * The index of the data into the store's table, for fast access to data
	 */
	private int slotIndex = -1;

	/**
	 *  Older record version, in which the case value was written as an unsigned short.
	 */
    private static final int LEGACY_MARKER = 0x701;

	/**
	 *  Current record version
	 */
	private static final int CURRENT_MARKER = 0x702;

	/**
	 *  Current record version
	 */
	private static final int CURRENT_MARKER_ALT = 0x702;

    /**
     * Most recent cached version of the value
     */
    private Value valueCache = null;
    
    /**
    * Class default constructor to prevent unintended use
    */
	FieldValueData()
	{
	}

	/**
	 * Constructor to create state data for the specified field value (data field, formula, etc.), 
	 * and any general values used to help maintain the state data
	 * @param itemForField The field value to associate this data with
	 * @param caseval The case value for the item
	 * @param tagval An additional value for the item
	 */
	public FieldValueData(DataField2 itemForField, int caseval, int tagval)
	{
		// Case and tag values are stored without range checks. They must fit the field widths
		// writeTo uses.
		super(itemForField);
		caseValue = caseval;
		tagValue = tagval;
	}

    /**
    * Returns tag type value, assistance depends on value type data
    * @return Tag type value, assistance depends on value type data
    */
	public int getTagValue()
	{
		return tagValue;
	}

	/**
	 * Sets the tag value, assistance depends on the value type data
	 * @param value Tag value
	 */
	void setTagValue(int value)
	{
		tagValue = value;
	}

    /**
     * Gets the case value, assistance depends on the value type data
     * @return The case value
     */
	public int getCaseValue()
	{
		return caseValue;
	}

	/**
	 * Sets the case value, assistance depends on the value type data
	 * @param value New case value
	 */
	public void setCaseValue(int value)
	{
		caseValue = value;
	}

    /**
    * Indicates whether this data is flagged
    * @return True if this data is flagged
    */
	public boolean isFlagged()
	{
		return flagged;
	}

	/**
	 *  Sets whether this data is flagged
	 * @param flag True if this data is flagged
	 */
	void setFlagged(boolean flag)
	{
		flagged = flag;
	}

	/**
	 * Returns the index of this record into the keeper's table
	 * @return The value's index into a table
	 */
	public int getSlotIndex()
	{
		return slotIndex;
	}

	/**
	 * Sets the index of the slot into the keeper's table
	 * @param idx Index into a table
	 */
	public void setSlotIndex(int idx)
	{
		slotIndex = idx;
	}

    /**
    * Writes out the contents of the object to a stored-state format
    * @param objectWriter The output to write to
    * @exception com.dranetor.reports.common.archive.ArchiveException if problems occur writing the object
    */
	protected void writeTo(ArchiveWriter objectWriter, ReportObjectFactory objFactory) throws ArchiveException
	{
		// First write the block header.
		objectWriter.startRecord(65, CURRENT_MARKER_ALT, 4);

		// Write members of the base class.
		super.writeTo(objectWriter, objFactory);

		// Write new members.
		objectWriter.writeShort(tagValue);
        // The case value is written as a single byte. It reads back unchanged only if it fits in
        // one byte.
        objectWriter.writeByte(caseValue);
		objectWriter.writeBoolean(flagged);

		objectWriter.endRecord();
	}

	protected void readFields(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
	{
		// The header version decides the case value width. LEGACY_MARKER records hold an unsigned
		// short, and all others hold one byte.
		RecordHeader header = objectReader.startRecord(65, CURRENT_MARKER_ALT, 2);

		super.readFields(objectReader, objFactory);

		// Read new members.
		tagValue = objectReader.readUnsignedShort();
		if (header.version == LEGACY_MARKER)
		{
			// Legacy
			caseValue = objectReader.readUnsignedShort();
		}
		else
		{
			caseValue = objectReader.readByte();
		}
		// Records without the flag leave flagged false.
		if (objectReader.bytesRemaining() > 0)
		{
			flagged = objectReader.readBoolean();
		}

		objectReader.endRecord();
	}

    /**
     * Retrieve the value cache.
     * @return Last cached value.
     */
    public Value getValueCache()
    {
        return valueCache;
    }

    /**
     * Set the value cache.
     * @param valueCache New cached value.
     */
    public void setValueCache(Value valueCache)
    {
        this.valueCache = valueCache;
    }
}
