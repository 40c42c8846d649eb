package com.dranetor.xml.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Saves an {@link IXMLSerializable} object as a UTF-8 XML document and loads such a document back
 * into a new object of the class its root element names. One serializer keeps the objects of its
 * last save or load for references between them; reset forgets them.
 */
public class XMLObjectSerializer
{
    private final SaveOption saveOption = new SaveOption();
    private final XMLSerializationContext context = new XMLSerializationContext(saveOption);

    public SaveOption getSaveOption()
    {
        return saveOption;
    }

    /**
     * Forgets the objects of the last save or load.
     */
    public void reset()
    {
        context.reset();
    }

    /**
     * Writes obj as a document to out and flushes out, which stays open.
     */
    public void save(IXMLSerializable obj, OutputStream out) throws IOException
    {
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        XMLWriter xmlWriter = new XMLWriter(writer);
        xmlWriter.writeDeclaration("UTF-8");
        obj.save(xmlWriter, context);
        xmlWriter.flush();
        out.flush();
    }

    /**
     * Reads a document from in and returns its root object.
     */
    public Object load(InputStream in) throws IOException, SAXException
    {
        return load(new InputSource(in));
    }

    public Object load(Reader in) throws IOException, SAXException
    {
        return load(new InputSource(in));
    }

    private Object load(InputSource source) throws IOException, SAXException
    {
        SAXParser parser;
        try
        {
            // The documents carry no DTD; one that declares one is refused, so no entity reaches
            // outside the document.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            parser = factory.newSAXParser();
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
        LoadHandler handler = new LoadHandler();
        parser.parse(source, handler);
        return handler.root;
    }

    /**
     * An element being read. An object element has the object its contents go to (null when they
     * are skipped); a plain element has the object that owns it.
     */
    private static final class Frame
    {
        String name;
        Attributes attributes;
        boolean isObject;
        IXMLSerializable target;
        IXMLSerializable owner;
        boolean hasChildren;
        StringBuilder text = new StringBuilder();
    }

    /**
     * Hands each element to the object it belongs to, as {@link IXMLSerializable} describes.
     */
    private final class LoadHandler extends DefaultHandler
    {
        private final List stack = new ArrayList();
        private final Map bindingContext = new HashMap();
        Object root;

        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
        {
            Frame frame = new Frame();
            frame.name = qName;
            frame.attributes = new AttributesImpl(attrs);
            boolean[] bind = new boolean[] { false };
            if (stack.isEmpty())
            {
                root = ClassFactory.createObject(frame.attributes, context, bind);
                if (root == null)
                {
                    throw new SAXException("The root element " + qName + " names no type");
                }
                frame.isObject = true;
                frame.target = bind[0] && root instanceof IXMLSerializable ? (IXMLSerializable) root : null;
            }
            else
            {
                Frame parent = (Frame) stack.get(stack.size() - 1);
                parent.hasChildren = true;
                IXMLSerializable owner = parent.isObject ? parent.target : parent.owner;
                frame.owner = owner;
                if (owner != null)
                {
                    owner.startElement(qName, bindingContext, frame.attributes);
                }
                if (isObjectElement(frame.attributes))
                {
                    frame.isObject = true;
                    Object member = null;
                    if (owner != null)
                    {
                        member = owner.createMember(qName, frame.attributes, context, bindingContext, bind);
                    }
                    frame.target = bind[0] && member instanceof IXMLSerializable ? (IXMLSerializable) member : null;
                }
            }
            stack.add(frame);
        }

        public void characters(char[] ch, int start, int length)
        {
            Frame frame = (Frame) stack.get(stack.size() - 1);
            if (!frame.isObject)
            {
                frame.text.append(ch, start, length);
            }
        }

        public void endElement(String uri, String localName, String qName)
        {
            Frame frame = (Frame) stack.remove(stack.size() - 1);
            if (frame.owner == null)
            {
                return;
            }
            if (!frame.isObject && !frame.hasChildren)
            {
                frame.owner.readElement(qName, frame.text.toString(), frame.attributes, bindingContext);
            }
            frame.owner.endElement(qName, bindingContext);
        }

        private boolean isObjectElement(Attributes attrs)
        {
            return attrs.getValue(XMLWriter.TYPE_ATTRIBUTE) != null
                || attrs.getValue(XMLWriter.REF_ATTRIBUTE) != null
                || attrs.getValue(XMLWriter.NULL_ATTRIBUTE) != null;
        }
    }
}
