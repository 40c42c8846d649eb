/*
 * Holds a list of tables and a list of rowsets and takes part in the same clone, compare and XML
 * protocol as the other report data objects. createMember stores a child by element name, and
 * saveContents writes both children in the same order under the same names. copyTo replaces both
 * lists in the target. Nothing here keeps the two lists in step with each other.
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
 * Tables together with their records.
 */
public class DataSet implements IDataSet, IClone, IXMLSerializable
{
    private Tables tables = new Tables();
    private Rowsets rowsets = new Rowsets();

    public DataSet()
    {
    }

    public Tables getTables()
    {
        return this.tables;
    }

    public void setTables(Tables tables)
    {
        // Stores the list as given, including null; copyTo then leaves the copy's tables null too.
        this.tables = tables;
    }

    public Rowsets getRowsets()
    {
        return this.rowsets;
    }

    public void setRowsets(Rowsets rowsets)
    {
        this.rowsets = rowsets;
    }

    public Object clone(boolean deep)
    {
        // A fresh instance's default lists are overwritten by copyTo.
        DataSet copy = new DataSet();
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
        if (!(target instanceof DataSet))
            throw new ClassCastException();
        DataSet copy = (DataSet) target;
        // Each list is cloned with the same depth flag, so a shallow copy still gets its own list
        // objects; a null list stays null.
        copy.tables = this.tables == null ? null : (Tables) this.tables.clone(deep);
        copy.rowsets = this.rowsets == null ? null : (Rowsets) this.rowsets.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        // A null or other-class argument gives false; otherwise both pairs must pass
        // CloneUtil.hasContent, tables first.
        if (!(other instanceof DataSet))
            return false;
        DataSet o = (DataSet) other;
        return CloneUtil.hasContent(this.tables, o.tables)
            && CloneUtil.hasContent(this.rowsets, o.rowsets);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The member is created before its name is checked. A name other than Tables or Rowsets is
        // returned without being stored, and a member of the wrong type throws ClassCastException.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("Tables"))
            this.tables = (Tables) member;
        else if (elementName.equals("Rowsets"))
            this.rowsets = (Rowsets) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Top-level form: the element name comes from the class name and carries the header
        // attributes, unlike the nested save below, which takes its tag from the caller.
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
        // Names and order match createMember, so a saved data set reads back into the same two
        // fields.
        writer.writeObjectElement(this.tables, "Tables", context);
        writer.writeObjectElement(this.rowsets, "Rowsets", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
