/*
 * Wraps a NumberValue as a value item that accepts any number type. The number is written as a
 * double, either after a type code byte or inside a record after the base header.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.enums.FormatStyle;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

/**
 * Holds one number as a report value item. The number is 0 until it is passed to a constructor or
 * read.
 */
class NumberValueItem extends ValueItem
{
    private NumberValue number = NumberValue.zero;

    public NumberValueItem()
    {
    }

    NumberValueItem(NumberValue number)
    {
        this.number = number;
    }

    /**
     * Takes a number given in hundredths, as endpoints of the version 8 layout are kept: 250 is
     * the number 2.5. Unsigned endpoints belong to the integer kinds, which have no fraction, so
     * their number is rounded to a whole one.
     */
    NumberValueItem(double hundredths, boolean unsigned)
    {
        double value = hundredths / 100;
        // Math.rint rounds halves to the even whole number: unsigned 249 gives 2.49 and then 2,
        // 350 gives 3.5 and then 4, and 250 gives 2.5 and then 2.
        this.number = NumberValue.fromDouble(unsigned ? Math.rint(value) : value);
    }

    ValueType getValueType()
    {
        return ValueType.NUMBER;
    }

    /**
     * Every number type is held as a number item.
     */
    boolean isValueType(ValueType otherDataType)
    {
        // Any type whose isNumber is true matches, although getValueType always reports NUMBER.
        return otherDataType.isNumber();
    }

    /**
     * Numbers can be written in the version 8 layout, as text.
     */
    boolean isSpecial()
    {
        return true;
    }

    public Value getValue()
    {
        return number;
    }

    public void writeBody(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // writeBody puts the type code byte before the double, while readFrom reads only the
        // double.
        writer.writeByte(ValueItem.ItemType.NUMBER_CODE);
        writer.writeDouble(number.getDouble());
    }

    public void readFrom(ArchiveReader reader)
        throws ArchiveException, SaveLoadException
    {
        number = NumberValue.fromDouble(reader.readDouble());
    }

    protected void writeHeader(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // The number comes after the base header, in the order readBody reads it.
        writer.startRecord(346, 1792, 4);
        super.writeHeader(writer);
        writer.writeDouble(number.getDouble());
        writer.endRecord();
    }

    protected void readBody(ArchiveReader reader)
        throws SaveLoadException
    {
        // The double is the last thing read before the record is closed.
        readUntilEnd(reader);
        number = NumberValue.fromDouble(reader.readDouble());
        reader.endRecord();
    }

    /**
     * The number as plain decimal text, which the version 8 layout stores.
     */
    public final String getTypeName()
    {
        // Formats the held number through XMLUtils.formatValue as a NUMBER in the standard style.
        return XMLUtils.formatValue(ValueType.NUMBER, number, FormatStyle.STANDARD);
    }
}
