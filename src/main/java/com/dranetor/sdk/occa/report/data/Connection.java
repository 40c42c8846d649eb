/*
 * Holds a connection's tables and a flag saying whether they have been fetched. A new instance has
 * the flag false and an empty Tables. Reading replaces the tables with the object built for the
 * Tables element and sets the flag from TablesFetched. copyTo gives the target a clone of the
 * tables. saveContents writes the flag and then the tables under the same two names that reading
 * matches. hasContent compares the flags and passes the table comparison to CloneUtil.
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
 * The connection of a connection directory item: the tables the server found through it, once
 * fetched.
 */
public class Connection implements IConnection, IClone, IXMLSerializable
{
    private boolean tablesFetched = false;
    private Tables tables = new Tables();

    public boolean getTablesFetched()
    {
        return this.tablesFetched;
    }

    public void setTablesFetched(boolean tablesFetched)
    {
        this.tablesFetched = tablesFetched;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it change this
     * connection.
     */
    public Tables getTables()
    {
        return this.tables;
    }

    public Object clone(boolean deep)
    {
        Connection copy = new Connection();
        copyTo(copy, deep);
        return copy;
    }

    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof Connection))
            throw new ClassCastException();
        Connection copy = (Connection) target;
        copy.tablesFetched = this.tablesFetched;
        // The tables are cloned with the same deep flag, so even a shallow copy gets its own
        // Tables object, which replaces whatever the target held.
        copy.tables = (Tables) this.tables.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        // A null or an object of another class returns false. The flags must be equal before the
        // tables are compared.
        return other instanceof Connection && this.tablesFetched == ((Connection) other).tablesFetched
            && CloneUtil.hasContent(this.tables, ((Connection) other).tables);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // An object is built for every child element, but only the one named Tables replaces the
        // field. Because of the cast, a member of another class there throws ClassCastException,
        // and a null member leaves getTables returning null.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("Tables"))
            this.tables = (Tables) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("TablesFetched"))
            this.tablesFetched = XMLConverter.getBooleanValue(value);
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
        // The flag is written before the tables. Reading matches by element name, so this order is
        // not what links the two.
        writer.writeBooleanElement("TablesFetched", this.tablesFetched, null);
        writer.writeObjectElement(this.tables, "Tables", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
