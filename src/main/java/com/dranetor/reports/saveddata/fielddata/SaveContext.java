/*
 * Keeps the state objects of saved fields in the order they are added and serializes them. The
 * stream holds a count, then for each entry a kind byte followed by that entry's own data.
 * readFrom replays the stream, picks the reader by the kind byte and re-adds each entry through
 * add, so slot indices are reassigned by stream position.
 */
package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of the fields whose values the saved data holds (FieldValueData and its kinds),
 * and writes it with the saved data and reads it back, each entry after a byte naming its kind.
 */
public class SaveContext
{
    /**
     * These are the kind bytes written before each entry; readFrom treats any byte other than 1, 2
     * or 3 as a plain FieldValueData.
     */
    private static final int FIELD_VALUE = 0;
    private static final int SUPPRESSIBLE = 1;
    private static final int FORMULA = 2;
    private static final int RUNNING_TOTAL = 3;

    private final List fieldData = new ArrayList();

    /** Keeps the field's state; its slot index is its place among the kept states. */
    public void add(FieldValueData data)
    {
        // Overwrites any slot index set before, such as the one RecordLayout.addField gives, so
        // the two agree only when both receive the same fields in the same order, starting empty.
        data.setSlotIndex(fieldData.size());
        fieldData.add(data);
    }

    public List getFieldData()
    {
        // Callers get a copy, so they can't add or remove kept states; the state objects
        // themselves are shared.
        return new ArrayList(fieldData);
    }

    public void writeTo(ArchiveWriter writer, ReportObjectFactory factory) throws ArchiveException
    {
        writer.writeInt(fieldData.size());
        for (int i = 0; i < fieldData.size(); ++i)
        {
            FieldValueData data = (FieldValueData) fieldData.get(i);
            // The checks run in this order, so an object that is an instance of more than one of
            // these classes is written as the first kind that matches.
            writer.writeByte(data instanceof SuppressibleData ? SUPPRESSIBLE : data instanceof FormulaFieldData ? FORMULA
                : data instanceof RunningTotalData ? RUNNING_TOTAL : FIELD_VALUE);
            data.writeTo(writer, factory);
        }
    }

    /**
     * Reads the states writeTo wrote in place of the kept ones.
     */
    public void readFrom(ArchiveReader reader, ReportObjectFactory factory) throws ArchiveException
    {
        fieldData.clear();
        for (int count = reader.readInt(); count > 0; --count)
        {
            int kind = reader.readByte();
            FieldValueData data;
            if (kind == SUPPRESSIBLE)
            {
                data = SuppressibleData.read(this, reader, factory);
            }
            else if (kind == FORMULA)
            {
                data = FormulaFieldData.read(reader, factory);
            }
            else if (kind == RUNNING_TOTAL)
            {
                data = RunningTotalData.read(reader, factory);
            }
            else
            {
                data = new FieldValueData();
                data.readFields(reader, factory);
            }
            add(data);
        }
    }
}
