/*
 * A field descriptor that names a special field by its type. It resolves through the factory's
 * findRow lookup and is stored as the type's integer code.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

public class SpecialVarFieldID extends FieldDescriptor
{
    private final SpecialFieldType fieldId;

    private SpecialVarFieldID(SpecialFieldType id)
    {
        this.fieldId = id;
    }

    public static SpecialVarFieldID of(SpecialFieldType id)
    {
        return new SpecialVarFieldID(id);
    }

    public DataField2 resolve(ReportObjectFactory factory)
    {
        // The lookup goes through findRow with the stored type; whatever the factory returns is
        // passed on.
        return factory.findRow(this.fieldId);
    }

    /**
     * Every instance reports the same kind, FOURTH.
     */
    ReportObjectType getKind()
    {
        return ReportObjectType.FOURTH;
    }

    static FieldDescriptor read(ArchiveReader r) throws SaveLoadException, ArchiveException
    {
        // read consumes exactly the one int that write emits and maps it back through
        // SpecialFieldType.fromCode.
        return new SpecialVarFieldID(SpecialFieldType.fromCode(r.readInt()));
    }

    public void write(ArchiveWriter w) throws SaveLoadException, ArchiveException
    {
        w.writeInt(this.fieldId.getCode());
    }

    public String toString()
    {
        StringBuffer str = new StringBuffer("SpecialVarFieldID:");
        str.append("<specialVarFieldType=" + this.fieldId + ">");

        return str.toString();
    }
}
