/*
 * Holds plain field values rather than serializable objects, so it works differently from the
 * other lists here. Reading goes only through readElement, which appends whatever Record.readValue
 * makes of each element that Record.isValueTag accepts. Saving hands each entry to
 * Record.writeValue, in list order. Because createMember returns null, no child objects are built.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A list of field values, such as the distinct values of a field; the values are of the types a
 * Record holds.
 */
public class Values extends ReportSDKVector implements IXMLSerializable
{
    public Values()
    {
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // Returning null means no nested object elements are built; values arrive as text through
        // readElement.
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Elements that are not value tags are ignored. Accepted ones are appended in document
        // order, so duplicates are kept.
        if (Record.isValueTag(elementName))
            add(Record.readValue(elementName, value));
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Derived from the runtime class name, so a subclass saves under its own tag.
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
        // Each entry goes to Record.writeValue together with the context.
        for (int i = 0; i < size(); i++)
            Record.writeValue(writer, get(i), context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
