/*
 * Emits XML text directly and keeps no element stack, so callers must pair start and end calls and
 * pass valid element names, which are written unescaped. Object elements take their type from the
 * runtime class through XMLConverter. When identical objects are skipped, they also get an id that
 * writeObjectElement later turns into a reference. ClassFactory and XMLObjectSerializer recognise
 * the same attribute names when reading.
 */
package com.dranetor.xml.serialization;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * Writes the elements of an XML document to a character stream. Element text and attribute values
 * are escaped. Simple values are written as elements holding their text; objects are written
 * through {@link IXMLSerializable#save(XMLWriter, String, XMLSerializationContext)} as elements
 * whose start tag carries the object's type.
 */
public class XMLWriter
{
    /** Attribute naming the type of the object an element holds. */
    public static final String TYPE_ATTRIBUTE = "type";
    /** Attribute holding the version of an object's XML form. */
    public static final String VERSION_ATTRIBUTE = "version";
    /** Attribute holding the id of an object written earlier in the same save. */
    public static final String ID_ATTRIBUTE = "id";
    /** Attribute on an element that stands for an object written earlier under that id. */
    public static final String REF_ATTRIBUTE = "ref";
    /** Attribute on an element that stands for a null object. */
    public static final String NULL_ATTRIBUTE = "null";

    /**
     * Never closed here; flush only flushes it.
     */
    private final Writer out;

    public XMLWriter(Writer out)
    {
        this.out = out;
    }

    /**
     * Writes the XML declaration that starts a document.
     */
    public void writeDeclaration(String encoding) throws IOException
    {
        // The encoding is written as given and must match the Writer's; XMLObjectSerializer passes
        // "UTF-8" for its UTF-8 writer.
        out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
    }

    public void writeStartElement(String name, Attributes attributes) throws IOException
    {
        out.write('<');
        out.write(name);
        writeAttributes(attributes);
        out.write('>');
    }

    public void writeEndElement(String name) throws IOException
    {
        out.write("</");
        out.write(name);
        out.write('>');
    }

    /**
     * Starts the element of an object: its type and version, and, when identical objects are
     * skipped, the id that later references to it use.
     */
    public void writeStartObjectElement(String name, String version, Object obj, XMLSerializationContext context)
        throws IOException
    {
        out.write('<');
        out.write(name);
        // Uses the runtime class, so a subclass is written under its own name. Example:
        // com.dranetor.sdk.occa.report.data.Field is written as sdk.occa.report.data.Field.
        writeAttribute(TYPE_ATTRIBUTE, XMLConverter.getXMLFromClassName(obj.getClass().getName()));
        writeAttribute(VERSION_ATTRIBUTE, version);
        if (context != null && context.getSaveOption().isSkipWritingIdenticalObject())
        {
            // Registers obj on every call, so a later writeObjectElement of the same object in
            // this save finds its id.
            writeAttribute(ID_ATTRIBUTE, context.addSavedObject(obj));
        }
        out.write('>');
    }

    /**
     * Writes obj as the element name. A null obj is left out when the save excludes null objects,
     * else written as an empty element marked null. An object already written in this save, when
     * identical objects are skipped, is written as a reference to its first copy.
     */
    public void writeObjectElement(IXMLSerializable obj, String name, XMLSerializationContext context)
        throws IOException
    {
        if (obj == null)
        {
            // A null context counts as not excluding, so the marker is written. Example: the name
            // x gives a self-closed element x with null="true".
            if (context == null || !context.getSaveOption().isExcludeNullObjects())
            {
                out.write('<');
                out.write(name);
                writeAttribute(NULL_ATTRIBUTE, "true");
                out.write("/>");
            }
            return;
        }
        if (context != null && context.getSaveOption().isSkipWritingIdenticalObject())
        {
            String id = context.getSavedId(obj);
            if (id != null)
            {
                out.write('<');
                out.write(name);
                // The type is written beside ref, which is why ClassFactory checks ref before
                // type.
                writeAttribute(TYPE_ATTRIBUTE, XMLConverter.getXMLFromClassName(obj.getClass().getName()));
                writeAttribute(REF_ATTRIBUTE, id);
                out.write("/>");
                return;
            }
        }
        // Only an object whose save reached writeStartObjectElement has an id, so only such
        // objects become references later.
        obj.save(this, name, context);
    }

    /**
     * Writes text as the element name; a null text writes nothing, so the reader keeps its own
     * value.
     */
    public void writeTextElement(String name, String text, Attributes attributes) throws IOException
    {
        if (text == null)
        {
            return;
        }
        // An empty string still writes a start and end tag, which the reader hands to readElement
        // as empty text.
        writeStartElement(name, attributes);
        writeEscaped(text, false);
        writeEndElement(name);
    }

    public void writeIntElement(String name, int value, Attributes attributes) throws IOException
    {
        // Example: -5 is written as "-5" and read back by XMLConverter.getInt.
        writeTextElement(name, String.valueOf(value), attributes);
    }

    public void writeBooleanElement(String name, boolean value, Attributes attributes) throws IOException
    {
        // Written as "true" or "false", which getBooleanValue reads back.
        writeTextElement(name, String.valueOf(value), attributes);
    }

    public void writeDoubleElement(String name, double value, Attributes attributes) throws IOException
    {
        // String.valueOf gives forms such as "0.1", "1.0E20" or "NaN", all of which getDoubleValue
        // parses.
        writeTextElement(name, String.valueOf(value), attributes);
    }

    /**
     * Writes an enumeration value by its name (its toString, which the enumeration's from_string
     * reads back); a null value writes nothing.
     */
    public void writeEnumElement(String name, Object value, Attributes attributes) throws IOException
    {
        if (value == null)
        {
            return;
        }
        writeTextElement(name, value.toString(), attributes);
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    private void writeAttributes(Attributes attributes) throws IOException
    {
        // A null list writes no attributes, as for plain text elements.
        if (attributes == null)
        {
            return;
        }
        for (int i = 0; i < attributes.getLength(); i++)
        {
            // Uses the qualified name, matching the qName that the loader reads.
            writeAttribute(attributes.getQName(i), attributes.getValue(i));
        }
    }

    private void writeAttribute(String name, String value) throws IOException
    {
        out.write(' ');
        out.write(name);
        out.write("=\"");
        // Values are always in double quotes, so escaping runs in attribute mode.
        writeEscaped(value, true);
        out.write('"');
    }

    private void writeEscaped(String text, boolean inAttribute) throws IOException
    {
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            switch (ch)
            {
                case '<':
                    out.write("&lt;");
                    break;
                case '>':
                    out.write("&gt;");
                    break;
                case '&':
                    out.write("&amp;");
                    break;
                case '"':
                    // A literal quote is valid in text but would end a double-quoted attribute.
                    out.write(inAttribute ? "&quot;" : "\"");
                    break;
                case '\r':
                    // Escaped everywhere, because a parser turns a literal carriage return, alone
                    // or before a line feed, into a line feed.
                    out.write("&#13;");
                    break;
                case '\t':
                case '\n':
                    if (inAttribute)
                    {
                        // Attribute-value normalization would turn a literal tab or line feed into
                        // a space; example: "a\tb" becomes "a&#9;b".
                        out.write("&#" + (int) ch + ";");
                    }
                    else
                    {
                        out.write(ch);
                    }
                    break;
                default:
                    // Other characters, non-ASCII ones included, go out as they are, and the
                    // Writer encodes them.
                    out.write(ch);
            }
        }
    }
}
