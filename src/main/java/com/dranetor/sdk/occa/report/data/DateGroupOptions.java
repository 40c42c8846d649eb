/*
 * Extends group options with a date condition that takes part in copying, comparing and XML
 * reading and writing, each step running the superclass part first.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The options of a group on a date, time or date-time field; a new one groups
 * by day.
 */
public class DateGroupOptions extends GroupOptions implements IDateGroupOptions
{
    private DateCondition dateCondition = DateCondition.daily;

    public DateGroupOptions()
    {
    }

    public DateCondition getDateCondition()
    {
        return this.dateCondition;
    }

    public void setDateCondition(DateCondition dateCondition)
    {
        this.dateCondition = dateCondition;
    }

    public Object clone(boolean deep)
    {
        DateGroupOptions copy = new DateGroupOptions();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        // The superclass handles a null target and its own fields first; the check below then
        // rejects a target that is not a DateGroupOptions.
        super.copyTo(target, deep);
        if (!(target instanceof DateGroupOptions))
            throw new ClassCastException();
        DateGroupOptions copy = (DateGroupOptions) target;
        // The condition instances are shared and their value is final, so one reference serves
        // both shallow and deep copies.
        copy.dateCondition = this.dateCondition;
    }

    public boolean hasContent(Object other)
    {
        if (!super.hasContent(other))
            return false;
        if (!(other instanceof DateGroupOptions))
            return false;
        DateGroupOptions o = (DateGroupOptions) other;
        // Reference comparison is enough because only the shared DateCondition instances can
        // exist.
        return this.dateCondition == o.dateCondition;
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        super.readElement(elementName, value, attributes, map);
        if (elementName.equals("DateCondition"))
            this.dateCondition = DateCondition.from_string(value);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        // Written under the same element name that readElement checks for.
        writer.writeEnumElement("DateCondition", this.dateCondition, null);
    }
}
