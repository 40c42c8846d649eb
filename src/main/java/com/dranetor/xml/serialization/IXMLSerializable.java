/*
 * Ties an object to its XML form in both directions: the save methods and saveContents write it
 * through XMLWriter, and the element callbacks receive it back while a document loads. Every
 * callback in one load gets the same bindingContext map, which the serializer only passes along,
 * so objects can share state across elements through it.
 */
package com.dranetor.xml.serialization;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * An object that writes itself to XML through an {@link XMLWriter} and is read back by the
 * {@link XMLObjectSerializer}, one callback per element.
 *
 * While an object's element is read, each child element is announced to the object by
 * startElement and closed by endElement. A child that carries an object (its start tag names a
 * type) is handed to createMember, which builds it, usually through {@link ClassFactory}, and
 * keeps it; the child's own elements then go to the new object. Any other child element with no
 * elements inside is handed to readElement with its text.
 */
public interface IXMLSerializable
{
    /**
     * Builds the object held by the child element elementName and keeps it in this object.
     * bindObject[0] tells the serializer whether the returned object is to be filled from the
     * element's contents.
     */
    Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map bindingContext, boolean[] bindObject);

    /**
     * Called last for every child element this object owns, after readElement for a simple one,
     * and for object elements and nested plain elements alike.
     */
    void endElement(String elementName, Map bindingContext);

    /**
     * Takes the text of the simple child element elementName.
     */
    void readElement(String elementName, String elementText, Attributes attributes, Map bindingContext);

    /**
     * Writes this object as a document root, typed by header attributes.
     */
    void save(XMLWriter writer, XMLSerializationContext context) throws IOException;

    /**
     * Writes this object as the member element elementName of its owner.
     */
    void save(XMLWriter writer, String elementName, XMLSerializationContext context) throws IOException;

    /**
     * Writes the child elements of this object, the ones readElement and createMember read back.
     */
    void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException;

    /**
     * Called first for every such child, before createMember; the attributes are a copy that stays
     * valid until the element ends.
     */
    void startElement(String elementName, Map bindingContext, Attributes attributes);
}
