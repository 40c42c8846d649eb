/*
 * Wraps one DateValue as a value item that reports the DATE type and also matches DATE_TIME. The
 * date is stored as an int produced by DateValue.getCRDate and is restored with
 * DateValue.fromCRDate. There are two save paths: writeBody writes a marker byte and then that
 * int, while writeHeader writes the int inside a record after the parent header. readFrom and
 * readBody read the int back.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.enums.FormatStyle;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

class DateFieldValue extends ValueItem
{

    /**
     * Stays null until the one-argument constructor, readFrom or readBody sets it.
     */
    private DateValue date;

    public DateFieldValue()
    {
        date = null;
    }

    DateFieldValue(DateValue dateFieldValue)
    {
        date = null;
        date = dateFieldValue;
    }

    ValueType getValueType()
    {
        return ValueType.DATE;
    }

    /**
     * Answers true for whatever the parent accepts, and also for DATE_TIME, so a date item passes
     * a date-time type check.
     */
    boolean isValueType(ValueType otherDataType)
    {
        return super.isValueType(otherDataType) || otherDataType == ValueType.DATE_TIME;
    }

    public Value getValue()
    {
        return date;
    }

    public void writeBody(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // A single marker byte comes before the date int, but readFrom reads only the int.
        writer.writeByte(3);
        writer.writeInt(DateValue.getCRDate(date));
    }

    public void readFrom(ArchiveReader reader)
        throws ArchiveException, SaveLoadException
    {
        date = DateValue.fromCRDate(reader.readInt());
    }

    protected void writeHeader(ArchiveWriter recordWriter)
        throws SaveLoadException, ArchiveException
    {
        // The record holds the parent header and then the date int, so the date is the last item
        // before endRecord.
        recordWriter.startRecord(347, 1792, 4);
        super.writeHeader(recordWriter);
        recordWriter.writeInt(DateValue.getCRDate(date));
        recordWriter.endRecord();
    }

    protected void readBody(ArchiveReader recordReader)
        throws SaveLoadException
    {
        // readUntilEnd runs first, then the date int is read and the record is closed; this
        // matches writeHeader, which writes the date last.
        readUntilEnd(recordReader);
        date = DateValue.fromCRDate(recordReader.readInt());
        recordReader.endRecord();
    }

    public final String getTypeName()
    {
        // Returns the date formatted in the standard style, not the name of a type.
        return XMLUtils.formatValue(ValueType.DATE, date, FormatStyle.STANDARD);
    }
}
