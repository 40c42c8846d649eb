/*
 * Turns the attributes of one element into the object that element holds while a document loads,
 * for the serializer's root and for createMember implementations. A reference finds an object
 * recorded earlier in the shared context. A typed element gets a new instance, which is registered
 * under its id so that later references find it.
 */
package com.dranetor.xml.serialization;

import org.xml.sax.Attributes;

/**
 * Creates the object that an element's attributes name, as {@link XMLWriter} wrote them.
 */
public final class ClassFactory
{
    private ClassFactory()
    {
    }

    /**
     * Returns a new object of the class the type attribute names, created through its no-argument
     * constructor, with bindObject[0] set so that the element's contents are read into it. For an
     * element that refers to an object read earlier, returns that object with bindObject[0]
     * cleared; for an element that names no type (a null object) returns null, also cleared.
     *
     * @throws IllegalArgumentException when the type is not a class that can be read from XML
     */
    public static Object createObject(Attributes attributes, XMLSerializationContext context, boolean[] bindObject)
    {
        // Cleared first, so every early return, reference or null, tells the caller not to fill
        // the result.
        bindObject[0] = false;
        String ref = attributes.getValue(XMLWriter.REF_ATTRIBUTE);
        // Checked before the type, because a reference written by XMLWriter carries the type
        // attribute too; reading the type first would build a second object. An unknown id gives
        // null.
        if (ref != null)
        {
            return context.getLoadedObject(ref);
        }
        String type = attributes.getValue(XMLWriter.TYPE_ATTRIBUTE);
        if (type == null)
        {
            return null;
        }
        Object obj;
        String className = XMLConverter.getClassNameFromXML(type);
        try
        {
            Class cls = Class.forName(className, true, ClassFactory.class.getClassLoader());
            // Runs before any constructor, so a class that is not IXMLSerializable is never
            // instantiated. This exception is not a ReflectiveOperationException, so it passes the
            // catch unchanged.
            if (!IXMLSerializable.class.isAssignableFrom(cls))
            {
                throw new IllegalArgumentException("Type " + type + " cannot be read from XML");
            }
            obj = cls.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot create an object of type " + type, e);
        }
        String id = attributes.getValue(XMLWriter.ID_ATTRIBUTE);
        // Registered at the start tag, before the children are read, so a child that refers back
        // to this object resolves.
        if (id != null)
        {
            context.addLoadedObject(id, obj);
        }
        bindObject[0] = true;
        return obj;
    }
}
