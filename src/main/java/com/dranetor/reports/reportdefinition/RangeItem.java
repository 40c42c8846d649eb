/*
 * A highlighting item of range kind: it copies itself, compares and hashes as its superclass does,
 * and writes and reads itself in the archive formats. Its evaluate step keeps the endpoint types
 * in step with the value type of the field it highlights.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * Highlighting item whose condition compares the current field value with its endpoints, kept as
 * a range item (record 341).
 */
class RangeItem extends HighlightingItem
{
    RangeItem()
    {
    }

    RangeItem(RangeItem orig)
    {
        super(orig);
    }

    HighlightingItem copy()
    {
        return new RangeItem(this);
    }

    HighlightingItem.ItemKind getItemKind()
    {
        return HighlightingItem.ItemKind.RANGE;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof RangeItem))
        {
            return false;
        }
        // The instanceof test comes first, so a highlighting item of another kind is never equal
        // to a range item, whatever super.equals would say.
        return this == obj || super.equals(obj);
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * The kind code goes first, as load reads it before the fields.
     */
    public void writeTo(ArchiveWriter out, FieldObject2 ownerField)
        throws SaveLoadException, ArchiveException
    {
        out.writeShort(HighlightingItem.ItemKind.RANGE.getCode());
        super.writeTo(out, ownerField);
    }

    void writeVersion(ArchiveWriter out, ReportDefinition report)
        throws SaveLoadException, ArchiveException
    {
        // The body sits between startRecord and endRecord; readVersion reads it with readVersion8
        // and then closes the record with endRecord.
        out.startRecord(341, 0x700, 4);
        this.writeBody(out, false);
        out.endRecord();
    }

    void readVersion(ArchiveReader in, ReportDefinition report)
        throws SaveLoadException, ArchiveException
    {
        this.readVersion8(in);
        in.endRecord();
    }

    String getFormulaName()
    {
        return "CurrentFieldValue";
    }

    /**
     * A value type change of the field invalidates the item (TRUE) when the endpoints cannot take
     * the new type; otherwise the endpoints are retyped. Every other change leaves it as it is.
     */
    HighlightingItem.EvaluationResult evaluate(Object subject, ChangeType change, DataField2 dataField)
    {
        if (subject == dataField && change == ChangeType.VALUE_TYPE_CHANGED)
        {
            // The check comes before the retyping, so a rejected type leaves the endpoints as they
            // were.
            if (!this.endpointsAccept(dataField.getValueType()))
            {
                return HighlightingItem.EvaluationResult.TRUE;
            }
            this.setEndpointTypes(dataField.getValueType());
        }
        // Changes to any subject other than the item's own data field fall through to FALSE and
        // touch nothing.
        return HighlightingItem.EvaluationResult.FALSE;
    }
}
