/*
 * Builds the head of a cross-tab section. load enters a text record and reads a label whose source
 * is the cross-tab. setElement then replaces the label's text with the element's field name. The
 * label always reports itself as inside a cross-tab, and the field list it holds is whatever list
 * the caller last passed in.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of a section of a cross-tab object: a text object that shows the name of the
 * section's field element and keeps the fields whose values the section shows.
 */
public class FieldLabelObject extends TextObject
{
    private FieldElement element = null;
    private List fields = new ArrayList();

    FieldLabelObject(FieldObjectSource source)
    {
        super(source);
    }

    /**
     * Reads a head stored in the record form of a text object into the cross-tab object.
     */
    static FieldLabelObject load(ArchiveReader reader, ReportContext2 context, CrossTabObject crossTab) throws SaveLoadException, ArchiveException
    {
        reader.startRecord(TEXT_RECORD, 1792, 101);
        // The cross-tab is passed as the label's source, and the inherited readFrom then reads the
        // text from the record entered just above.
        FieldLabelObject label = new FieldLabelObject(crossTab);
        label.readFrom(reader, context);
        return label;
    }

    public boolean isInCrossTab()
    {
        return true;
    }

    /**
     * Makes this the head of the element: it shows the element's field name.
     */
    void setElement(FieldElement element)
    {
        this.element = element;
        // The label's current font and colour are passed back in, so only the text changes. The
        // element must not be null.
        initText(element.getFieldName(), getLayoutState().getFont(), getLayoutState().getColor());
    }

    /**
     * The fields whose values the section shows; the list is kept, not copied.
     */
    void setFields(List fields)
    {
        this.fields = fields;
    }
}
