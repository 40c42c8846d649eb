/*
 * Models one section as plain fields plus two owned children, a format and a collection of report
 * objects, and carries it through copying, comparison and XML. Scalars are read in readElement and
 * children in createMember. saveContents writes Name, Kind, Height, Width, Format and
 * ReportObjects, so every element it writes has a matching branch on load. A new section starts
 * with a fresh SectionFormat and an empty ReportObjects, so both children exist before any load or
 * setter call.
 */
package com.dranetor.sdk.occa.report.definition;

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
 * A section of an area of the report: its name, kind, size, format and report objects.
 */
public class Section implements ISection, IClone, IXMLSerializable
{
    private String name;
    private AreaSectionKind kind;
    /**
     * Height and width start at 0 and take any int; no method here checks their range.
     */
    private int height;
    private int width;
    private ISectionFormat format = new SectionFormat();
    private ReportObjects reportObjects = new ReportObjects();

    public Section()
    {
    }

    /**
     * Height and width stay 0, and the format and objects keep their fresh defaults.
     */
    public Section(String name, AreaSectionKind kind)
    {
        this.name = name;
        this.kind = kind;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public AreaSectionKind getKind()
    {
        return kind;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public ISectionFormat getFormat()
    {
        return format;
    }

    public ReportObjects getReportObjects()
    {
        return reportObjects;
    }

    /**
     * Null leaves the section without objects.
     */
    public void setReportObjects(ReportObjects reportObjects)
    {
        // Otherwise the given instance is stored, not copied, so later changes made through the
        // caller's reference show in this section.
        this.reportObjects = reportObjects == null ? new ReportObjects() : reportObjects;
    }

    public Object clone(boolean deep)
    {
        Section copy = new Section();
        // Starts from an empty section and lets copyTo overwrite every field, so clone and copyTo
        // cannot drift apart.
        copyTo(copy, deep);
        return copy;
    }

    public void copyTo(Object target, boolean deep)
    {
        // Casts without a check, so a target of another class throws ClassCastException and a null
        // target throws NullPointerException at the first assignment.
        Section copy = (Section) target;
        copy.name = name;
        copy.kind = kind;
        copy.height = height;
        copy.width = width;
        // A shallow copy shares the format instance with this section, while reportObjects is
        // always cloned, passing deep on. After clone(false), a change made through one section's
        // format therefore shows in the other.
        copy.format = deep ? (ISectionFormat) format.clone(true) : format;
        copy.reportObjects = (ReportObjects) reportObjects.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        // Null or a non-Section returns false; the format and report objects are compared through
        // CloneUtil.hasContent.
        if (!(other instanceof Section))
            return false;
        Section o = (Section) other;
        return CloneUtil.equalStrings(name, o.name) && kind == o.kind && height == o.height && width == o.width
            && CloneUtil.hasContent(format, o.format) && CloneUtil.hasContent(reportObjects, o.reportObjects);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // For ReportObjects the child goes through setReportObjects, which turns null into an
        // empty collection, while Format is stored as given; a child under any other name is
        // returned but kept nowhere.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("ReportObjects"))
            setReportObjects((ReportObjects) member);
        else if (elementName.equals("Format"))
            format = (ISectionFormat) member;
        return member;
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("Name"))
            name = value;
        else if (elementName.equals("Kind"))
            kind = AreaSectionKind.from_string(value);
        else if (elementName.equals("Height"))
            height = XMLConverter.getInt(value);
        else if (elementName.equals("Width"))
            width = XMLConverter.getInt(value);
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

    public void endElement(String elementName, Map map)
    {
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        writer.writeTextElement("Name", name, null);
        writer.writeEnumElement("Kind", kind, null);
        writer.writeIntElement("Height", height, null);
        writer.writeIntElement("Width", width, null);
        // The cast needs the format to implement IXMLSerializable, which the default SectionFormat
        // does.
        writer.writeObjectElement((IXMLSerializable) format, "Format", context);
        writer.writeObjectElement(reportObjects, "ReportObjects", context);
    }
}
