/*
 * Serializes a refresh request whose only field is a record limit, written as an integer element
 * after the base ID and read back by readElement. The two save methods write it either as a
 * standalone typed root element or as a keyed member of another object.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Request to read the report's data again, at most the given number of records (-1 for all).
 */
public class RefreshDataRequest extends RequestBase
{
    /**
     * -1 is the default, so a request whose XML lacks MaxNumOfRecords asks for all records.
     */
    private int maxNumOfRecords = -1;

    public int getMaxNumOfRecords()
    {
        return maxNumOfRecords;
    }

    public void setMaxNumOfRecords(int maxNumOfRecords)
    {
        this.maxNumOfRecords = maxNumOfRecords;
    }

    public Object createMember(String key, Attributes attributes, XMLSerializationContext context, Map loads,
        boolean[] result)
    {
        return null;
    }

    public void endElement(String key, Map loads)
    {
    }

    public void readElement(String key, String value, Attributes attributes, Map loads)
    {
        super.readElement(key, value, attributes, loads);
        if (key.equals("MaxNumOfRecords"))
            maxNumOfRecords = XMLConverter.getInt(value);
    }

    public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        // The tag comes from the runtime class, so a subclass is saved under its own name and
        // type.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        xmlWriter.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(tag);
    }

    public void save(XMLWriter xmlWriter, String key, XMLSerializationContext context) throws IOException
    {
        xmlWriter.writeStartObjectElement(key, "2", this, context);
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(key);
    }

    public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        super.saveContents(xmlWriter, context);
        xmlWriter.writeIntElement("MaxNumOfRecords", maxNumOfRecords, null);
    }

    public void startElement(String key, Map loads, Attributes attributes)
    {
    }
}
