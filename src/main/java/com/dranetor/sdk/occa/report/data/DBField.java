/*
 * Describes one database column by name, heading text, table alias, value type and length, and
 * builds the names formulas use to refer to it. copyTo and hasContent treat the five fields as
 * plain values. saveContents and readElement move them as the elements Name, HeadingText,
 * TableAlias, Type and Length. There are no child objects, so createMember returns null.
 * getFormulaForm wraps getLongName in braces, and getLongName puts the table alias in front of the
 * name when an alias is set.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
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
 * A column of a database table. Its formula form is {alias.name}.
 */
public class DBField implements IDBField, IClone, IXMLSerializable
{
    private String name;
    private String headingText;
    private String tableAlias;
    /**
     * Starts as unknownField, so a new field always has a type.
     */
    private FieldValueType type = FieldValueType.unknownField;
    /**
     * Stays 0 until it is set or read from a Length element.
     */
    private int length;

    public DBField()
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

    public String getHeadingText()
    {
        return this.headingText;
    }

    public void setHeadingText(String headingText)
    {
        this.headingText = headingText;
    }

    public String getTableAlias()
    {
        return this.tableAlias;
    }

    public void setTableAlias(String tableAlias)
    {
        this.tableAlias = tableAlias;
    }

    public FieldValueType getType()
    {
        return this.type;
    }

    public void setType(FieldValueType type)
    {
        this.type = type;
    }

    public int getLength()
    {
        return this.length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public Object clone(boolean deep)
    {
        DBField copy = new DBField();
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
        if (!(target instanceof DBField))
            throw new ClassCastException();
        // Every field is a string, an int or a shared type object, so the copy comes out the same
        // whatever deep says.
        DBField copy = (DBField) target;
        copy.name = this.name;
        copy.headingText = this.headingText;
        copy.tableAlias = this.tableAlias;
        copy.type = this.type;
        copy.length = this.length;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof DBField))
            return false;
        DBField o = (DBField) other;
        // All five fields must agree; the type is compared by identity and the length as an int.
        return CloneUtil.equalStrings(this.name, o.name)
            && CloneUtil.equalStrings(this.headingText, o.headingText)
            && CloneUtil.equalStrings(this.tableAlias, o.tableAlias)
            && this.type == o.type
            && this.length == o.length;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("Name"))
            this.name = value;
        else if (elementName.equals("HeadingText"))
            this.headingText = value;
        else if (elementName.equals("TableAlias"))
            this.tableAlias = value;
        else if (elementName.equals("Type"))
            this.type = FieldValueType.from_string(value);
        else if (elementName.equals("Length"))
            this.length = XMLConverter.getInt(value);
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
        writer.writeTextElement("HeadingText", this.headingText, null);
        writer.writeTextElement("TableAlias", this.tableAlias, null);
        writer.writeEnumElement("Type", this.type, null);
        writer.writeIntElement("Length", this.length, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    public FieldKind getKind()
    {
        // Always DBField, whatever the alias or type.
        return FieldKind.DBField;
    }

    public String getFormulaForm()
    {
        // getLongName gets a null locale here. For alias Orders and name Amount the result is
        // {Orders.Amount}; with no alias it is just {Amount}.
        return "{" + getLongName(null) + "}";
    }

    /**
     * The alias and the name joined by a dot; the name alone while there is no alias.
     */
    public String getLongName(Locale locale)
    {
        // An empty alias is treated like a null one, so no leading dot is written.
        if (this.tableAlias == null || this.tableAlias.length() == 0)
            return this.name;
        return this.tableAlias + "." + this.name;
    }
}
