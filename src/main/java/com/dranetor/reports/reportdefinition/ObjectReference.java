package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.ChangeNotifier;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.ValueType;

import java.util.Set;

/**
 * A special kind of ChangeNotifier. It references another DataField and is aware of changes to that
 * reference.
 */
public class ObjectReference extends ChangeNotifier implements ChangeListener
{

	/**
	 * Always assigned through setReference, which passes the old field, the new field and this
	 * object to DataField2.replaceReference.
	 */
	private DataField2 reference = null;
	/**
	 * The only flag used has value 8 and marks that the referenced field is a date-time
	 * field
	 */
	private int flags = 0;

	/**
	 * Used only by read, which fills the reference from the archive.
	 */
	private ObjectReference()
	{
	}

	/**
	 * Constructs a reference to the given field.
	 */
	ObjectReference(DataField2 reference)
	{
		setReference(reference);
	}

	/**
	 * The given flags overwrite the value setReference just derived from the field type.
	 */
	ObjectReference(DataField2 reference, int flags)
	{
		setReference(reference);
		this.flags = flags;
	}

	ObjectReference(ObjectReference ref)
	{
		setReference(ref.reference);
		this.flags = ref.flags;
	}

	void clearReference()
	{
		setReference(null);
	}


	/**
	 * Reacts to the deletion and to type changes of the referenced field
	 */
	public void onChange(Object changedObject, ChangeType propID, Object value)
	{
		// Only events from the current referenced field are handled. A deletion clears the
		// reference and then passes the deletion on to this object's own listeners.
		if (propID == ChangeType.DELETED && changedObject == reference)
		{
			setReference(null);
			fireChange(ChangeType.DELETED, null);
		}
		else if (propID == ChangeType.VALUE_TYPE_CHANGED && changedObject == reference)
		{
			if(reference.getValueType()== ValueType.DATE_TIME)
			{
				// 2<<2 is 8, the date-time flag.
				this.flags = 2<<2;
			}
			else
			{
				this.flags = 0;
			}
		}
		
	}

	/**
	 * Return reference to the referenced DataField object
	 * 
	 */
	public DataField2 getReference()
	{
		return reference;
	}

	/**
	 * Return associated flags.
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Sets reference to DataField.
	 */
	public void setReference(DataField2 df)
	{
		reference = DataField2.replaceReference(reference, df, this);
		// When the reference is cleared to null, flags keep their previous value.
		if (df != null)
		{
			//Now as the change is done we have to update values for flags
			if(reference.getValueType()== ValueType.DATE_TIME)
			{
				this.flags = 2<<2;
			}
			else
			{
				this.flags = 0;
			}
		}
	}

	/**
	 * Two references are equal when both are null or their fields are equal; flags are not
	 * compared.
	 */
	public boolean equals(Object rhs)
	{
		if (rhs != null && rhs.getClass() == this.getClass())
		{
			ObjectReference r = (ObjectReference) rhs;
			if (reference == null && r.reference == null)
			{
				return true;
			}
			else if (reference == null && r.reference != null
				|| reference != null && r.reference == null)
			{
				return false;
			}
			else if (!reference.equals(r.reference))
			{
				return false;
			}
			return true;
		}
		return false;
	}

	public int hashCode()
	{
		// Combines, when present, the referenced field's hash using the usual 17/37 scheme. Flags
		// are left out, as equals leaves them out.
		int r = 17;
		if (reference != null)
			r = 37 * r + reference.hashCode();
		return r;
	}

	void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
	{
		writer.startRecord(0x14C, 0x701, 1);
		// The referenced field's own manager writes it, so a null reference cannot be written.
		reference.getFieldDefinitions().writeField(reference, writer);
		writer.endRecord();
	}

	void readFrom(ArchiveReader reader, FieldItem fileStrings) throws SaveLoadException, ArchiveException
	{
		reader.startRecord(0x14C, 0x701, 2);
		// setReference recomputes flags from the field that was read, so flags are not stored in
		// the record.
		setReference(fileStrings.readField(reader));
		reader.endRecord();
	}

	static ObjectReference read(ArchiveReader reader, FieldItem strings) throws SaveLoadException, ArchiveException
	{
		ObjectReference header = new ObjectReference();
		header.readFrom(reader, strings);
		return header;
	}

	void collectReferences(Set result, SectionFlags sFlags)
	{
		DataField2.applyFieldFlags(reference, result, sFlags);
	}

}
