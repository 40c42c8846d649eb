/*
 * Holds one database table of a report: its name, the alias the report knows it by, its connection
 * info and its list of fields. Values are set through setters or filled in while an XML reader
 * walks the element tree. readElement takes the text elements Name and Alias, and createMember the
 * nested ConnectionInfo and DataFields objects. saveContents writes those same four element names,
 * so reader and writer must keep their names in step. clone and copyTo make shallow or deep
 * copies, and hasContent compares two tables field by field.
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
 * A database table, known in the report by its alias, with its fields and connection.
 */
public class Table implements ITable, IClone, IXMLSerializable
{
    private String name;
    private String alias;
    private IConnectionInfo connectionInfo;
    /**
     * Starts as an empty list, so a new table's getDataFields returns a list, though createMember
     * can later replace it.
     */
    private Fields dataFields = new Fields();

    public Table()
    {
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAlias()
    {
        return this.alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public IConnectionInfo getConnectionInfo()
    {
        return this.connectionInfo;
    }

    public void setConnectionInfo(IConnectionInfo connectionInfo)
    {
        this.connectionInfo = connectionInfo;
    }

    public Fields getDataFields()
    {
        return this.dataFields;
    }

    /**
     * Builds an empty Table and lets copyTo fill it, so cloning and copying share one path.
     */
    public Object clone(boolean deep)
    {
        Table copy = new Table();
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
        if (!(target instanceof Table))
            throw new ClassCastException();
        Table copy = (Table) target;
        copy.name = this.name;
        copy.alias = this.alias;
        // In a deep copy the connection info is cast to IClone, so any IConnectionInfo stored here
        // must also implement IClone before a deep copy is made; null stays null.
        copy.connectionInfo = deep && this.connectionInfo != null
            ? (IConnectionInfo) ((IClone) this.connectionInfo).clone(true) : this.connectionInfo;
        // Unlike the connection info, the field list is cloned in both modes, with deep passed on
        // to Fields.clone.
        copy.dataFields = this.dataFields == null ? null : (Fields) this.dataFields.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof Table))
            return false;
        Table o = (Table) other;
        // Strings go through CloneUtil.equalStrings and the child objects through
        // CloneUtil.hasContent; any object that is not a Table, null included, gives false.
        return CloneUtil.equalStrings(this.name, o.name)
            && CloneUtil.equalStrings(this.alias, o.alias)
            && CloneUtil.hasContent(this.connectionInfo, o.connectionInfo)
            && CloneUtil.hasContent(this.dataFields, o.dataFields);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The object is built from the attributes before the name is checked and is returned
        // whatever the name, so the reader receives it even when this table keeps no reference to
        // it.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("ConnectionInfo"))
            this.connectionInfo = (IConnectionInfo) member;
        else if (elementName.equals("DataFields"))
            this.dataFields = (Fields) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    /**
     * Other text elements are ignored.
     */
    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("Name"))
            this.name = value;
        else if (elementName.equals("Alias"))
            this.alias = value;
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Root form: the tag comes from the runtime class name, so a subclass is written under its
        // own tag, with header attributes.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        // Nested form: the start element uses the tag the parent chose.
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // readElement and createMember match by element name, not by position, so the writing
        // order is not what pairs values on reading.
        writer.writeTextElement("Name", this.name, null);
        writer.writeTextElement("Alias", this.alias, null);
        writer.writeObjectElement((IXMLSerializable) this.connectionInfo, "ConnectionInfo", context);
        writer.writeObjectElement(this.dataFields, "DataFields", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
