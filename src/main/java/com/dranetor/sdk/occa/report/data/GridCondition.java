/*
 * Pairs a group with the sort on its values, and supports copying, comparison and XML. The group
 * constructor builds the sort from the group's condition field. The no-argument constructor leaves
 * both null for the XML reader, which fills them through createMember from Group and Sort
 * elements. saveContents writes the same two element names, group first.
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
 * A row or column group of a cross-tab: the group and how its values are sorted.
 */
public class GridCondition implements IGridCondition, IClone, IXMLSerializable
{
    private IGroup group;
    private ISort sort;

    public GridCondition()
    {
    }

    /**
     * A condition on the group, its values sorted in ascending order.
     */
    public GridCondition(IGroup group)
    {
        // A null group throws NullPointerException when its condition field is read below.
        this.group = group;
        this.sort = new Sort();
        // The sort field comes from the group's condition field, so the sort orders the group's
        // own values.
        this.sort.setSortField(group.getConditionField());
    }

    public IGroup getGroup()
    {
        return group;
    }

    public ISort getSort()
    {
        return sort;
    }

    public void setSort(ISort sort)
    {
        this.sort = sort;
    }

    public Object clone(boolean deep)
    {
        GridCondition copy = new GridCondition();
        copyTo(copy, deep);
        return copy;
    }

    public void copyTo(Object target, boolean deep)
    {
        // Each member is copied through SummaryFieldBase.copy with the caller's deep flag. A
        // target that is not a GridCondition throws ClassCastException.
        GridCondition copy = (GridCondition) target;
        copy.group = (IGroup) SummaryFieldBase.copy(group, deep);
        copy.sort = (ISort) SummaryFieldBase.copy(sort, deep);
    }

    public boolean hasContent(Object other)
    {
        return other instanceof GridCondition && CloneUtil.hasContent(group, ((GridCondition) other).group)
            && CloneUtil.hasContent(sort, ((GridCondition) other).sort);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // Unlike in the list classes, a null result is still assigned here. A created object of
        // the wrong kind throws ClassCastException at the cast, and objects for other element
        // names are returned without being kept.
        if (elementName.equals("Group"))
            group = (IGroup) member;
        else if (elementName.equals("Sort"))
            sort = (ISort) member;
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
        // Both members are cast to IXMLSerializable, so a group or sort of another type throws
        // ClassCastException.
        writer.writeObjectElement((IXMLSerializable) group, "Group", context);
        writer.writeObjectElement((IXMLSerializable) sort, "Sort", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
