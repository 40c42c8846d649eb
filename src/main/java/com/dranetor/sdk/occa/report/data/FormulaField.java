/*
 * Describes one formula field by its name, text, syntax, value type, length and options, and
 * supports copying, comparison and XML. Its long name and formula form are both built from the
 * name, so renaming the field changes how it is found by name. saveContents writes six elements,
 * and readElement reads them back by the same names, parsing the two enum-like values through
 * from_string.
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
 * A field computed by a formula. Its formula form is {@name}. The type stays unknown
 * until the server has checked the formula.
 */
public class FormulaField implements IFormulaField, IClone, IXMLSerializable
{
    private String name;
    private String text;
    private FormulaSyntax syntax = FormulaSyntax.standardSyntax;
    /**
     * Stays unknownField unless setType or readElement sets another type.
     */
    private FieldValueType type = FieldValueType.unknownField;
    /**
     * Length and options start at 0 and are carried unchanged through copying, comparison and XML.
     */
    private int length;
    private int options;

    public FormulaField()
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

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public FormulaSyntax getSyntax()
    {
        return this.syntax;
    }

    public void setSyntax(FormulaSyntax syntax)
    {
        this.syntax = syntax;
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

    public int getOptions()
    {
        return this.options;
    }

    public void setOptions(int options)
    {
        this.options = options;
    }

    public Object clone(boolean deep)
    {
        FormulaField copy = new FormulaField();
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
        if (!(target instanceof FormulaField))
            throw new ClassCastException();
        FormulaField copy = (FormulaField) target;
        // A field-by-field copy whatever the deep flag: strings are immutable, and syntax and type
        // are shared constants, so nothing deeper needs copying.
        copy.name = this.name;
        copy.text = this.text;
        copy.syntax = this.syntax;
        copy.type = this.type;
        copy.length = this.length;
        copy.options = this.options;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof FormulaField))
            return false;
        FormulaField o = (FormulaField) other;
        // Syntax and type are compared by identity, which holds because each value is one shared
        // instance, including after from_string.
        return CloneUtil.equalStrings(this.name, o.name)
            && CloneUtil.equalStrings(this.text, o.text)
            && this.syntax == o.syntax
            && this.type == o.type
            && this.length == o.length
            && this.options == o.options;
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
        // Element names match those written by saveContents. An unknown Syntax or Type name throws
        // IndexOutOfBoundsException from from_string, and other element names are ignored.
        if (elementName.equals("Name"))
            this.name = value;
        else if (elementName.equals("Text"))
            this.text = value;
        else if (elementName.equals("Syntax"))
            this.syntax = FormulaSyntax.from_string(value);
        else if (elementName.equals("Type"))
            this.type = FieldValueType.from_string(value);
        else if (elementName.equals("Length"))
            this.length = XMLConverter.getInt(value);
        else if (elementName.equals("Options"))
            this.options = XMLConverter.getInt(value);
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
        writer.writeTextElement("Text", this.text, null);
        // The order of these six elements need not match readElement, which dispatches on the name
        // alone.
        writer.writeEnumElement("Syntax", this.syntax, null);
        writer.writeEnumElement("Type", this.type, null);
        writer.writeIntElement("Length", this.length, null);
        writer.writeIntElement("Options", this.options, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    public FieldKind getKind()
    {
        // Always formulaField, whatever type the formula evaluates to.
        return FieldKind.formulaField;
    }

    public String getFormulaForm()
    {
        // Wraps the long name in braces; for example, the name Total gives {@Total}. This is the
        // text Fields.find compares for formulaName.
        return "{" + getLongName(null) + "}";
    }

    public String getLongName(Locale locale)
    {
        // The locale is ignored. The long name is always @ followed by the name, so a null name
        // gives @null.
        return "@" + this.name;
    }
}
