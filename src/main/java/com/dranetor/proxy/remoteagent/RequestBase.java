/*
 * Gives every request an integer ID that saveContents writes as the first element and readElement
 * picks up. The start and end element handlers are empty for subclasses that need none.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Base of the request objects sent to the report application server: each carries the id of the
 * request (a RequestID constant) as its "ID" element.
 */
public abstract class RequestBase implements IXMLSerializable
{
    /**
     * Zero until setID or a loaded ID element sets it.
     */
    private int id = 0;

    public void setID(int id)
    {
        this.id = id;
    }

    public void readElement(String key, String value, Attributes attributes, Map loads)
    {
        // Subclasses call this first and then check their own keys, so no subclass may use ID as a
        // key of its own.
        if (key.equals("ID"))
        {
            id = XMLConverter.getInt(value);
        }
    }

    public void startElement(String key, Map loads, Attributes attributes)
    {
    }

    public void endElement(String key, Map loads)
    {
    }

    public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        // Every subclass calls this before writing its own elements, so ID always leads the
        // contents.
        xmlWriter.writeIntElement("ID", id, null);
    }
}
