/*
 * Holds a report parameter's name, value type and current values, and copies, compares and moves
 * them to and from XML. saveContents writes Name, Type and CurrentValues. On reading, readElement
 * takes back the two text elements and createMember takes back the CurrentValues object, so those
 * element names must match on both sides. Both save overloads wrap the same contents: one as a
 * top-level element with header attributes, the other as a nested element under the caller's tag.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A parameter of the report, named "{?name}" in formulas, with the values it currently holds.
 */
public class ParameterField implements IParameterField, IXMLSerializable
{
    private String name = "";
    /**
     * Stays unknownField until setType or a Type element sets it.
     */
    private FieldValueType type = FieldValueType.unknownField;
    private Values currentValues = new Values();

    public ParameterField()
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

    /**
     * A name of Region gives {?Region}; the name is inserted as it stands, with no escaping.
     */
    public String getFormulaForm()
    {
        return "{?" + this.name + "}";
    }

    /**
     * The locale is not used, so the long name is always the plain name.
     */
    public String getLongName(Locale locale)
    {
        return this.name;
    }

    public FieldKind getKind()
    {
        return FieldKind.parameterField;
    }

    public FieldValueType getType()
    {
        return this.type;
    }

    public void setType(FieldValueType type)
    {
        this.type = type;
    }

    public Values getCurrentValues()
    {
        return this.currentValues;
    }

    public void setCurrentValues(Values values)
    {
        this.currentValues = values;
    }

    public Object clone(boolean deep)
    {
        ParameterField copy = new ParameterField();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * Deep and shallow copies are made the same way. The target gets a fresh Values list filled by
     * addAll from this one, so adding to or removing from either list later leaves the other
     * alone. A null target throws NullPointerException, and a target of another class throws
     * ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        ParameterField copy = (ParameterField) target;
        copy.name = this.name;
        copy.type = this.type;
        copy.currentValues = new Values();
        copy.currentValues.addAll(this.currentValues);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof ParameterField))
            return false;
        ParameterField o = (ParameterField) other;
        // The type is compared with ==, so both parameters must hold the same FieldValueType
        // instance; the value lists are compared with equals.
        return this.name.equals(o.name) && this.type == o.type && this.currentValues.equals(o.currentValues);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // An object is built from the attributes of any nested element, but only a CurrentValues
        // element replaces the held values; other members are returned and not kept.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("CurrentValues"))
            this.currentValues = (Values) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("Name"))
            this.name = value;
        else if (elementName.equals("Type"))
            this.type = FieldValueType.from_string(value);
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The root tag comes from the runtime class name, so a subclass is written under its own
        // tag.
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
        writer.writeEnumElement("Type", this.type, null);
        writer.writeObjectElement(this.currentValues, "CurrentValues", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
