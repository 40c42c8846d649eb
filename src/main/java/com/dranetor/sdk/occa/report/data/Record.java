/*
 * Keeps one record's values in a list and moves them to and from XML, one element per value. The
 * element's tag tells readValue which Java type to rebuild. Plain values come back through
 * readElement and serialisable objects through createMember; both append, so the list is rebuilt
 * in the order the elements arrive. copyTo and hasContent clone and compare IClone values by
 * content and treat all other values as immutable.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The values of one record, in the order of the rowset's data fields. A value is a String,
 * Integer, Double, Boolean, java.sql Date, Time or Timestamp, a serialisable object such as a
 * ByteArray, or null. A cursor hands out one Record that it points at the record under it as it
 * moves, so the values it shows follow the cursor and adding to it adds to that record.
 */
public class Record implements IClone, IXMLSerializable
{
    /**
     * Each value is written under a tag naming its type, so it reads back as the same type.
     * Dates and times are written as milliseconds.
     */
    private static final String NULL_TAG = "Null";
    private static final String STRING_TAG = "String";
    private static final String INTEGER_TAG = "Integer";
    private static final String DOUBLE_TAG = "Double";
    private static final String BOOLEAN_TAG = "Boolean";
    private static final String DATE_TAG = "Date";
    private static final String TIME_TAG = "Time";
    private static final String DATE_TIME_TAG = "DateTime";
    private static final String OBJECT_TAG = "Object";

    /**
     * Replaced rather than cleared by pointTo and copyTo. After pointTo, this Record and the
     * pointed one share this list, and each sees what the other adds.
     */
    private List values = new ArrayList();

    public Record()
    {
    }

    public int size()
    {
        return this.values.size();
    }

    public Object getValue(int index)
    {
        return this.values.get(index);
    }

    public boolean add(Object value)
    {
        return this.values.add(value);
    }

    public void ensureCapacity(int capacity)
    {
        // Only a sizing hint; the instanceof check keeps the cast from failing if the list is of
        // another List type.
        if (this.values instanceof ArrayList)
            ((ArrayList) this.values).ensureCapacity(capacity);
    }

    /**
     * Makes this record show the values of the given one, or no values at all for null.
     */
    void pointTo(Record record)
    {
        // Null gives a fresh empty list rather than null, so size, add and saveContents still work
        // when the cursor is off the records. With a pointed record of 3 values, size() is 3 until
        // the next call.
        this.values = record == null ? new ArrayList() : record.values;
    }

    public Object clone(boolean deep)
    {
        Record copy = new Record();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * Replaces the target's values. A deep copy clones the values that are IClone; the others are
     * immutable and shared.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof Record))
            throw new ClassCastException();
        // A new list for the target, so the target stops sharing any list it was pointed at, and
        // later changes to either record stay apart.
        List copied = new ArrayList(this.values.size());
        for (int i = 0; i < this.values.size(); i++)
        {
            Object value = this.values.get(i);
            // Values that are not IClone, such as Strings, boxed numbers and dates, go in as the
            // same objects.
            if (deep && value instanceof IClone)
                value = ((IClone) value).clone(true);
            copied.add(value);
        }
        ((Record) target).values = copied;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof Record))
            return false;
        Record o = (Record) other;
        // Lengths are compared first so the loop can index both lists; records with 2 and 3 values
        // differ at once.
        if (this.values.size() != o.values.size())
            return false;
        for (int i = 0; i < this.values.size(); i++)
        {
            Object value = this.values.get(i);
            // IClone values are compared by content through CloneUtil.hasContent, all others
            // through CloneUtil.equalObjects.
            if (value instanceof IClone ? !CloneUtil.hasContent(value, o.values.get(i))
                : !CloneUtil.equalObjects(value, o.values.get(i)))
                return false;
        }
        return true;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // Every nested element is built, but only one under the Object tag becomes a value. It is
        // appended at the point where it arrives among the plain values.
        if (elementName.equals(OBJECT_TAG))
            this.values.add(member);
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // A Null element passes this check and readValue gives null for it, so null values keep
        // their place in the list.
        if (isValueTag(elementName))
            this.values.add(readValue(elementName, value));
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
        for (int i = 0; i < this.values.size(); i++)
            writeValue(writer, this.values.get(i), context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    static boolean isValueTag(String elementName)
    {
        // Object is left out because those values come through createMember, not as text.
        return elementName.equals(NULL_TAG) || elementName.equals(STRING_TAG)
            || elementName.equals(INTEGER_TAG) || elementName.equals(DOUBLE_TAG)
            || elementName.equals(BOOLEAN_TAG) || elementName.equals(DATE_TAG)
            || elementName.equals(TIME_TAG) || elementName.equals(DATE_TIME_TAG);
    }

    static Object readValue(String elementName, String value)
    {
        // An empty String element can arrive with a null value, which reads back as the empty
        // string.
        if (elementName.equals(STRING_TAG))
            return value == null ? "" : value;
        if (elementName.equals(INTEGER_TAG))
            return Integer.valueOf(XMLConverter.getInt(value));
        if (elementName.equals(DOUBLE_TAG))
            return Double.valueOf(XMLConverter.getDoubleValue(value));
        if (elementName.equals(BOOLEAN_TAG))
            return Boolean.valueOf(XMLConverter.getBooleanValue(value));
        // The three date tags hold the milliseconds written by writeValue, and text that is not a
        // whole number throws NumberFormatException. For example, a Date element holding 0 gives a
        // java.sql.Date at millisecond 0.
        if (elementName.equals(DATE_TAG))
            return new java.sql.Date(Long.parseLong(value));
        if (elementName.equals(TIME_TAG))
            return new java.sql.Time(Long.parseLong(value));
        if (elementName.equals(DATE_TIME_TAG))
            return new java.sql.Timestamp(Long.parseLong(value));
        // Reached for the Null tag and for any tag that isValueTag would reject.
        return null;
    }

    /**
     * A value of a type not listed above is written as text.
     */
    static void writeValue(XMLWriter writer, Object value, XMLSerializationContext context) throws IOException
    {
        // The order of the tests picks the tag. Integer is tested before Number, so a Long 5 or a
        // Float 1.5 is written as Double and reads back as Double 5.0 or 1.5. java.sql.Date and
        // Time are subclasses of java.util.Date, so they are tested first. A Timestamp and a plain
        // java.util.Date both go under DateTime, and a plain Date reads back as a Timestamp.
        if (value == null)
            writer.writeTextElement(NULL_TAG, "", null);
        else if (value instanceof Integer)
            writer.writeIntElement(INTEGER_TAG, ((Integer) value).intValue(), null);
        else if (value instanceof Number)
            writer.writeDoubleElement(DOUBLE_TAG, ((Number) value).doubleValue(), null);
        else if (value instanceof Boolean)
            writer.writeBooleanElement(BOOLEAN_TAG, ((Boolean) value).booleanValue(), null);
        else if (value instanceof java.sql.Date)
            writer.writeTextElement(DATE_TAG, String.valueOf(((java.util.Date) value).getTime()), null);
        else if (value instanceof java.sql.Time)
            writer.writeTextElement(TIME_TAG, String.valueOf(((java.util.Date) value).getTime()), null);
        else if (value instanceof java.util.Date)
            writer.writeTextElement(DATE_TIME_TAG, String.valueOf(((java.util.Date) value).getTime()), null);
        else if (value instanceof IXMLSerializable)
            writer.writeObjectElement((IXMLSerializable) value, OBJECT_TAG, context);
        else
            writer.writeTextElement(STRING_TAG, value.toString(), null);
    }
}
