/*
 * Models one area of a report: its kind, its name and its list of sections. Reading sets kind and
 * name through readElement and the sections through createMember. saveContents writes the same
 * three in a fixed order. Copying always gives the target its own Sections list, cloned with the
 * same deep flag. Content comparison checks kind by reference, name by string value and sections
 * through CloneUtil.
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
 * An area of the report and its sections.
 */
public class Area implements IArea, IClone, IXMLSerializable
{
    /**
     * Null when built with the no-argument constructor, until a Kind element is read.
     */
    private AreaSectionKind kind;
    private String name;
    /**
     * Starts as an empty list, so getSections is non-null until a read replaces it.
     */
    private Sections sections = new Sections();

    public Area()
    {
    }

    public Area(AreaSectionKind kind, String name)
    {
        this.kind = kind;
        this.name = name;
    }

    public AreaSectionKind getKind()
    {
        return this.kind;
    }

    public String getName()
    {
        return this.name;
    }

    public Sections getSections()
    {
        return this.sections;
    }

    public Object clone(boolean deep)
    {
        Area copy = new Area();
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
        if (!(target instanceof Area))
            throw new ClassCastException();
        Area copy = (Area) target;
        copy.kind = this.kind;
        copy.name = this.name;
        // A null sections list stays null in the copy.
        copy.sections = this.sections == null ? null : (Sections) this.sections.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof Area))
            return false;
        Area o = (Area) other;
        // Kinds are compared by reference. AreaSectionKind has a private constructor, so equal
        // kinds are the same constant.
        return this.kind == o.kind
            && CloneUtil.equalStrings(this.name, o.name)
            && CloneUtil.hasContent(this.sections, o.sections);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // Objects for other element names are returned but not stored. A non-Sections object under
        // that name throws ClassCastException.
        if (elementName.equals("Sections"))
            this.sections = (Sections) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // from_string matches case exactly. An unknown name throws IndexOutOfBoundsException, and
        // a null value throws NullPointerException, either of which stops the read.
        if (elementName.equals("Kind"))
            this.kind = AreaSectionKind.from_string(value);
        else if (elementName.equals("Name"))
            this.name = value;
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
        // kind is written first, then name, then the sections object.
        writer.writeEnumElement("Kind", this.kind, null);
        writer.writeTextElement("Name", this.name, null);
        writer.writeObjectElement(this.sections, "Sections", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
