/*
 * A list of strings built on ReportSDKVector that adds typed access, XML saving and XML reading.
 * Saving writes one String element per entry in index order. Reading appends the text of each
 * String element, so reading into a list that already holds entries adds to them rather than
 * replacing them.
 */
package com.dranetor.sdk.occa.report.lib;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A list of strings, saved as one String element per entry.
 */
public class Strings extends ReportSDKVector implements IStrings, IXMLSerializable
{
    private static final String STRING_ELEMENT = "String";

    public boolean add(String value)
    {
        return super.add(value);
    }

    public String getString(int index)
    {
        return (String) get(index);
    }

    public String[] toStringArray()
    {
        return (String[]) toArray(new String[size()]);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map bindingContext, boolean[] bindObject)
    {
        // Returns null because there are no child objects: each String element is plain text,
        // handled by readElement.
        return null;
    }

    public void endElement(String elementName, Map bindingContext)
    {
    }

    public void readElement(String elementName, String elementText, Attributes attributes, Map bindingContext)
    {
        if (elementName.equals(STRING_ELEMENT))
        {
            // Appends in document order, so <String>a</String><String>b</String> reads as [a, b].
            add(elementText);
        }
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The root tag is derived from the class name, with header attributes from the helper, in
        // the same way as the other serializable types.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String elementName, XMLSerializationContext context) throws IOException
    {
        writer.writeStartObjectElement(elementName, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(elementName);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Index order matches what readElement restores: [a, b] is written as two String elements,
        // a first and then b.
        for (int i = 0; i < size(); i++)
        {
            writer.writeTextElement(STRING_ELEMENT, getString(i), null);
        }
    }

    public void startElement(String elementName, Map bindingContext, Attributes attributes)
    {
    }
}
