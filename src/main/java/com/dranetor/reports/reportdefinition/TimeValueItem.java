/*
 * Wraps one TimeValue as a value item of type TIME. In both stored forms the time is written as
 * the int from TimeValue.getCRTime and read back with TimeValue.fromCRTime. The no-argument
 * constructor leaves the time null until readFrom or readBody fills it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.enums.FormatStyle;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

/**
 * Holds one time of day as a report value item, stored as a CR time. The time stays null until it
 * is passed to the constructor or read.
 */
class TimeValueItem extends ValueItem
{
    private TimeValue time;

    public TimeValueItem()
    {
        time = null;
    }

    TimeValueItem(TimeValue time)
    {
        this.time = time;
    }

    ValueType getValueType()
    {
        return ValueType.TIME;
    }

    public Value getValue()
    {
        return time;
    }

    public void writeBody(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // The type code byte goes before the int. readFrom reads only the int, so it does not take
        // the code byte back.
        writer.writeByte(ValueItem.ItemType.TIME_CODE);
        writer.writeInt(TimeValue.getCRTime(time));
    }

    public void readFrom(ArchiveReader reader)
        throws ArchiveException, SaveLoadException
    {
        time = TimeValue.fromCRTime(reader.readInt());
    }

    protected void writeHeader(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // The time comes after the base header, in the order readBody reads it.
        writer.startRecord(349, 1792, 4);
        // The base header is written inside this record, and the time follows it.
        super.writeHeader(writer);
        writer.writeInt(TimeValue.getCRTime(time));
        writer.endRecord();
    }

    protected void readBody(ArchiveReader reader)
        throws SaveLoadException
    {
        readUntilEnd(reader);
        // The time is read before endRecord closes the record.
        time = TimeValue.fromCRTime(reader.readInt());
        reader.endRecord();
    }

    public final String getTypeName()
    {
        // Returns the time formatted in the standard style, not a fixed type name. For an item
        // whose time is still null, the result is whatever XMLUtils.formatValue gives for null.
        return XMLUtils.formatValue(ValueType.TIME, time, FormatStyle.STANDARD);
    }
}
