/*
 * Wraps one BooleanValue as a value item and stores it in two forms. writeBody writes a type code
 * followed by the flag, and writeHeader writes the flag inside a record after the base header,
 * where readBody reads it back.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.enums.FormatStyle;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

/**
 * Holds one boolean as a report value item. It is false until it is passed to the constructor or
 * read.
 */
class BooleanValueItem extends ValueItem
{
    private BooleanValue value = BooleanValue.fromBoolean(false);

    public BooleanValueItem()
    {
    }

    BooleanValueItem(BooleanValue value)
    {
        this.value = value;
    }

    ValueType getValueType()
    {
        return ValueType.BOOLEAN;
    }

    public Value getValue()
    {
        return value;
    }

    public void writeBody(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        writer.writeByte(ValueItem.ItemType.BOOLEAN_CODE);
        writer.writeBoolean(value.getBoolean());
    }

    /**
     * Reads only the flag; the type code that writeBody puts before it is not read here.
     */
    public void readFrom(ArchiveReader reader)
        throws ArchiveException, SaveLoadException
    {
        value = BooleanValue.fromBoolean(reader.readBoolean());
    }

    protected void writeHeader(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // The flag comes after the base header, in the order readBody reads it.
        writer.startRecord(350, 1792, 4);
        super.writeHeader(writer);
        writer.writeBoolean(value.getBoolean());
        writer.endRecord();
    }

    protected void readBody(ArchiveReader reader)
        throws SaveLoadException
    {
        // Skips whatever the base header left in the record, so the flag read next is the one
        // writeHeader wrote last.
        readUntilEnd(reader);
        value = BooleanValue.fromBoolean(reader.readBoolean());
        reader.endRecord();
    }

    public final String getTypeName()
    {
        // Returns the flag itself as text in the standard format.
        return XMLUtils.formatValue(ValueType.BOOLEAN, value, FormatStyle.STANDARD);
    }
}
