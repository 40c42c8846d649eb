/*
 * Stores named values in a LinkedHashMap, so iteration, copying and saving follow insertion order,
 * and re-putting an existing key keeps its position. Reading XML is split across callbacks.
 * startElement remembers the Key of an open Property element. createMember builds a Value child
 * and stores it under that key. readElement stores simple typed text values. endElement forgets
 * the key. Copying and comparison treat IClone values specially and share or compare everything
 * else as it is.
 */
package com.dranetor.sdk.occa.report.lib;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Named values passed with requests and results: strings, booleans, numbers and model objects,
 * kept in the order they were put. In XML each entry is a Property element with its name in the
 * Key attribute: a simple value is the element's text, typed by the ValueType attribute, and a
 * model object is its Value child element. Values of other kinds are not written.
 */
public class PropertyBag extends LinkedHashMap implements IClone, IXMLSerializable
{
    /**
     * These names are used by both the save and read paths, so the two always agree; XML produced
     * elsewhere must use exactly these names.
     */
    private static final String PROPERTY_ELEMENT = "Property";
    private static final String VALUE_ELEMENT = "Value";
    private static final String KEY_ATTRIBUTE = "Key";
    private static final String VALUE_TYPE_ATTRIBUTE = "ValueType";

    /** The key of the Property element being read. */
    private String currentKey = null;

    /**
     * The value as a string: a String as it is, another value by its toString, null when absent.
     */
    public String getStringValue(String key)
    {
        Object value = get(key);
        // A stored Integer 5 gives "5" and Boolean.TRUE gives "true". A missing key and a key
        // mapped to null both give null.
        return value != null ? value.toString() : null;
    }

    public void putStringValue(String key, String value)
    {
        put(key, value);
    }

    /**
     * A Boolean value, or a string read as a boolean.
     *
     * @throws NullPointerException when the key is absent
     * @throws ClassCastException when the value is neither
     */
    public boolean getBooleanValue(String key)
    {
        Object value = get(key);
        // Strings are parsed by XMLConverter, so a value stored with putStringValue can still be
        // read as a boolean.
        if (value instanceof String)
        {
            return XMLConverter.getBooleanValue((String) value);
        }
        return ((Boolean) value).booleanValue();
    }

    public void putBooleanValue(String key, boolean value)
    {
        put(key, Boolean.valueOf(value));
    }

    public void putIntValue(String key, int value)
    {
        // Stored as an Integer, so saveContents writes it with ValueType Integer and readElement
        // returns an Integer.
        put(key, Integer.valueOf(value));
    }

    /**
     * The keys, in the order they were put.
     */
    public IStrings getPropertyIDs()
    {
        // Builds a new Strings list that later changes to the bag do not affect. Each key is cast
        // to String, so a bag holding a non-String key throws ClassCastException here.
        Strings ids = new Strings();
        for (Iterator it = keySet().iterator(); it.hasNext();)
        {
            ids.add((String) it.next());
        }
        return ids;
    }

    public Object clone(boolean isDeepCopy)
    {
        // The new bag is filled by copyTo. Its entries are its own, though its values may be
        // shared with this bag, depending on isDeepCopy.
        PropertyBag bag = new PropertyBag();
        copyTo(bag, isDeepCopy);
        return bag;
    }

    /**
     * The destination is cleared first. IClone values are cloned only when isDeepCopy is set;
     * other values are shared.
     */
    public void copyTo(Object objDest, boolean isDeepCopy)
    {
        if (objDest == null)
        {
            throw new NullPointerException();
        }
        if (!(objDest instanceof PropertyBag))
        {
            throw new ClassCastException();
        }
        PropertyBag dest = (PropertyBag) objDest;
        // Clearing first makes the destination an exact copy rather than a merge; keys found only
        // in the old destination are dropped.
        dest.clear();
        for (Iterator it = entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            // A deep copy clones IClone values deeply in turn, so nested bags are copied all the
            // way down. Strings and boxed numbers are always shared.
            if (isDeepCopy && value instanceof IClone)
            {
                value = ((IClone) value).clone(true);
            }
            dest.put(entry.getKey(), value);
        }
    }

    /**
     * Same keys, each with a value of the same content.
     */
    public boolean hasContent(Object objOther)
    {
        if (!(objOther instanceof PropertyBag))
        {
            return false;
        }
        PropertyBag other = (PropertyBag) objOther;
        // Equal sizes, together with every key here being present in the other bag, imply the same
        // key set, so checking in one direction is enough.
        if (size() != other.size())
        {
            return false;
        }
        for (Iterator it = entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            // containsKey is checked separately because get returns null both for a missing key
            // and for a key mapped to null.
            if (!other.containsKey(entry.getKey()) || !CloneUtil.hasContent(entry.getValue(), other.get(entry.getKey())))
            {
                return false;
            }
        }
        return true;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map bindingContext, boolean[] bindObject)
    {
        // ClassFactory builds the member from the element's attributes whatever the element's
        // name. Only a Value element inside an open Property is stored, under the key that
        // startElement saved.
        Object member = ClassFactory.createObject(attributes, context, bindObject);
        if (elementName.equals(VALUE_ELEMENT) && currentKey != null)
        {
            put(currentKey, member);
        }
        return member;
    }

    public void startElement(String elementName, Map bindingContext, Attributes attributes)
    {
        if (elementName.equals(PROPERTY_ELEMENT))
        {
            // Remembered for createMember, which receives the Value child's attributes but not the
            // Property element's attributes.
            currentKey = attributes.getValue(KEY_ATTRIBUTE);
        }
    }

    public void endElement(String elementName, Map bindingContext)
    {
        if (elementName.equals(PROPERTY_ELEMENT))
        {
            // Cleared so that a later Value element outside any Property is not stored under the
            // previous entry's key.
            currentKey = null;
        }
    }

    public void readElement(String elementName, String elementText, Attributes attributes, Map bindingContext)
    {
        if (!elementName.equals(PROPERTY_ELEMENT))
        {
            return;
        }
        String key = attributes.getValue(KEY_ATTRIBUTE);
        String type = attributes.getValue(VALUE_TYPE_ATTRIBUTE);
        // A Property written for a model object carries no ValueType, so it is skipped here and
        // filled through createMember instead.
        if (key == null || type == null)
        {
            return;
        }
        // Each ValueType restores the Java type that saveContents wrote. For example, Key="count"
        // ValueType="Integer" with text "12" puts Integer 12 under count. An unrecognised
        // ValueType is ignored.
        if (type.equals("Boolean"))
        {
            put(key, Boolean.valueOf(XMLConverter.getBooleanValue(elementText)));
        }
        else if (type.equals("Integer"))
        {
            put(key, Integer.valueOf(XMLConverter.getInt(elementText)));
        }
        else if (type.equals("Long"))
        {
            // Parsed with Long.valueOf after trimming, so surrounding whitespace is allowed, but
            // malformed text throws NumberFormatException.
            put(key, Long.valueOf(elementText.trim()));
        }
        else if (type.equals("Double"))
        {
            put(key, Double.valueOf(XMLConverter.getDoubleValue(elementText)));
        }
        else if (type.equals("String"))
        {
            put(key, elementText);
        }
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String elementName, XMLSerializationContext context) throws IOException
    {
        writer.writeStartObjectElement(elementName, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(elementName);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        for (Iterator it = entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Simple values get a ValueType and are written as their toString text; for example,
            // Double 1.5 becomes "1.5" with ValueType Double.
            String type = getValueType(value);
            if (type != null)
            {
                AttributesImpl attributes = new AttributesImpl();
                attributes.addAttribute("", KEY_ATTRIBUTE, KEY_ATTRIBUTE, "CDATA", key);
                attributes.addAttribute("", VALUE_TYPE_ATTRIBUTE, VALUE_TYPE_ATTRIBUTE, "CDATA", type);
                writer.writeTextElement(PROPERTY_ELEMENT, value.toString(), attributes);
            }
            else if (value == null || value instanceof IXMLSerializable)
            {
                // Null values and IXMLSerializable objects take this branch. The Property gets
                // only a Key attribute, which is why readElement skips it, and the value goes into
                // a Value child.
                AttributesImpl attributes = new AttributesImpl();
                attributes.addAttribute("", KEY_ATTRIBUTE, KEY_ATTRIBUTE, "CDATA", key);
                writer.writeStartElement(PROPERTY_ELEMENT, attributes);
                writer.writeObjectElement((IXMLSerializable) value, VALUE_ELEMENT, context);
                writer.writeEndElement(PROPERTY_ELEMENT);
            }
        }
    }

    /**
     * The ValueType of a simple value, or null for any other value.
     */
    private static String getValueType(Object value)
    {
        // A Float or Short returns null here, so only these five types are written as text and
        // read back as simple values.
        if (value instanceof String)
        {
            return "String";
        }
        if (value instanceof Boolean)
        {
            return "Boolean";
        }
        if (value instanceof Integer)
        {
            return "Integer";
        }
        if (value instanceof Long)
        {
            return "Long";
        }
        if (value instanceof Double)
        {
            return "Double";
        }
        return null;
    }
}
