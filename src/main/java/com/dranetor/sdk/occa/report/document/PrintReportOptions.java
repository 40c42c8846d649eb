/*
 * Carries one int setting, the copy count, between client and server as XML. readElement reads
 * NumberOfCopies and saveContents always writes it, so a saved object reloads with the same count.
 * There are no child objects, so createMember returns null.
 */
package com.dranetor.sdk.occa.report.document;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The options a report is printed with on the server: the number of copies.
 */
public class PrintReportOptions implements IXMLSerializable
{
    /**
     * Starts at 1, so an object built here, or loaded from XML without a NumberOfCopies element,
     * asks for one copy; the setter takes any int, zero and negatives included.
     */
    private int numberOfCopies = 1;

    public int getNumberOfCopies()
    {
        return numberOfCopies;
    }

    public void setNumberOfCopies(int numberOfCopies)
    {
        this.numberOfCopies = numberOfCopies;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("NumberOfCopies"))
            numberOfCopies = XMLConverter.getInt(value);
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The root form names the element after the class and adds header attributes.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        // The tagged form lets an enclosing object choose the element name.
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        writer.writeIntElement("NumberOfCopies", numberOfCopies, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
