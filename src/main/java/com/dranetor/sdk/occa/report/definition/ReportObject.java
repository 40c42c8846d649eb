/*
 * Holds the name, left and top position, and section name shared by all report objects, and
 * implements copying, comparison and XML for them. Subclasses call these methods first and then
 * add their own fields. saveContents writes each field as a text or int element, and readElement
 * reads it back under the same name. There are no child objects, so createMember returns null.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * What every report object has: a name, a position and the section it lies in.
 */
public abstract class ReportObject implements IReportObject, IClone, IXMLSerializable
{
    private String name;
    /**
     * left and top are ints, read through XMLConverter.getInt and written through writeIntElement.
     */
    private int left;
    private int top;
    private String sectionName;

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setLeft(int left)
    {
        this.left = left;
    }

    public int getTop()
    {
        return this.top;
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    public void setSectionName(String sectionName)
    {
        this.sectionName = sectionName;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        // These checks run before any field is set, so a failing call leaves the target untouched.
        // Subclasses rely on them by calling this method first.
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof ReportObject))
            throw new ClassCastException();
        ReportObject copy = (ReportObject) target;
        // All four fields are ints or strings, so deep and shallow copies come out the same here.
        copy.name = this.name;
        copy.left = this.left;
        copy.top = this.top;
        copy.sectionName = this.sectionName;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof ReportObject))
            return false;
        ReportObject o = (ReportObject) other;
        // All four fields must match: names are compared through CloneUtil.equalStrings and
        // positions as ints.
        return CloneUtil.equalStrings(this.name, o.name)
            && this.left == o.left
            && this.top == o.top
            && CloneUtil.equalStrings(this.sectionName, o.sectionName);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // No child elements are recognised, so a subclass without its own createMember gets null
        // for every element.
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Left and Top are parsed with XMLConverter.getInt. Other names fall through untouched, so
        // subclasses can read their own elements after calling this.
        if (elementName.equals("Name"))
            this.name = value;
        else if (elementName.equals("Left"))
            this.left = XMLConverter.getInt(value);
        else if (elementName.equals("Top"))
            this.top = XMLConverter.getInt(value);
        else if (elementName.equals("SectionName"))
            this.sectionName = value;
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
        writer.writeTextElement("Name", this.name, null);
        writer.writeIntElement("Left", this.left, null);
        writer.writeIntElement("Top", this.top, null);
        writer.writeTextElement("SectionName", this.sectionName, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
