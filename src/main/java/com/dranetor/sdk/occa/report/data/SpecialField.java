/*
 * Describes a field whose identity comes from its special type, and supports cloning, comparison
 * and XML. getName, getFormulaForm and getLongName all return the type's toString name. Besides
 * the special type, the only state is a value type that starts as unknownField. Both values are
 * written by name in saveContents and parsed back in readElement. The field has no child objects,
 * so createMember returns null.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A field whose value the rowset supplies; its name and formula form are the name of
 * its special type.
 */
public class SpecialField implements ISpecialField, IClone, IXMLSerializable
{
    private SpecialFieldType specialType;
    /**
     * No setter exists for this value, so it changes only through a Type element or copyTo.
     */
    private FieldValueType type = FieldValueType.unknownField;

    public SpecialField()
    {
    }

    public SpecialFieldType getSpecialType()
    {
        return this.specialType;
    }

    public void setSpecialType(SpecialFieldType specialType)
    {
        this.specialType = specialType;
    }

    public FieldValueType getType()
    {
        return this.type;
    }

    public Object clone(boolean deep)
    {
        SpecialField copy = new SpecialField();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof SpecialField))
            throw new ClassCastException();
        SpecialField copy = (SpecialField) target;
        // Both fields hold shared enumerated instances, so deep and shallow copies come out the
        // same.
        copy.specialType = this.specialType;
        copy.type = this.type;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof SpecialField))
            return false;
        SpecialField o = (SpecialField) other;
        // Comparing by identity is enough, because each enumerated value exists as a single
        // instance.
        return this.specialType == o.specialType
            && this.type == o.type;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // Returning null means no child object is created for any element.
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Each class's from_string throws IndexOutOfBoundsException on an unknown name. Elements
        // with any other name are ignored.
        if (elementName.equals("SpecialType"))
            this.specialType = SpecialFieldType.from_string(value);
        else if (elementName.equals("Type"))
            this.type = FieldValueType.from_string(value);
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
        writer.writeEnumElement("SpecialType", this.specialType, null);
        writer.writeEnumElement("Type", this.type, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    public FieldKind getKind()
    {
        return FieldKind.specialField;
    }

    public String getName()
    {
        // A field with no special type yet has a null name, so its formula form and long name are
        // null as well. The type reportPath gives the name reportPath.
        return this.specialType == null ? null : this.specialType.toString();
    }

    public String getFormulaForm()
    {
        return getName();
    }

    public String getLongName(Locale locale)
    {
        // The locale is ignored, so every locale gets the same name.
        return getName();
    }
}
