/*
 * Stores a filter as one free-edited text that is never null: the field starts empty, and the
 * setter turns null into an empty string, which lets hasContent call equals without a null check.
 * Cloning, comparison and XML all work on that one string. readElement goes through the setter, so
 * text read from XML keeps the same rule.
 */
package com.dranetor.sdk.occa.report.data;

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
 * A filter of the report's records, kept as the text of its selection formula.
 */
public class Filter implements IFilter, IClone, IXMLSerializable
{
    private String freeEditingText = "";

    public Filter()
    {
    }

    public String getText()
    {
        return this.freeEditingText;
    }

    public void setFreeEditingText(String text)
    {
        this.freeEditingText = text == null ? "" : text;
    }

    /**
     * Returns the stored text unchanged, the same value as getText.
     */
    public String computeText()
    {
        return this.freeEditingText;
    }

    public Object clone(boolean deep)
    {
        Filter copy = new Filter();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * The deep flag makes no difference, since the only state is a string. A target that is not a
     * Filter throws ClassCastException, and a null target throws NullPointerException.
     */
    public void copyTo(Object target, boolean deep)
    {
        ((Filter) target).freeEditingText = this.freeEditingText;
    }

    public boolean hasContent(Object other)
    {
        return other instanceof Filter && this.freeEditingText.equals(((Filter) other).freeEditingText);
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
        // Other element names are ignored; a null value becomes an empty string through the
        // setter.
        if (elementName.equals("FreeEditingText"))
            setFreeEditingText(value);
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
        // FreeEditingText is the name readElement looks for, so the text reads back.
        writer.writeTextElement("FreeEditingText", this.freeEditingText, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
