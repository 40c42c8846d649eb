/*
 * Carries no state of its own. clone, copyTo and hasContent only check types, and both save
 * methods write an element with nothing inside it. Reading keeps nothing: createMember returns
 * null and readElement ignores its input, so any content under the element is dropped. Two
 * instances therefore always count as having the same content.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The server's answer describing the image held in a blob field.
 */
public class BlobFieldImageAttributes implements IClone, IXMLSerializable
{
    public BlobFieldImageAttributes()
    {
    }

    public Object clone(boolean deep)
    {
        // copyTo copies nothing because the class has no fields, so the deep flag has no effect
        // and clone amounts to creating a new instance.
        BlobFieldImageAttributes copy = new BlobFieldImageAttributes();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof BlobFieldImageAttributes))
            throw new ClassCastException();
    }

    public boolean hasContent(Object other)
    {
        // Any two instances match. A null or an object of another class returns false, because
        // instanceof is false for null.
        if (!(other instanceof BlobFieldImageAttributes))
            return false;
        return true;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // No child object is supplied, whatever the element name.
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Only the start and end tags are written because saveContents is empty. This form takes
        // its tag from the class name with header attributes; the other form takes the tag from
        // the caller.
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
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
