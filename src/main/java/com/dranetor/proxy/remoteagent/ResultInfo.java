/*
 * Holds one server reply and moves it to and from XML through the serialization framework. While
 * reading, the framework calls createMember for nested object elements and readElement for text
 * elements. Both save forms write their start element and then let saveContents fill in the body.
 * q.a reads the result code and the result object to learn a new document's id. r.a turns a
 * negative code, with the error message, into an exception.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A report application server's answer to one request: its result code, the object it returns
 * and, for a failure, the server's message.
 */
public class ResultInfo implements IXMLSerializable
{
    /**
     * Defaults to zero, which counts as success, until a ResultCode element is read or
     * setResultCode is called.
     */
    private int resultCode = 0;
    private IXMLSerializable resultObj = null;
    private String errorMsg = null;

    public int getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public IXMLSerializable getResultObj()
    {
        return resultObj;
    }

    public void setResultObj(IXMLSerializable resultObj)
    {
        this.resultObj = resultObj;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public Object createMember(String key, Attributes attributes, XMLSerializationContext context, Map loads,
        boolean[] result)
    {
        // An object is created for every nested element, even when the key is not ResultObj. Only
        // the ResultObj one is kept; the object is always handed back to the framework.
        Object object = ClassFactory.createObject(attributes, context, result);
        if (key.equals("ResultObj"))
        {
            resultObj = (IXMLSerializable)object;
        }
        return object;
    }

    public void endElement(String key, Map loads)
    {
    }

    public void readElement(String key, String value, Attributes attributes, Map loads)
    {
        // Keys other than these two are ignored, so an unknown element does not make the read
        // fail.
        if (key.equals("ResultCode"))
        {
            resultCode = XMLConverter.getInt(value);
        }
        else if (key.equals("ErrorMsg"))
        {
            errorMsg = value;
        }
    }

    public void save(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        // In the root form, the element name comes from the class name and carries the helper's
        // header attributes.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        xmlWriter.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(tag);
    }

    public void save(XMLWriter xmlWriter, String key, XMLSerializationContext context) throws IOException
    {
        // In the nested form, the element takes the caller's key instead of the class name.
        xmlWriter.writeStartObjectElement(key, "2", this, context);
        saveContents(xmlWriter, context);
        xmlWriter.writeEndElement(key);
    }

    public void saveContents(XMLWriter xmlWriter, XMLSerializationContext context) throws IOException
    {
        xmlWriter.writeIntElement("ResultCode", resultCode, null);
        // ErrorMsg is left out when it is null, so a reader keeps its null default. ResultCode is
        // always written.
        if (errorMsg != null)
        {
            xmlWriter.writeTextElement("ErrorMsg", errorMsg, null);
        }
        // Written under the key ResultObj, the same key createMember matches when the object is
        // read back.
        xmlWriter.writeObjectElement(resultObj, "ResultObj", context);
    }

    public void startElement(String key, Map loads, Attributes attributes)
    {
    }
}
