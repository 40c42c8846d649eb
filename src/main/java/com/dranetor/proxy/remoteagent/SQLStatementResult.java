/*
 * Carries two SQL strings to and from XML. Reading goes only through readElement, which picks out
 * the Statement and SpecialStatement text elements. There are no nested objects, so createMember
 * always returns null. Both save forms call saveContents, which writes the two elements under the
 * same names the reader expects.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The SQL text a report's data is read with: the plain statement, and the one used when the
 * report selects distinct records only.
 */
public class SQLStatementResult implements IXMLSerializable
{
    /**
     * Both strings stay null until they are set or read from XML.
     */
    private String statement = null;
    private String specialStatement = null;

    public String getStatement()
    {
        return statement;
    }

    public void setStatement(String statement)
    {
        this.statement = statement;
    }

    public String getSpecialStatement()
    {
        return specialStatement;
    }

    public void setSpecialStatement(String specialStatement)
    {
        this.specialStatement = specialStatement;
    }

    public Object createMember(String key, Attributes attributes, XMLSerializationContext context, Map loads,
        boolean[] result)
    {
        // None of this class's members is an object element, so nothing is created for any key and
        // the framework receives null.
        return null;
    }

    public void endElement(String key, Map loads)
    {
    }

    public void readElement(String key, String value, Attributes attributes, Map loads)
    {
        // Any other key is ignored. An element that is missing leaves its field as it was, which
        // is null for a new object.
        if (key.equals("Statement"))
            statement = value;
        else if (key.equals("SpecialStatement"))
            specialStatement = value;
    }

    public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        // In the root form, the element is named after the class and carries the helper's header
        // attributes.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        xmlWriter.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(tag);
    }

    public void save(XMLWriter xmlWriter, String key, XMLSerializationContext context) throws IOException
    {
        // In the nested form, the element is named with the caller's key.
        xmlWriter.writeStartObjectElement(key, "2", this, context);
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(key);
    }

    public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        // Both elements are written even when a string is null, unlike ResultInfo's ErrorMsg. What
        // appears for a null value depends on XMLWriter.
        xmlWriter.writeTextElement("Statement", statement, null);
        xmlWriter.writeTextElement("SpecialStatement", specialStatement, null);
    }

    public void startElement(String key, Map loads, Attributes attributes)
    {
    }
}
