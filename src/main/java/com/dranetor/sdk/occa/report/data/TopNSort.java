/*
 * Extends Sort with three settings for a top or bottom N sort: how many groups to keep
 * individually, a percentage value, and the name given to the remaining groups. Each setting takes
 * part in copying, content comparison, reading and saving. Each of those methods runs the Sort
 * part through super first and handles these fields after it. The setters store values as given,
 * without range or null checks.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A sort keeping the top or bottom groups on a summary field. The groups left out
 * are gathered under one name, "Others" until set.
 */
public class TopNSort extends Sort implements ITopNSort
{
    /**
     * Zero until set or read; the sign is not checked anywhere here.
     */
    private int nIndividualGroups;
    private double percentageValue;
    /**
     * The default applies only to new objects; a setter call or a NotInTopBottomName element
     * replaces it as-is.
     */
    private String notInTopBottomName = "Others";

    public TopNSort()
    {
    }

    public int getNIndividualGroups()
    {
        return this.nIndividualGroups;
    }

    public void setNIndividualGroups(int nIndividualGroups)
    {
        this.nIndividualGroups = nIndividualGroups;
    }

    public double getPercentageValue()
    {
        return this.percentageValue;
    }

    public void setPercentageValue(double percentageValue)
    {
        this.percentageValue = percentageValue;
    }

    public String getNotInTopBottomName()
    {
        return this.notInTopBottomName;
    }

    public void setNotInTopBottomName(String notInTopBottomName)
    {
        this.notInTopBottomName = notInTopBottomName;
    }

    public Object clone(boolean deep)
    {
        TopNSort copy = new TopNSort();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        // The type check runs after super.copyTo, so whatever Sort's copy does to a target of
        // another class happens before the ClassCastException here.
        super.copyTo(target, deep);
        if (!(target instanceof TopNSort))
            throw new ClassCastException();
        TopNSort copy = (TopNSort) target;
        copy.nIndividualGroups = this.nIndividualGroups;
        copy.percentageValue = this.percentageValue;
        // Strings are immutable, so sharing the reference is the same for deep and shallow copies.
        copy.notInTopBottomName = this.notInTopBottomName;
    }

    public boolean hasContent(Object other)
    {
        if (!super.hasContent(other))
            return false;
        if (!(other instanceof TopNSort))
            return false;
        TopNSort o = (TopNSort) other;
        // The doubles are compared with ==, so a NaN percentage never matches itself, while 0.0
        // and -0.0 match.
        return this.nIndividualGroups == o.nIndividualGroups
            && this.percentageValue == o.percentageValue
            && CloneUtil.equalStrings(this.notInTopBottomName, o.notInTopBottomName);
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Sort's own elements are handled first. Names not matched below leave these fields
        // unchanged.
        super.readElement(elementName, value, attributes, map);
        if (elementName.equals("NIndividualGroups"))
            this.nIndividualGroups = XMLConverter.getInt(value);
        else if (elementName.equals("PercentageValue"))
            this.percentageValue = XMLConverter.getDoubleValue(value);
        else if (elementName.equals("NotInTopBottomName"))
            this.notInTopBottomName = value;
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        // Written after Sort's contents, in a fixed order. readElement matches by name, so the
        // order is not needed for reading back.
        writer.writeIntElement("NIndividualGroups", this.nIndividualGroups, null);
        writer.writeDoubleElement("PercentageValue", this.percentageValue, null);
        writer.writeTextElement("NotInTopBottomName", this.notInTopBottomName, null);
    }
}
