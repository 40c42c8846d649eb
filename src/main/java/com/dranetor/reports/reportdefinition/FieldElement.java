/*
 * Holds the two names of a cross-tab field element, read from an archive record or copied from
 * another element; both names start empty and change afterwards only through the package-private
 * setters.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

import java.util.Set;

/**
 * A field element of a cross-tab object: it names the field whose labels one section head of the
 * object shows, by its short name and its full (unique) name.
 */
public class FieldElement
{
    /**
     * Record type that load passes to startRecord.
     */
    static final int FIELD_ELEMENT_RECORD = 184;

    private String fieldName = "";
    private String fullName = "";

    private FieldElement()
    {
    }

    /**
     * A copy that changes independently of the original.
     */
    static FieldElement copyOf(FieldElement element)
    {
        // Strings are immutable, so sharing them keeps the copy independent of the original.
        FieldElement copy = new FieldElement();
        copy.fieldName = element.fieldName;
        copy.fullName = element.fullName;
        return copy;
    }

    /**
     * Reads the element record: the field name, then the full name.
     */
    static FieldElement load(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        FieldElement element = new FieldElement();
        // The two readString calls must stay in this order, because the field name is stored
        // before the full name.
        reader.startRecord(FIELD_ELEMENT_RECORD, 1792, 101);
        element.fieldName = reader.readString();
        element.fullName = reader.readString();
        reader.endRecord();
        return element;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    /**
     * Adds this element to the set.
     */
    public void collectElements(Set elements, SectionFlags sectionFlags)
    {
        // The class defines no equals, so the set tells elements apart by identity and a copy made
        // by copyOf counts as a second element; sectionFlags plays no part.
        elements.add(this);
    }
}
