/*
 * Pairs a field with a direction and carries the pair through cloning, content comparison and the
 * XML framework. Reading is driven by callbacks: createMember keeps the object built under
 * SortField, readElement parses the Direction text, and the other callbacks do nothing.
 * saveContents writes the same two element names that the reading callbacks look for.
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
 * A sort on a field, ascending unless set otherwise.
 */
public class Sort implements ISort, IClone, IXMLSerializable
{
    private IField sortField;
    /**
     * A new sort stays ascending until setDirection or a Direction element changes it.
     */
    private SortDirection direction = SortDirection.ascendingOrder;

    public Sort()
    {
    }

    public IField getSortField()
    {
        return this.sortField;
    }

    public void setSortField(IField sortField)
    {
        this.sortField = sortField;
    }

    public SortDirection getDirection()
    {
        return this.direction;
    }

    public void setDirection(SortDirection direction)
    {
        this.direction = direction;
    }

    public Object clone(boolean deep)
    {
        Sort copy = new Sort();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof Sort))
            throw new ClassCastException();
        Sort copy = (Sort) target;
        // A deep copy asks the field to clone itself, so the field must implement IClone or the
        // cast throws ClassCastException. A null field stays null in both cases.
        copy.sortField = deep && this.sortField != null
            ? (IField) ((IClone) this.sortField).clone(true) : this.sortField;
        copy.direction = this.direction;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof Sort))
            return false;
        Sort o = (Sort) other;
        // A null argument or one that is not a Sort gives false. Otherwise the fields are compared
        // with CloneUtil.hasContent and the directions by identity, since each direction exists
        // once.
        return CloneUtil.hasContent(this.sortField, o.sortField)
            && this.direction == o.direction;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // The cast throws ClassCastException if the SortField object is not an IField. Children
        // under other names are returned but not kept.
        if (elementName.equals("SortField"))
            this.sortField = (IField) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // from_string throws IndexOutOfBoundsException for a name it does not know, so a bad
        // direction stops the read.
        if (elementName.equals("Direction"))
            this.direction = SortDirection.from_string(value);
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
        // The field must implement IXMLSerializable for this cast. The direction must be written
        // as a name that from_string accepts.
        writer.writeObjectElement((IXMLSerializable) this.sortField, "SortField", context);
        writer.writeEnumElement("Direction", this.direction, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
