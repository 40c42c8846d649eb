/*
 * Holds a named custom function's body text and the formula syntax it is written in, with copying,
 * content comparison and XML as in the other data classes. The three fields are written as Name,
 * Text and Syntax and read back by readElement. There are no child objects, so createMember always
 * returns null. Copying always copies the three field values, whatever deep says, so the strings
 * and the syntax object are shared either way.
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
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A custom function of a report: its name, and the text of its body in a formula syntax.
 */
public class CustomFunction implements ICustomFunction, IClone, IXMLSerializable
{
    private String name;
    private String text;
    /**
     * Defaults to standardSyntax, so a function read from XML that has no Syntax element keeps
     * that syntax.
     */
    private FormulaSyntax syntax = FormulaSyntax.standardSyntax;

    public CustomFunction()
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

    public Object clone(boolean deep)
    {
        CustomFunction copy = new CustomFunction();
        copyTo(copy, deep);
        return copy;
    }

    public void copyTo(Object target, boolean deep)
    {
        // There are no explicit checks here: a null target throws NullPointerException at the
        // first field write, and a target of another class throws ClassCastException at the cast.
        CustomFunction copy = (CustomFunction) target;
        copy.name = this.name;
        copy.text = this.text;
        copy.syntax = this.syntax;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof CustomFunction))
            return false;
        CustomFunction o = (CustomFunction) other;
        // Syntax is compared by identity, and all three fields must agree.
        return CloneUtil.equalStrings(this.name, o.name)
            && CloneUtil.equalStrings(this.text, o.text)
            && this.syntax == o.syntax;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // No element of this class holds a child object, so nothing is created.
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("Name"))
            this.name = value;
        else if (elementName.equals("Text"))
            this.text = value;
        else if (elementName.equals("Syntax"))
            this.syntax = FormulaSyntax.from_string(value);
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
        writer.writeEnumElement("Syntax", this.syntax, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
