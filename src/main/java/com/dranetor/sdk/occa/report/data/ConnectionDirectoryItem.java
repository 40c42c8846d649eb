/*
 * Models one node of a connection directory tree: a property bag, a leaf flag, a flag saying
 * whether children have been fetched, the child list itself and an optional connection.
 * setChildren does not touch childrenFetched, so only callers keep the flag and the list in step.
 * Copying, comparison and XML follow the same pattern as the other data classes. saveContents
 * writes Properties, IsLeaf, ChildrenFetched, Children and Connection, and readElement and
 * createMember read the same names back.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * An item of a connection directory: its properties (such as its name), its children once
 * fetched, and, for an item that stands for a database connection, that connection.
 */
public class ConnectionDirectoryItem implements IConnectionDirectoryItem, IXMLSerializable
{
    private PropertyBag properties = new PropertyBag();
    private boolean isLeaf = false;
    private boolean childrenFetched = false;
    /**
     * Null until setChildren, copyTo or createMember supplies a list.
     */
    private DirectoryItems children = null;
    /**
     * Null for items that carry no connection. It is typed only by interface, so copyTo casts it
     * to IClone and saveContents casts it to IXMLSerializable.
     */
    private IConnection connection = null;

    public PropertyBag getProperties()
    {
        return this.properties;
    }

    public boolean getIsLeaf()
    {
        return this.isLeaf;
    }

    public void setIsLeaf(boolean isLeaf)
    {
        this.isLeaf = isLeaf;
    }

    public boolean getChildrenFetched()
    {
        return this.childrenFetched;
    }

    public void setChildrenFetched(boolean fetched)
    {
        this.childrenFetched = fetched;
    }

    public DirectoryItems getChildren()
    {
        return this.children;
    }

    public void setChildren(DirectoryItems children)
    {
        this.children = children;
    }

    public IConnection getConnection()
    {
        return this.connection;
    }

    public void setConnection(IConnection connection)
    {
        this.connection = connection;
    }

    public Object clone(boolean deep)
    {
        ConnectionDirectoryItem copy = new ConnectionDirectoryItem();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A deep copy clones the children and the connection; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof ConnectionDirectoryItem))
            throw new ClassCastException();
        ConnectionDirectoryItem copy = (ConnectionDirectoryItem) target;
        // The property bag is cloned deeply whatever deep says; only the children and the
        // connection follow the flag.
        copy.properties = (PropertyBag) this.properties.clone(true);
        copy.isLeaf = this.isLeaf;
        copy.childrenFetched = this.childrenFetched;
        copy.children = this.children == null || !deep ? this.children : (DirectoryItems) this.children.clone(true);
        // A deep copy needs the connection to implement IClone, because the cast otherwise throws
        // ClassCastException.
        copy.connection = this.connection == null || !deep ? this.connection
            : (IConnection) ((IClone) this.connection).clone(true);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof ConnectionDirectoryItem))
            return false;
        ConnectionDirectoryItem o = (ConnectionDirectoryItem) other;
        // The flags are compared directly and the three objects through CloneUtil.hasContent. Any
        // difference, or an argument that is not an item, gives false.
        return this.isLeaf == o.isLeaf && this.childrenFetched == o.childrenFetched
            && CloneUtil.hasContent(this.properties, o.properties) && CloneUtil.hasContent(this.children, o.children)
            && CloneUtil.hasContent(this.connection, o.connection);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // The element name picks which field the new member fills; members under other names are
        // returned but not kept.
        if (elementName.equals("Properties"))
            this.properties = (PropertyBag) member;
        else if (elementName.equals("Children"))
            this.children = (DirectoryItems) member;
        else if (elementName.equals("Connection"))
            this.connection = (IConnection) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // XMLConverter turns the text of the two flag elements into booleans; saveContents writes
        // both with writeBooleanElement.
        if (elementName.equals("IsLeaf"))
            this.isLeaf = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("ChildrenFetched"))
            this.childrenFetched = XMLConverter.getBooleanValue(value);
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
        writer.writeObjectElement(this.properties, "Properties", context);
        writer.writeBooleanElement("IsLeaf", this.isLeaf, null);
        writer.writeBooleanElement("ChildrenFetched", this.childrenFetched, null);
        writer.writeObjectElement(this.children, "Children", context);
        // A connection that is not IXMLSerializable throws ClassCastException here; a null
        // connection passes the cast.
        writer.writeObjectElement((IXMLSerializable) this.connection, "Connection", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
