/*
 * Builds the SAX attribute list that marks a saved root element with its serialized type name.
 */
package com.dranetor.client.helper;

import com.dranetor.xml.serialization.XMLWriter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Attributes for the root element of a saved document.
 */
public final class XMLSerializationHelper
{
    private XMLSerializationHelper()
    {
    }

    /**
     * The attributes that name the root object's type, so that loading creates an object of that
     * class whatever the root element is called.
     *
     * @param xmlTypeName the type as XMLConverter.getXMLFromClassName gives it
     */
    public static Attributes getHeaderAttributes(String xmlTypeName)
    {
        AttributesImpl attributes = new AttributesImpl();
        // The attribute has no namespace, uses the same name as both local and qualified name, and
        // has type CDATA.
        attributes.addAttribute("", XMLWriter.TYPE_ATTRIBUTE, XMLWriter.TYPE_ATTRIBUTE, "CDATA", xmlTypeName);
        return attributes;
    }
}
