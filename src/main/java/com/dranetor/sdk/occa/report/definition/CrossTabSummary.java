/*
 * Pairs one summary field with the direction its percentage is taken from, and supports cloning,
 * comparing and XML round trips of the pair. The field is a child object that createMember builds
 * for the SummaryField element. The direction is a text value that readElement parses from
 * PercentageFrom. saveContents writes both under those same names, and copyTo is the shared step
 * behind clone.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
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
 * A summary shown in the cells of a cross-tab.
 */
public class CrossTabSummary implements ICrossTabSummary, IClone, IXMLSerializable
{
    /**
     * A new instance has no summary field; it stays null until setSummaryField, copyTo or
     * createMember fills it.
     */
    private ISummaryFieldBase summaryField;
    /**
     * Defaults to horizontal, so a summary read from XML without a PercentageFrom element keeps
     * horizontal.
     */
    private SummarizedFieldDirection percentageFrom = SummarizedFieldDirection.horizontal;

    public CrossTabSummary()
    {
    }

    public ISummaryFieldBase getSummaryField()
    {
        return this.summaryField;
    }

    public void setSummaryField(ISummaryFieldBase summaryField)
    {
        this.summaryField = summaryField;
    }

    public SummarizedFieldDirection getPercentageFrom()
    {
        return this.percentageFrom;
    }

    public void setPercentageFrom(SummarizedFieldDirection percentageFrom)
    {
        this.percentageFrom = percentageFrom;
    }

    public Object clone(boolean deep)
    {
        CrossTabSummary copy = new CrossTabSummary();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof CrossTabSummary))
            throw new ClassCastException();
        CrossTabSummary copy = (CrossTabSummary) target;
        // A deep copy clones the field, which therefore has to implement IClone; a shallow copy
        // shares it. A null field stays null either way.
        copy.summaryField = deep && this.summaryField != null
            ? (ISummaryFieldBase) ((IClone) this.summaryField).clone(true) : this.summaryField;
        // The direction is copied as is, in both deep and shallow copies.
        copy.percentageFrom = this.percentageFrom;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof CrossTabSummary))
            return false;
        CrossTabSummary o = (CrossTabSummary) other;
        // Directions are compared with ==, so two summaries match only if they hold the same
        // direction object.
        return CloneUtil.hasContent(this.summaryField, o.summaryField)
            && this.percentageFrom == o.percentageFrom;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("SummaryField"))
            this.summaryField = (ISummaryFieldBase) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // saveContents writes the direction under this same element name, so the value written
        // there is read back here.
        if (elementName.equals("PercentageFrom"))
            this.percentageFrom = SummarizedFieldDirection.from_string(value);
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
        // The field is cast to IXMLSerializable for writing, so whatever field is set must
        // implement it.
        writer.writeObjectElement((IXMLSerializable) this.summaryField, "SummaryField", context);
        writer.writeEnumElement("PercentageFrom", this.percentageFrom, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
