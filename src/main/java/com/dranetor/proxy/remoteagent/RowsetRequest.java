package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IRowsetMetaData;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Request for records of the report's data: the columns (meta data), the group the records
 * belong to, the batch size, the record keys the wanted records lie after (previous bookmark) and
 * up to (next bookmark, -1 for no bound), the most records to give (-1 for all), a filter in
 * formula text and the parameter fields' values.
 */
public class RowsetRequest extends RequestBase
{
    private IGroupPath groupPath = null;
    private IRowsetMetaData metaData = null;
    private Fields parameterFields = null;
    private String filter = null;
    private int batchSize = 100;
    private int previousBookmark = -1;
    private int nextBookmark = -1;
    private int rowsetMaxRecords = -1;
    private int maxNumOfRecords = -1;

    public IGroupPath getGroupPath()
    {
        return groupPath;
    }

    public void setGroupPath(IGroupPath groupPath)
    {
        this.groupPath = groupPath;
    }

    public IRowsetMetaData getMetaData()
    {
        return metaData;
    }

    public void setMetaData(IRowsetMetaData metaData)
    {
        this.metaData = metaData;
    }

    public Fields getParameterFields()
    {
        return parameterFields;
    }

    public void setParameterFields(Fields parameterFields)
    {
        this.parameterFields = parameterFields;
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    public int getPreviousBookmark()
    {
        return previousBookmark;
    }

    public void setPreviousBookmark(int previousBookmark)
    {
        this.previousBookmark = previousBookmark;
    }

    public int getNextBookmark()
    {
        return nextBookmark;
    }

    public void setNextBookmark(int nextBookmark)
    {
        this.nextBookmark = nextBookmark;
    }

    public int getRowsetMaxRecords()
    {
        return rowsetMaxRecords;
    }

    public void setRowsetMaxRecords(int rowsetMaxRecords)
    {
        this.rowsetMaxRecords = rowsetMaxRecords;
    }

    public int getMaxNumOfRecords()
    {
        return maxNumOfRecords;
    }

    public void setMaxNumOfRecords(int maxNumOfRecords)
    {
        this.maxNumOfRecords = maxNumOfRecords;
    }

    public Object createMember(String key, Attributes attributes, XMLSerializationContext context, Map loads,
        boolean[] result)
    {
        Object object = ClassFactory.createObject(attributes, context, result);
        if (key.equals("GroupPath"))
            groupPath = (IGroupPath)object;
        else if (key.equals("MetaData"))
            metaData = (IRowsetMetaData)object;
        else if (key.equals("ParameterFields"))
            parameterFields = (Fields)object;
        return object;
    }

    public void endElement(String key, Map loads)
    {
    }

    public void readElement(String key, String value, Attributes attributes, Map loads)
    {
        super.readElement(key, value, attributes, loads);
        if (key.equals("Filter"))
            filter = value;
        else if (key.equals("BatchSize"))
            batchSize = XMLConverter.getInt(value);
        else if (key.equals("PreviousBookmark"))
            previousBookmark = XMLConverter.getInt(value);
        else if (key.equals("NextBookmark"))
            nextBookmark = XMLConverter.getInt(value);
        else if (key.equals("RowsetMaxRecords"))
            rowsetMaxRecords = XMLConverter.getInt(value);
        else if (key.equals("MaxNumOfRecords"))
            maxNumOfRecords = XMLConverter.getInt(value);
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
        super.saveContents(xmlWriter, context);
        xmlWriter.writeObjectElement((IXMLSerializable)groupPath, "GroupPath", context);
        xmlWriter.writeObjectElement((IXMLSerializable)metaData, "MetaData", context);
        xmlWriter.writeObjectElement(parameterFields, "ParameterFields", context);
        // "\u0000" stands for no filter and cannot stand in XML; left out, the reader keeps none.
        if (filter != null && !filter.equals("\u0000"))
            xmlWriter.writeTextElement("Filter", filter, null);
        xmlWriter.writeIntElement("BatchSize", batchSize, null);
        xmlWriter.writeIntElement("PreviousBookmark", previousBookmark, null);
        xmlWriter.writeIntElement("NextBookmark", nextBookmark, null);
        xmlWriter.writeIntElement("RowsetMaxRecords", rowsetMaxRecords, null);
        xmlWriter.writeIntElement("MaxNumOfRecords", maxNumOfRecords, null);
    }

    public void startElement(String key, Map loads, Attributes attributes)
    {
    }
}
