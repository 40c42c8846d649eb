/*
 * Stores and reads back the field values of one saved record in a byte buffer, at the slots a
 * RecordLayout gives each field. writeValue fills a slot from a value and getValue turns a slot
 * back into a value, so both must agree on every type's byte order and on the presence byte that
 * starts each slot. Values too big for their slot go to the batch's spill area through
 * SpilledFieldStorage, and memo values go to the field's memo RecordBatch; then the slot keeps
 * only a marker or an entry number.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.io.ByteUtils;
import com.dranetor.reports.common.io.StreamFormat;
import com.dranetor.reports.common.value.BlobValue;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

import org.apache.poi.poifs.filesystem.DirectoryEntry;

/**
 * A saved record of a data batch. Each field has its slot (see RecordLayout): a presence byte,
 * then a number as 8 bytes, a boolean as 1, a date as 4, a string as its 2-byte length and
 * characters where it fits, and otherwise, as for blob values, the 14-byte marker of the value
 * spilled to the batch's spill area; a memo value as the number of its entry among the memo
 * entries of its field (a MemoSpillBatch list).
 */
public class DataRecord extends SpilledFieldStorage
{
    private RecordLayout layout;

    DataRecord(byte[] data, int size, DataBatch batch, RecordLayout layout, String name, DirectoryEntry directory)
    {
        super(data, size, batch, name, directory);
        this.layout = layout;
    }

    /**
     * Reuses this object for another record: the spilled-field state and the layout are replaced
     * together so slots are read with the matching layout.
     */
    void restoreData(byte[] data, int size, DataBatch batch, RecordLayout layout, String name, DirectoryEntry directory)
    {
        restoreSpilled(data, size, batch, name, directory);
        this.layout = layout;
    }

    Value getValue(FieldValueData column) throws SavedDataException
    {
        RecordLayout.FieldInfo info = layout.getInfo(column);
        int at = info.offset;
        // A zero presence byte means the field was written as null; otherwise the data starts at
        // the next byte.
        if (data[at] == 0)
        {
            return null;
        }
        ++at;
        ValueType type = info.type;
        if (type == ValueType.TEXT)
        {
            // The slot holds the entry number among the field's memo entries; that entry is read
            // and the same column's value taken from it.
            return info.memo.readRecord(ByteUtils.readInt(data, at), null).getValue(column);
        }
        // Every non-memo slot is checked for the spill marker before the type's own decoding; a
        // blob comes back as bytes, anything else as a string, read from the batch's spill area
        // with its key and IV.
        if (SpilledFieldInfo.isSpilled(data, at))
        {
            SpilledFieldInfo spilled = new SpilledFieldInfo(data, at);
            SpillBatch batch = getOwnerBatch();
            int saved = batch.getHeader().getSpillOffset();
            if (type == ValueType.BLOB)
            {
                return BlobValue.fromBytes(readSpilled(saved, spilled.blockOffset, 0, spilled.blockLength, batch.getKey(), batch.buildIv()));
            }
            return StringValue.fromString(readSpilledString(saved, spilled.blockOffset, 0, spilled.blockLength, batch.getKey(), batch.buildIv()));
        }
        if (type.isNumeric())
        {
            // The low int is masked so its sign does not fill the high half: low 0xFFFFFFFF would
            // otherwise become -1L and overwrite the high 32 bits.
            double value = Double.longBitsToDouble((ByteUtils.readInt(data, at) & 0xFFFFFFFFL) | ((long) ByteUtils.readInt(data, at + 4) << 32));
            return type == ValueType.CURRENCY ? (Value) CurrencyValue.fromDouble(value) : NumberValue.fromDouble(value);
        }
        if (type == ValueType.BOOLEAN)
        {
            return BooleanValue.fromBoolean(data[at] != 0);
        }
        if (type == ValueType.DATE)
        {
            return DateValue.fromCRDate(ByteUtils.readInt(data, at));
        }
        if (type == ValueType.TIME)
        {
            return TimeValue.fromCRTime(ByteUtils.readInt(data, at));
        }
        if (type == ValueType.DATE_TIME)
        {
            return DateTimeValue.fromDateAndTimeValues(DateValue.fromCRDate(ByteUtils.readInt(data, at)), TimeValue.fromCRTime(ByteUtils.readInt(data, at + 4)));
        }
        // Inline string: the 2-byte length read here, then that many encoded bytes after it.
        return StringValue.fromString(StreamFormat.UNICODE.decode(data, at + 2, ByteUtils.readShort(data, at)));
    }

    /**
     * Writes the value into the field's slot of the record at offset in the batch's buffer; a
     * null value leaves the slot empty.
     */
    static void writeValue(DataBatch batch, byte[] buffer, int offset, FieldValueData field, Value value) throws SavedDataException
    {
        RecordLayout.FieldInfo info = batch.getHeader().getLayout().getInfo(field);
        int at = offset + info.offset;
        // The flag is written even for null, so a reused buffer keeps no earlier value's flag.
        buffer[at] = (byte) (value == null ? 0 : 1);
        if (value == null)
        {
            return;
        }
        ++at;
        ValueType type = info.type;
        if (type.isNumeric())
        {
            long bits = Double.doubleToLongBits(((NumericValue) value).getDouble());
            ByteUtils.writeInt(bits, buffer, at);
            // The unsigned shift keeps the high half's bits; getValue reads the low int first,
            // matching this order.
            ByteUtils.writeInt(bits >>> 32, buffer, at + 4);
        }
        else if (type == ValueType.BOOLEAN)
        {
            buffer[at] = (byte) (((BooleanValue) value).getBoolean() ? 1 : 0);
        }
        else if (type == ValueType.DATE)
        {
            ByteUtils.writeInt(DateValue.getCRDate((DateValue) value), buffer, at);
        }
        else if (type == ValueType.TIME)
        {
            ByteUtils.writeInt(TimeValue.getCRTime((TimeValue) value), buffer, at);
        }
        else if (type == ValueType.DATE_TIME)
        {
            ByteUtils.writeInt(DateValue.getCRDate(((DateTimeValue) value).getDateValue()), buffer, at);
            ByteUtils.writeInt(TimeValue.getCRTime(((DateTimeValue) value).getTimeValue()), buffer, at + 4);
        }
        else if (type == ValueType.TEXT)
        {
            info.memo.addRecord();
            info.memo.storeLast(field, value);
            // The entry just added is the last, so its number is the total less one: 4 entries
            // give 3.
            ByteUtils.writeInt(info.memo.getTotalCount() - 1, buffer, at);
        }
        else if (type == ValueType.BLOB)
        {
            SpilledFieldStorage.getByValueHandle(batch, (BlobValue) value).write(buffer, at);
        }
        else
        {
            String text = ((StringValue) value).getString();
            byte[] chars = StreamFormat.UNICODE.encode(text);
            // A string slot is 123 bytes (1 + STRING_SLOT), so up to 122 encoded bytes pass;
            // length and copy drop the last 2, leaving at most 120 after the 2-byte length. Longer
            // strings and other string-like types are spilled.
            if (type == ValueType.STRING && chars.length <= info.length - 1)
            {
                ByteUtils.writeShort(chars.length - 2, buffer, at);
                System.arraycopy(chars, 0, buffer, at + 2, chars.length - 2);
            }
            else
            {
                SpilledFieldStorage.getByStringValue(batch, (StringValue) value).write(buffer, at);
            }
        }
    }

    /**
     * Copies the record block at sourceOffset of the buffer to dataOffset.
     */
    static void writeRecord(byte[] buffer, int dataOffset, int blockSize, int sourceOffset)
    {
        // Source and target share one buffer; System.arraycopy handles overlapping ranges as if
        // through a temporary copy.
        System.arraycopy(buffer, sourceOffset, buffer, dataOffset, blockSize);
    }
}
