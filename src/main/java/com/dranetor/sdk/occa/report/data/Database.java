/*
 * Holds a report's tables with the links and joins between them, and implements the shared clone,
 * compare and XML protocol for them. On read, createMember builds each child from the element's
 * attributes and stores it by element name. On write, saveContents emits the three children under
 * the same names in the same order, so a save reads back into the same fields. copyTo replaces all
 * three lists in the target, and hasContent compares them pairwise.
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
 * The tables of a report with the links and joins between them.
 */
public class Database implements IDatabase, IClone, IXMLSerializable
{
    private Tables tables = new Tables();
    private TableLinks tableLinks = new TableLinks();
    private TableJoins tableJoins = new TableJoins();

    public Database()
    {
    }

    public Tables getTables()
    {
        return this.tables;
    }

    public void setTables(Tables tables)
    {
        // The list is stored as given, null included; nothing here checks it against the links or
        // joins.
        this.tables = tables;
    }

    public TableLinks getTableLinks()
    {
        return this.tableLinks;
    }

    public void setTableLinks(TableLinks tableLinks)
    {
        this.tableLinks = tableLinks;
    }

    public TableJoins getTableJoins()
    {
        return this.tableJoins;
    }

    public void setTableJoins(TableJoins tableJoins)
    {
        this.tableJoins = tableJoins;
    }

    public Object clone(boolean deep)
    {
        // A fresh instance's default lists are replaced by copyTo.
        Database copy = new Database();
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
        if (!(target instanceof Database))
            throw new ClassCastException();
        Database copy = (Database) target;
        // Each list is cloned with the caller's depth flag, so even a shallow copy owns new list
        // objects; a null list stays null.
        copy.tables = this.tables == null ? null : (Tables) this.tables.clone(deep);
        copy.tableLinks = this.tableLinks == null ? null : (TableLinks) this.tableLinks.clone(deep);
        copy.tableJoins = this.tableJoins == null ? null : (TableJoins) this.tableJoins.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        // A null or other-class argument gives false. Otherwise tables, links and joins are
        // checked in that order with CloneUtil.hasContent, stopping at the first false.
        if (!(other instanceof Database))
            return false;
        Database o = (Database) other;
        return CloneUtil.hasContent(this.tables, o.tables)
            && CloneUtil.hasContent(this.tableLinks, o.tableLinks)
            && CloneUtil.hasContent(this.tableJoins, o.tableJoins);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // The member is built before its name is checked, so an unlisted element name still yields
        // a returned but unstored object. A member of the wrong type throws ClassCastException.
        if (elementName.equals("Tables"))
            this.tables = (Tables) member;
        else if (elementName.equals("TableLinks"))
            this.tableLinks = (TableLinks) member;
        else if (elementName.equals("TableJoins"))
            this.tableJoins = (TableJoins) member;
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
        // Top-level form: the tag comes from the class name and carries the header attributes; the
        // nested save below takes its tag from the caller.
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
        // These three names are the ones createMember matches, so adding a member means changing
        // both places as well as copyTo and hasContent.
        writer.writeObjectElement(this.tables, "Tables", context);
        writer.writeObjectElement(this.tableLinks, "TableLinks", context);
        writer.writeObjectElement(this.tableJoins, "TableJoins", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
