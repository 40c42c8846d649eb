/*
 * Carries a formula-check request as XML. saveContents writes the three fields after the base ID,
 * and readElement reads them back one text element at a time. The top-level save wraps them in an
 * element named after the class and tagged with its type. The keyed save writes the request as a
 * member element of another object.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Request to check the text of a formula (checkFormulaFieldRequest): the formula field's name, its
 * text and its syntax.
 */
public class CheckFormulaRequest extends RequestBase
{
    private String fieldName = null;
    private String formula = null;
    /**
     * Standard syntax applies unless it is set, so XML with no Syntax element leaves this default.
     */
    private FormulaSyntax syntax = FormulaSyntax.standardSyntax;

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getFormula()
    {
        return formula;
    }

    public void setFormula(String formula)
    {
        this.formula = formula;
    }

    public FormulaSyntax getSyntax()
    {
        return syntax;
    }

    public void setSyntax(FormulaSyntax syntax)
    {
        this.syntax = syntax;
    }

    public Object createMember(String key, Attributes attributes, XMLSerializationContext context, Map loads,
        boolean[] result)
    {
        // The request has no child objects, so nothing is created for nested elements.
        return null;
    }

    public void endElement(String key, Map loads)
    {
    }

    public void readElement(String key, String value, Attributes attributes, Map loads)
    {
        // The base reads the ID element first, and none of the keys below collide with it.
        super.readElement(key, value, attributes, loads);
        // Unknown keys are ignored. The Syntax text goes through FormulaSyntax.from_string, which
        // must accept the form that writeEnumElement writes in saveContents.
        if (key.equals("FieldName"))
            fieldName = value;
        else if (key.equals("Formula"))
            formula = value;
        else if (key.equals("Syntax"))
            syntax = FormulaSyntax.from_string(value);
    }

    public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        xmlWriter.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(tag);
    }

    public void save(XMLWriter xmlWriter, String key, XMLSerializationContext context) throws IOException
    {
        xmlWriter.writeStartObjectElement(key, "2", this, context);
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(key);
    }

    public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        // The base writes the ID element before the request's own three elements.
        super.saveContents(xmlWriter, context);
        xmlWriter.writeTextElement("FieldName", fieldName, null);
        xmlWriter.writeTextElement("Formula", formula, null);
        xmlWriter.writeEnumElement("Syntax", syntax, null);
    }

    public void startElement(String key, Map loads, Attributes attributes)
    {
    }
}
