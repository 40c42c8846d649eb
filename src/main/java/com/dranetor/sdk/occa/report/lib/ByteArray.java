/*
 * Wraps a byte array so that binary data can be cloned, compared by content, and written to and
 * read from XML. Saving writes a single Bytes element holding Base64 text. Reading decodes that
 * element's text and replaces the held array. The constructor and getBytes hand over the held
 * array itself, so changes made through either reference are visible through the other. Only
 * copyTo makes a separate copy.
 */
package com.dranetor.sdk.occa.report.lib;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A block of binary data, such as a chart template or a binary reply of the server. In XML the
 * bytes are written as Base64 text.
 */
public class ByteArray implements IByteArray, IClone, IXMLSerializable
{
    /**
     * Name of the only child element; readElement ignores every other element name.
     */
    private static final String BYTES_ELEMENT = "Bytes";

    private byte[] bytes;

    public ByteArray()
    {
        // Starts with an empty array so that a default instance never holds null, because copyTo
        // and saveContents dereference the field.
        this(new byte[0]);
    }

    public ByteArray(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    /**
     * A copy with its own bytes, deep or not.
     */
    public Object clone(boolean isDeepCopy)
    {
        ByteArray copy = new ByteArray();
        // copyTo always clones the array, so the result has its own bytes in both deep and shallow
        // copies.
        copyTo(copy, isDeepCopy);
        return copy;
    }

    public void copyTo(Object objDest, boolean isDeepCopy)
    {
        if (objDest == null)
        {
            throw new NullPointerException();
        }
        // Only a ByteArray target is accepted. The target then receives a clone of the array
        // whatever isDeepCopy says, so later writes to either array do not reach the other.
        if (!(objDest instanceof ByteArray))
        {
            throw new ClassCastException();
        }
        ((ByteArray) objDest).bytes = (byte[]) bytes.clone();
    }

    /**
     * True for a byte array holding the same bytes.
     */
    public boolean hasContent(Object objOther)
    {
        // Any IByteArray can match, not only a ByteArray. Arrays.equals compares lengths first, so
        // {1,2} and {1,2,0} differ, and it treats two null arrays as equal.
        return objOther instanceof IByteArray && Arrays.equals(bytes, ((IByteArray) objOther).getBytes());
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map bindingContext, boolean[] bindObject)
    {
        // Returns null because the Bytes element is read as text through readElement, never as a
        // child object.
        return null;
    }

    public void endElement(String elementName, Map bindingContext)
    {
    }

    public void readElement(String elementName, String elementText, Attributes attributes, Map bindingContext)
    {
        if (elementName.equals(BYTES_ELEMENT))
        {
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet, so wrapped text still decodes. For example, "AQID" gives the bytes 1, 2,
            // 3.
            bytes = Base64.getMimeDecoder().decode(elementText);
        }
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The root tag is derived from the class name by XMLConverter, and the helper supplies the
        // header attributes for that tag.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String elementName, XMLSerializationContext context) throws IOException
    {
        // Member form: the element takes the name chosen by the containing object instead of the
        // class tag, and the same Bytes content follows.
        writer.writeStartObjectElement(elementName, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(elementName);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The basic encoder writes a single line with no breaks, which the MIME decoder in
        // readElement also accepts, so the bytes 1, 2, 3 round-trip as "AQID".
        writer.writeTextElement(BYTES_ELEMENT, Base64.getEncoder().encodeToString(bytes), null);
    }

    public void startElement(String elementName, Map bindingContext, Attributes attributes)
    {
    }
}
