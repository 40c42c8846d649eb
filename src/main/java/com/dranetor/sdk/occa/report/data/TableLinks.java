/*
 * Keeps an ordered list of table links and reads and writes it as XML. While reading, createMember
 * builds each child object and appends those arriving under TableLink, so entries keep their
 * document order. saveContents writes every entry under that same name. find searches the list by
 * source and target alias, optionally in either direction.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A list of table links.
 */
public class TableLinks extends ReportSDKVector implements IXMLSerializable
{
    public TableLinks()
    {
    }

    /**
     * Casts the stored entry, so an entry that is not an ITableLink throws ClassCastException
     * here; find relies on this for every entry.
     */
    public ITableLink getTableLink(int index)
    {
        return (ITableLink) get(index);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // A null result from the factory is not added, and objects under other element names are
        // built and returned but not kept.
        if (elementName.equals("TableLink") && member != null)
            add(member);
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
        // Root form: the tag comes from the runtime class name, with header attributes.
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

    /**
     * Every entry is written under TableLink, the name createMember reads back.
     */
    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        for (int i = 0; i < size(); i++)
            writer.writeObjectElement((IXMLSerializable) get(i), "TableLink", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    /**
     * Index of the first link from the source alias to the target alias, ignoring case, or -1. Unless
     * sameDirection is set, a link the other way round matches too.
     */
    public int find(String sourceAlias, String targetAlias, boolean sameDirection)
    {
        // Linear scan from index 0, so among several matches the lowest index wins; an empty list
        // gives -1.
        for (int i = 0; i < size(); i++)
        {
            ITableLink item = getTableLink(i);
            String source = item.getSourceTableAlias();
            String target = item.getTargetTableAlias();
            if (CloneUtil.equalStringsIgnoreCase(source, sourceAlias)
                && CloneUtil.equalStringsIgnoreCase(target, targetAlias))
                return i;
            // Checked after the forward test in the same step; for example, with links [B to A, A
            // to B], find("a", "b", false) returns 0, the reversed link, because it comes first.
            if (!sameDirection && CloneUtil.equalStringsIgnoreCase(source, targetAlias)
                && CloneUtil.equalStringsIgnoreCase(target, sourceAlias))
                return i;
        }
        return -1;
    }
}
