package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;

/** 
 * The SuppressableData stores data associated with a formatting state
 */
public class SuppressibleData extends FieldValueData
{
    /**
     * Set only by the constructors and never replaced. Both the read path and the normal path must
     * supply it.
     */
    private final SaveContext owner;
	/**
	 *  This field indicates that this object suppressed
	 */
	private boolean suppressed = false;

	// A private modifier for the class default constructor prevents
	// unintended use.
	private SuppressibleData(SaveContext owner)
	{
        // The read path takes the owner up front, because the final field cannot be set later in
        // readFields.
        this.owner = owner;
	}
	
	/**
	 * Constructor to create a Suppressible state watcher
	 * @param so The object to create the state for
	 * @param caseVal The case value for the item
	 * @param tagVal An additional value for the item
	 */
	SuppressibleData(SaveContext owner, ReportObject so, int caseVal, int tagVal)
	{
		// Case and tag values pass straight to the base class. suppressed starts false.
		super(so.getDataField(), caseVal, tagVal);
        this.owner = owner;
	}

    /**
    * Writes out the contents of the object to a stored-state format
    * @param objectWriter The output to write to
    * @exception com.dranetor.reports.common.archive.ArchiveException if problems occur writing the object
    */
	protected void writeTo(ArchiveWriter objectWriter, ReportObjectFactory objFactory) throws ArchiveException
	{
        // First write the block header.
        objectWriter.startRecord(7, 0x701, 4);

        // Write members of the base class.
		super.writeTo(objectWriter, objFactory);

		// Write new members.
		objectWriter.writeBoolean(suppressed);

        objectWriter.endRecord();
	}

    /**
     * A record that fails to read throws ArchiveException, so no partly filled object is returned.
     */
    public static SuppressibleData read(SaveContext owner, ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
    {
        SuppressibleData sData = new SuppressibleData(owner);
        sData.readFields(objectReader, objFactory);
        return sData;
    }

	/**
	 * Base members are read before the flag, in the same order writeTo wrote them.
	 */
	protected void readFields(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
	{
        // First read the block header.
        objectReader.startRecord(7, 0x701, 2);

		super.readFields(objectReader, objFactory);

		// Read new members.
        suppressed = objectReader.readBoolean();

		objectReader.endRecord();
	}

    /**
    * Returns a value whether the object has been determined to be suppressed
    * @return True if the object has been determined to be suppressed
    */
	public boolean isSuppressed()
	{
        return suppressed;
	}
}
