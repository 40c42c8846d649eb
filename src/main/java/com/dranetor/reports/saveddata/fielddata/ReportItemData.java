package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.ItemLocator;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.reportdefinition.ReportObjectType;
import com.dranetor.reports.reportdefinition.DataField2;

/** 
 * The ReportItemState stores data associated with a 'value' field
 * in anticipation of caching state
 */
public abstract class ReportItemData implements ChangeListener
{
    /**
     * The 'value' field we are making the watcher for.
     */
    protected DataField2 item = null;
    /**
     * This value is for the keeper's benefit.
     */
    private int itemMode = 0;
    /**
     * Indicates the state of the field. Its semantics depend
     * on the dependency type, but  globally it indicates this item
     * needs to be changed
     */
    private boolean changed = false;


    /**
    * Class default constructor to prevent unintended use
    */
	ReportItemData()
	{
	}

	/**
     * Constructor to create data for the specified item
	 * @param item The field value to associate this data with
	 */
	ReportItemData(DataField2 item)
	{
        // Assigns without registering as a listener. Only setItem adds and removes the listener.
        this.item = item;
	}

    /**
    * Gets the internal keeper state
    * @return an additional flag saved in the state data
    */
	public int getItemMode()
	{
		return itemMode;
	}

	/**
     * Sets the internal keeper state.
	 * @param mode An additional flag to save with the field
	 */
	public void setItemMode(int mode)
	{
		this.itemMode = mode;
	}

	/**
	 * Gets  the field associated with the state data
	 * @return The field associated with the state data
	 */
	public DataField2 getItem()
	{
        return item;
	}

	/**
	 * Sets  the field associated with the state data
	 * @param field The new field value to assign to the state data
	 */
	public void setItem(DataField2 field)
	{
		// No change.
		if (item == field)
        {
            // Passing the same item is a no-op, so repeated calls never add a second listener.
            return;
        }
        // Remove any old reference
        if (item != null)
        {
            // The old item is unregistered first, so it stops notifying this object.
            item.removeChangeListener(this);
        }
        item = field;
        // Insert new reference
        if (item != null)
        {
            item.addChangeListener(this);
        }
	}

	/**
	 *  Indicates whether the state of this instance is 'changed'
	 *  @return True if the state of this instance is changed
	 */
	public boolean isChanged()
	{
        return changed;
	}

	/**
     * Sets whether the state of this instance is 'changed'
	 * @param check Flag indicating whether the state of this instance is 'changed'
	 */
	public void setChanged(boolean check)
	{
        changed = check;
	}


	/**  
	 * When the message equals 2 (destroyed), set the item to null,
	 * when the item is the message sender.
	 * In every case mark the state as 'changed'.
	 * @param sender The object sending the message
	 * @param message The message to handle
	 * @param arg The value to handle the message against
	 */
	public void onChange(Object sender, ChangeType message, Object arg)
	{
		if (message.getCode() == 2)
		{
			if (sender == item)
			{
				// Goes through setItem, so the listener is removed along with the reference.
				setItem(null);
			}
		}
		// Every notification marks the state changed, not only destruction.
		changed = true;
	}

    protected void writeTo(ArchiveWriter objectWriter, ReportObjectFactory objFactory) throws ArchiveException
    {
        // First write the block header.
        objectWriter.startRecord(64, 0x701, 4);

        // Write the reference to the underlying item.
        writeField(objFactory, item, objectWriter);

		// Write new members.
        objectWriter.writeShort(itemMode);

        // With no item, the defaults are 0, not locatable and from_id. All three values are
        // written either way, so the layout stays fixed.
        int idx = 0;
        boolean locatable = false;
        ReportObjectType fType = ReportObjectType.NONE;
        if (item != null)
        {
            ItemLocator locator = new ItemLocator(objFactory);
            idx = locator.getIndex(item);
            locatable = locator.canLocate(item);
            fType = item.getObjectType();
        }
        // Write out placement information.
        objectWriter.writeBoolean(locatable);
        objectWriter.writeShort(idx);
        objectWriter.writeByte(fType.getValue());

        objectWriter.endRecord();
    }

    /**
     * Writes a reference to the field as objFactory writes field references.
     */
    static void writeField(ReportObjectFactory objFactory, DataField2 field, ArchiveWriter objectWriter) throws ArchiveException
    {
        try
        {
            objFactory.writeField(field, objectWriter);
        }
        catch (SaveLoadException e)
        {
            throw new ArchiveException(e);
        }
    }

    static DataField2 readItem(ReportObjectFactory objFactory, ArchiveReader objectReader) throws ArchiveException
    {
        try
        {
            return objFactory.readField(objectReader);
        }
        catch (SaveLoadException e)
        {
            throw new ArchiveException(e);
        }
    }

    protected void readFields(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
    {
        // First read the block header.
        objectReader.startRecord(64, 0x701, 2);

        // Read the field.
        DataField2 theField = readItem(objFactory, objectReader);
        // Registers as a listener on the archived field. The located item below may replace it.
        setItem(theField);

        itemMode = objectReader.readUnsignedShort();

        // The placement block is optional, since older records end after itemMode.
        if (objectReader.bytesRemaining() > 0)
        {
            // Placement information, used to locate the item again.
            boolean locatable = objectReader.readBoolean();
            // Index and type are read even when not locatable, so the reader stays aligned with
            // the record.
            int idx = objectReader.readUnsignedShort();
            int type = objectReader.readByte();
            if (locatable)
            {
                ReportObjectType fType = ReportObjectType.fromValue(type);
                ItemLocator locator = new ItemLocator(objFactory);
                DataField2 located = locator.findItem(fType, idx);
                // If the locator finds nothing, the archived field is kept.
                if (located != null)
                {
                    setItem(located);
                }
            }
        }

        objectReader.endRecord();
    }
}
