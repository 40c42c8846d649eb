/*
 * Has no fields, so every operation reduces to its type checks or to writing an empty element. A
 * copy is just a new instance. Any two instances have the same content. Reading builds no children
 * and stores nothing. Saving writes only the enclosing element, under either a class-named tag or
 * a caller's tag.
 */
package com.dranetor.sdk.occa.report.definition;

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
 * The texts of a chart, all at their defaults.
 */
public class ChartTextOptions implements IChartTextOptions, IClone, IXMLSerializable
{
    public ChartTextOptions()
    {
    }

    public Object clone(boolean deep)
    {
        // Nothing is copied, so the result equals a freshly built instance.
        ChartTextOptions copy = new ChartTextOptions();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        // The checks still run, so a null or wrong target fails the same way as in the other
        // copyTo methods here.
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof ChartTextOptions))
            throw new ClassCastException();
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof ChartTextOptions))
            return false;
        // With no fields, any ChartTextOptions has the same content as any other, and anything
        // else never does.
        return true;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // Returning null builds no child object for any element read inside this one.
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Derived from the runtime class name, so a subclass saves under its own tag.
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

    /**
     * The body is empty, so the saved element has no children and readElement has nothing to read
     * back.
     */
    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
