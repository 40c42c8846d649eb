/*
 * Serializes a request that names a parent directory item and the remote id of the server-side
 * connection directory. On loading, createMember builds the nested Parent object from its
 * element's attributes and keeps it, while readElement takes the remote id and the base ID. On
 * saving, saveContents writes the ID, then the parent as a nested object, then the remote id as
 * text.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.IDirectoryItem;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Request for the children (or, for a connection, the tables) of an item of the connection
 * directory the server opened under the given remote id.
 */
public class FetchDirectoryItemChildrenRequest extends RequestBase
{
    private IDirectoryItem parent = null;
    private String connectionDirectoryRemoteID = null;

    public IDirectoryItem getParent()
    {
        return parent;
    }

    public void setParent(IDirectoryItem parent)
    {
        this.parent = parent;
    }

    public String getConnectionDirectoryRemoteID()
    {
        return connectionDirectoryRemoteID;
    }

    public void setConnectionDirectoryRemoteID(String connectionDirectoryRemoteID)
    {
        this.connectionDirectoryRemoteID = connectionDirectoryRemoteID;
    }

    public Object createMember(String key, Attributes attributes, XMLSerializationContext context, Map loads,
        boolean[] result)
    {
        // An object is created for any member key, but only a Parent element is stored; the
        // created object is returned either way.
        Object object = ClassFactory.createObject(attributes, context, result);
        if (key.equals("Parent"))
            parent = (IDirectoryItem)object;
        return object;
    }

    public void endElement(String key, Map loads)
    {
    }

    public void readElement(String key, String value, Attributes attributes, Map loads)
    {
        super.readElement(key, value, attributes, loads);
        if (key.equals("ConnectionDirectoryRemoteID"))
            connectionDirectoryRemoteID = value;
    }

    public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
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
        // The parent is cast to IXMLSerializable, so an item given to setParent must implement it
        // or saving throws ClassCastException. A null parent passes the cast.
        xmlWriter.writeObjectElement((IXMLSerializable)parent, "Parent", context);
        xmlWriter.writeTextElement("ConnectionDirectoryRemoteID", connectionDirectoryRemoteID, null);
    }

    public void startElement(String key, Map loads, Attributes attributes)
    {
    }
}
