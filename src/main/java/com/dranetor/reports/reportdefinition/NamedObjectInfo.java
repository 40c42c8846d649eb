/*
 * Holds the names, tag, scope toggle and kind of a named report object, plus a link to the
 * ReportObject itself, and moves these values to and from a binary archive. save and load wrap the
 * fields in their own record, while saveFields and loadFieldsFrom write and read the bare fields
 * inside a record the caller has opened. Each writer and its reader must keep the same field
 * order: primary name, scope, secondary name, tag, kind.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

public class NamedObjectInfo implements Cloneable
{
    protected String primaryName = "";
    protected String secondaryName = "";
    protected String tag = "";
    protected ToggleState scope = ToggleState.ON_STATE;
    protected ObjectKind kind = ObjectKind.ZERO_KIND;
    protected ReportObject reportObject = null;

    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone gives a shallow copy, so a clone shares the same reportObject reference.
        return super.clone();
    }

    String getPrimaryName()
    {
        return this.primaryName;
    }

    void setPrimaryName(String i_primaryName)
    {
        this.primaryName = i_primaryName;
    }

    String getSecondaryName()
    {
        return this.secondaryName;
    }

    void setSecondaryName(String i_secondaryName)
    {
        this.secondaryName = i_secondaryName;
    }

    String getTag()
    {
        return this.tag;
    }

    void setTag(String i_tag)
    {
        this.tag = i_tag;
    }

    ToggleState getScope()
    {
        return this.scope;
    }

    void setScope(ToggleState i_scope)
    {
        this.scope = i_scope;
    }

    ObjectKind getKind()
    {
        return this.kind;
    }

    void setKind(ObjectKind i_kind)
    {
        this.kind = i_kind;
    }

    ReportObject getReportObject()
    {
        return this.reportObject;
    }

    void setReportObject(ReportObject i_reportObject)
    {
        this.reportObject = i_reportObject;
    }

    public boolean equals(Object i_other)
    {
        if (i_other == null || this.getClass() != i_other.getClass()) {
            return false;
        }
        NamedObjectInfo l_other = (NamedObjectInfo)i_other;
        // reportObject is left out, so two infos naming different objects with equal values
        // compare equal; scope and kind compare by identity, and the three strings must be
        // non-null here or this throws.
        return this.scope == l_other.scope && this.kind == l_other.kind && this.primaryName.equals(l_other.primaryName) && this.secondaryName.equals(l_other.secondaryName) && this.tag.equals(l_other.tag);
    }

    public int hashCode()
    {
        // Folds the same five fields that equals compares, starting at 103 and multiplying by 307
        // each step, so equal infos always hash alike; int overflow simply wraps.
        int h = 103;
        h = 307 * h + this.scope.hashCode();
        h = 307 * h + this.kind.hashCode();
        h = 307 * h + this.primaryName.hashCode();
        h = 307 * h + this.secondaryName.hashCode();
        h = 307 * h + this.tag.hashCode();
        return h;
    }

    void save(ArchiveWriter i_archive) throws SaveLoadException, ArchiveException
    {
        i_archive.startRecord(339, 1792, 1);
        i_archive.writeString(this.primaryName);
        i_archive.writeInt(this.scope.getValue());
        i_archive.writeString(this.secondaryName);
        i_archive.writeString(this.tag);
        i_archive.writeInt(this.kind.getValue());
        i_archive.endRecord();
    }

    static NamedObjectInfo load(ArchiveReader i_archive) throws SaveLoadException, ArchiveException
    {
        NamedObjectInfo l_info = new NamedObjectInfo();
        l_info.loadFields(i_archive);
        return l_info;
    }

    void loadFields(ArchiveReader i_archive) throws SaveLoadException, ArchiveException
    {
        i_archive.startRecord(339, 1792, 101);
        this.primaryName = i_archive.readString();
        this.scope = ToggleState.fromValue(i_archive.readInt());
        this.secondaryName = i_archive.readString();
        this.tag = i_archive.readString();
        // kind is read only when bytes remain in the record, so a record written without it still
        // loads and kind keeps ZERO_KIND.
        if (i_archive.bytesRemaining() > 0) {
            this.kind = ObjectKind.fromValue(i_archive.readInt());
        }
        i_archive.endRecord();
    }

    void saveFields(ArchiveWriter i_archive) throws SaveLoadException, ArchiveException
    {
        i_archive.writeString(this.primaryName);
        i_archive.writeInt(this.scope.getValue());
        i_archive.writeString(this.secondaryName);
        i_archive.writeString(this.tag);
        i_archive.writeInt(this.kind.getValue());
    }

    /**
     * Unlike loadFields, this opens no record and reads kind unconditionally, so the stream must
     * hold all five fields as saveFields writes them.
     */
    void loadFieldsFrom(ArchiveReader i_archive) throws SaveLoadException, ArchiveException
    {
        this.primaryName = i_archive.readString();
        this.scope = ToggleState.fromValue(i_archive.readInt());
        this.secondaryName = i_archive.readString();
        this.tag = i_archive.readString();
        this.kind = ObjectKind.fromValue(i_archive.readInt());
    }
}
