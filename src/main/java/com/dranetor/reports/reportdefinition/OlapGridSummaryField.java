/*
 * Represents a summary field whose label comes from a localized resource and whose value type is
 * set to NUMBER with size 8 at construction. Loading reads the base fields inside record 125 and
 * nothing more.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.value.ValueType;

public class OlapGridSummaryField extends DataField2
{
    private static final String SUMMARY_FORMAT_KEY = "OLAPGRID_SUMMARYFIELD_FORMAT";

    OlapGridSummaryField(FieldItem parent)
    {
        super(parent);
        // The label depends on the locale of a record set created from the parent, so the parent
        // must be able to create one at construction time.
        super.text = ReportDefinitionResources.loadString(parent.createRecordSet().getLocale(), "OLAPGRID_SUMMARYFIELD_FORMAT");
        super.valueType = ValueType.NUMBER;
        super.size = 8;
    }

    public boolean isOlapGridSummaryField()
    {
        return true;
    }

    static OlapGridSummaryField read(ArchiveReader reader, FieldItem parent) throws ArchiveException, SaveLoadException
    {
        OlapGridSummaryField field = new OlapGridSummaryField(parent);
        field.load(reader);
        return field;
    }

    void load(ArchiveReader reader) throws ArchiveException, SaveLoadException
    {
        reader.startRecord(125, 1792, 101);
        super.readFields(reader);
        reader.endRecord();
    }
}
