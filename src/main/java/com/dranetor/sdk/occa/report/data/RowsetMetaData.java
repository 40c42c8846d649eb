/*
 * Holds the Fields list that describes the columns of a rowset's records, and copies, compares and
 * moves it to and from XML. DataFields is the one child element: saveContents writes it,
 * createMember reads it back and replaces the list, and no text elements are read. Every copy gets
 * a Fields list of its own, cloned deep or shallow as asked.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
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
 * The fields of the records of a rowset, one value per field in each record.
 */
public class RowsetMetaData implements IRowsetMetaData, IClone, IXMLSerializable
{
    /**
     * Starts empty, so new metadata can be saved and compared at once; setDataFields and
     * createMember can still replace it with null.
     */
    private Fields dataFields = new Fields();

    public RowsetMetaData()
    {
    }

    public Fields getDataFields()
    {
        return this.dataFields;
    }

    public void setDataFields(Fields dataFields)
    {
        this.dataFields = dataFields;
    }

    public Object clone(boolean deep)
    {
        RowsetMetaData copy = new RowsetMetaData();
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
        if (!(target instanceof RowsetMetaData))
            throw new ClassCastException();
        RowsetMetaData copy = (RowsetMetaData) target;
        // Fields.clone is called with the same deep flag, so the copy owns its list either way; a
        // null list stays null.
        copy.dataFields = this.dataFields == null ? null : (Fields) this.dataFields.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof RowsetMetaData))
            return false;
        RowsetMetaData o = (RowsetMetaData) other;
        // Only the field lists are compared, through CloneUtil.
        return CloneUtil.hasContent(this.dataFields, o.dataFields);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // A DataFields element always replaces the list, even when the built object is null.
        if (elementName.equals("DataFields"))
            this.dataFields = (Fields) member;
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
        // Written under DataFields, the one name createMember reads back.
        writer.writeObjectElement(this.dataFields, "DataFields", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
