/*
 * Holds the three parts of a cross-tab layout (row groupings, column groupings and summaries) and
 * carries them through copying, comparison and XML. copyTo fills a target field by field, cloning
 * each part with the same deep flag, and clone builds a blank instance and passes it to copyTo.
 * When saving, saveContents writes the parts under the tags RowGroups, ColumnGroups and
 * SummaryFields. When loading, createMember matches the same tags to put each part back in its
 * field. The text callbacks are empty, because every part arrives as a child object rather than as
 * a text value.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.GridConditions;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The groupings and summaries of a cross-tab.
 */
public class CrossTabDefinition implements ICrossTabDefinition, IClone, IXMLSerializable
{
    /**
     * All three parts start as empty collections rather than null. A setter or createMember may
     * later replace them, even with null, and copyTo then carries the null over.
     */
    private GridConditions rowGroups = new GridConditions();
    private GridConditions columnGroups = new GridConditions();
    private CrossTabSummaries summaryFields = new CrossTabSummaries();

    public CrossTabDefinition()
    {
    }

    public GridConditions getRowGroups()
    {
        return this.rowGroups;
    }

    public void setRowGroups(GridConditions rowGroups)
    {
        this.rowGroups = rowGroups;
    }

    public GridConditions getColumnGroups()
    {
        return this.columnGroups;
    }

    public void setColumnGroups(GridConditions columnGroups)
    {
        this.columnGroups = columnGroups;
    }

    public CrossTabSummaries getSummaryFields()
    {
        return this.summaryFields;
    }

    public Object clone(boolean deep)
    {
        // copyTo overwrites the fresh instance's empty collections, so the copy ends up with
        // clones of this object's parts, not with new empty ones.
        CrossTabDefinition copy = new CrossTabDefinition();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them, in lists of their own.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof CrossTabDefinition))
            throw new ClassCastException();
        CrossTabDefinition copy = (CrossTabDefinition) target;
        // Each part is null-checked before clone is called, so a null part stays null in the copy
        // instead of throwing.
        copy.rowGroups = this.rowGroups == null ? null : (GridConditions) this.rowGroups.clone(deep);
        copy.columnGroups = this.columnGroups == null
            ? null : (GridConditions) this.columnGroups.clone(deep);
        copy.summaryFields = this.summaryFields == null
            ? null : (CrossTabSummaries) this.summaryFields.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof CrossTabDefinition))
            return false;
        CrossTabDefinition o = (CrossTabDefinition) other;
        // Compares part by part and stops at the first mismatch; an argument that is not a
        // CrossTabDefinition, including null, already gave false above.
        return CloneUtil.hasContent(this.rowGroups, o.rowGroups)
            && CloneUtil.hasContent(this.columnGroups, o.columnGroups)
            && CloneUtil.hasContent(this.summaryFields, o.summaryFields);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The object is built from the element's attributes before its name is checked. An
        // unrecognised element therefore still yields an object, which goes back to the caller but
        // lands in no field.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("RowGroups"))
            this.rowGroups = (GridConditions) member;
        else if (elementName.equals("ColumnGroups"))
            this.columnGroups = (GridConditions) member;
        else if (elementName.equals("SummaryFields"))
            this.summaryFields = (CrossTabSummaries) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // These tag names must stay the same as the ones createMember checks, or a saved part will
        // not be read back into its field.
        writer.writeObjectElement(this.rowGroups, "RowGroups", context);
        writer.writeObjectElement(this.columnGroups, "ColumnGroups", context);
        writer.writeObjectElement(this.summaryFields, "SummaryFields", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
