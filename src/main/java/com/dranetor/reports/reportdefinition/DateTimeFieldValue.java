/*
 * Field value item holding one date-time, stored in archives as a pair of CR integers: a date,
 * then a time. writeBody and readFrom carry just the pair, and writeBody puts a leading byte
 * first. writeHeader wraps the base header and the pair in one record, which readBody reads back
 * and closes. A null value is written as -1 for both integers. DATE is accepted as a type as well
 * as DATE_TIME.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.FormatStyle;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.ValueType;

class DateTimeFieldValue extends ValueItem
{
	/**
	 * Defaults to the moment of construction, so a no-argument instance has a value before any
	 * read replaces it.
	 */
	private DateTimeValue value = DateTimeValue.now();


	public DateTimeFieldValue()
	{
	}

	DateTimeFieldValue(DateTimeValue valu)
	{
		super();
		// May be null; the write methods then emit the -1 pair.
		value = valu;
	}


	ValueType getValueType()
	{
		return ValueType.DATE_TIME;
	}

	/**
	 * override - datetime fields also accept date
	 */
	boolean isValueType(ValueType t)
	{
		return super.isValueType(t) || t == ValueType.DATE;
	}

	public Value getValue()
	{
		return value;
	}


	/**
	 * Writes the value as CR date and CR time, -1 for both when there is no value
	 */
	public void writeBody(ArchiveWriter writer) throws SaveLoadException, ArchiveException
	{
		writer.writeByte(4);
		if (value == null)
		{
			writer.writeInt(-1);
			writer.writeInt(-1);
		}
		else
		{
			// The value is split into its date and time parts, and each part is turned into its CR
			// integer.
			writer.writeInt(DateValue.getCRDate(value.getDateValue()));
			writer.writeInt(TimeValue.getCRTime(value.getTimeValue()));
		}
	}
	
	public void readFrom(ArchiveReader reader) throws ArchiveException, SaveLoadException
	{
		int crDate = reader.readInt();
		int crTime = reader.readInt();
		value = DateTimeValue.fromDateAndTimeValues(DateValue.fromCRDate(crDate), TimeValue.fromCRTime(crTime));
	}


	/**
	 * Writes the record with the base data followed by CR date and CR time
	 */
	protected void writeHeader(ArchiveWriter writer) throws SaveLoadException, ArchiveException
	{
		writer.startRecord(0x15C, 0x700, 4);
		// The base header goes inside the same record, ahead of the date and time integers.
		super.writeHeader(writer);
		if (value == null)
		{
			writer.writeInt(-1);
			writer.writeInt(-1);
		}
		else
		{
			writer.writeInt(DateValue.getCRDate(value.getDateValue()));
			writer.writeInt(TimeValue.getCRTime(value.getTimeValue()));
		}
		writer.endRecord();
	}


	/**
	 * Reads the record written by writeHeader
	 */
	protected void readBody(ArchiveReader reader) throws SaveLoadException
	{
		readUntilEnd(reader);
		int crDate = reader.readInt();
		int crTime = reader.readInt();
		value = DateTimeValue.fromDateAndTimeValues(DateValue.fromCRDate(crDate), TimeValue.fromCRTime(crTime));
		reader.endRecord();
	}

	
	public final String getTypeName()
	{
		// Returns the value itself, formatted in STANDARD style, not the name of a type.
		return XMLUtils.formatValue(ValueType.DATE_TIME, value, FormatStyle.STANDARD);
	}
}
