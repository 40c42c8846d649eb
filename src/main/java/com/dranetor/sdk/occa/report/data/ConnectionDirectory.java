/*
 * Holds a remote ID and a list of root directory items, and moves them through copying, content
 * comparison and XML. Both save overloads wrap saveContents, which writes RemoteID as text and
 * Roots as an object. On reading, readElement takes the RemoteID text and createMember takes the
 * Roots object, so the element names in these three methods must stay in step. clone builds an
 * empty instance and fills it through copyTo, and hasContent compares the same two fields.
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
 * The connection directory of the server, known there by its remote ID.
 */
public class ConnectionDirectory implements IConnectionDirectory, IClone, IXMLSerializable
{
    private String remoteID;
    /**
     * Starts as an empty list, so a new instance never returns null from getRoots. copyTo or
     * createMember may later replace it, and copyTo sets it to null when the source's roots are
     * null.
     */
    private DirectoryItems roots = new DirectoryItems();

    public ConnectionDirectory()
    {
    }

    public String getRemoteID()
    {
        return this.remoteID;
    }

    public void setRemoteID(String remoteID)
    {
        this.remoteID = remoteID;
    }

    public DirectoryItems getRoots()
    {
        return this.roots;
    }

    public Object clone(boolean deep)
    {
        ConnectionDirectory copy = new ConnectionDirectory();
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
        if (!(target instanceof ConnectionDirectory))
            throw new ClassCastException();
        ConnectionDirectory copy = (ConnectionDirectory) target;
        copy.remoteID = this.remoteID;
        // A null roots list is copied as null instead of calling clone on it.
        copy.roots = this.roots == null ? null : (DirectoryItems) this.roots.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof ConnectionDirectory))
            return false;
        ConnectionDirectory o = (ConnectionDirectory) other;
        // Two directories have the same content when their remote IDs are equal and their root
        // lists have the same content. An argument of another class, or null, gives false.
        return CloneUtil.equalStrings(this.remoteID, o.remoteID)
            && CloneUtil.hasContent(this.roots, o.roots);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // Only a member read under Roots replaces the roots list; the member is returned whatever
        // the element name.
        if (elementName.equals("Roots"))
            this.roots = (DirectoryItems) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("RemoteID"))
            this.remoteID = value;
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The root element's name is derived from the runtime class name, so a subclass is written
        // under its own name.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        // Writes this object under an element name the caller chooses instead of one derived from
        // the class.
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        writer.writeTextElement("RemoteID", this.remoteID, null);
        writer.writeObjectElement(this.roots, "Roots", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
