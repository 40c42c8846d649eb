package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a saved record: one slot for each field, in the order the fields were added. A
 * slot starts with a byte that tells whether the field has a value; the field's data follows.
 * Each field's data in the state table (FieldValueData) has the slot's offset as its case value
 * and the field's index as its tag value.
 */
class RecordLayout
{
    /** The byte length of a string slot: a 2-byte length and up to 60 characters. */
    static final int STRING_SLOT = 122;

    private final List fields = new ArrayList();
    private final List infos = new ArrayList();
    private int size;

    /**
     * Where a field's data is in a record and how long it is.
     */
    static class FieldInfo
    {
        int offset;
        int length;
        ValueType type;
        /** The memo entries of a memo field; its slot holds the number of the record's entry. */
        RecordBatch memo;
    }

    /**
     * Adds a slot for values of the type, for the field's data, after the slots there are.
     */
    void addField(FieldValueData data, ValueType type, RecordBatch memo)
    {
        FieldInfo info = new FieldInfo();
        info.type = type;
        info.memo = memo;
        info.offset = size;
        info.length = 1 + dataLength(type);
        size += info.length;
        data.setSlotIndex(fields.size());
        fields.add(data);
        infos.add(info);
    }

    private static int dataLength(ValueType type)
    {
        if (type.isNumeric())
        {
            return 8;
        }
        if (type == ValueType.BOOLEAN)
        {
            return 1;
        }
        if (type == ValueType.DATE || type == ValueType.TIME)
        {
            return 4;
        }
        if (type == ValueType.DATE_TIME)
        {
            return 8;
        }
        if (type == ValueType.TEXT)
        {
            return 4;
        }
        // Strings of any length; blob values are always spilled, leaving their marker.
        return type == ValueType.STRING ? STRING_SLOT : SpilledFieldInfo.HEADER_SIZE + 1;
    }

    /** The byte length of a record. */
    int getSize()
    {
        return size;
    }

    FieldValueData getField(int index)
    {
        return (FieldValueData) fields.get(index);
    }

    FieldInfo getInfo(FieldValueData field)
    {
        return (FieldInfo) infos.get(field.getSlotIndex());
    }
}
