/*
 * Wraps a CurrencyValue so it can be stored as a report value item, reporting type CURRENCY and
 * marked special so it can also be written as text. There are two save paths: writeBody and
 * readFrom carry the bare amount, while writeHeader and readBody carry it inside a record after
 * the base header.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.enums.FormatStyle;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

/**
 * Holds one currency amount as a report value item. The amount is 0 until it is passed to a
 * constructor or read.
 */
class CurrencyValueItem extends ValueItem
{
    /**
     * Starts at zero, so a newly built item already holds an amount before anything is read.
     */
    private CurrencyValue amount = CurrencyValue.fromDouble(0.0);

    public CurrencyValueItem()
    {
    }

    CurrencyValueItem(CurrencyValue amount)
    {
        this.amount = amount;
    }

    /**
     * Takes an amount given in hundredths, as endpoints of the version 8 layout are kept: 250 is
     * the amount 2.50.
     */
    CurrencyValueItem(double hundredths)
    {
        // Divided by 100 as a double: 1999 becomes 19.99, and a fractional input such as 12.5
        // becomes 0.125.
        this.amount = CurrencyValue.fromDouble(hundredths / 100);
    }

    ValueType getValueType()
    {
        return ValueType.CURRENCY;
    }

    /**
     * Amounts can be written in the version 8 layout, as text.
     */
    boolean isSpecial()
    {
        return true;
    }

    public Value getValue()
    {
        return amount;
    }

    public void writeBody(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // The type code byte goes before the amount; readFrom reads only the double, so the byte
        // is not part of what it reads.
        writer.writeByte(ValueItem.ItemType.CURRENCY_CODE);
        writer.writeDouble(amount.getDouble());
    }

    public void readFrom(ArchiveReader reader)
        throws ArchiveException, SaveLoadException
    {
        amount = CurrencyValue.fromDouble(reader.readDouble());
    }

    protected void writeHeader(ArchiveWriter writer)
        throws SaveLoadException, ArchiveException
    {
        // The amount comes after the base header, in the order readBody reads it.
        writer.startRecord(345, 1792, 4);
        super.writeHeader(writer);
        writer.writeDouble(amount.getDouble());
        writer.endRecord();
    }

    protected void readBody(ArchiveReader reader)
        throws SaveLoadException
    {
        // The double is read after readUntilEnd has run, and endRecord then closes the record.
        readUntilEnd(reader);
        amount = CurrencyValue.fromDouble(reader.readDouble());
        reader.endRecord();
    }

    /**
     * The amount as plain decimal text, which the version 8 layout stores.
     */
    public final String getTypeName()
    {
        return XMLUtils.formatValue(ValueType.CURRENCY, amount, FormatStyle.STANDARD);
    }
}
