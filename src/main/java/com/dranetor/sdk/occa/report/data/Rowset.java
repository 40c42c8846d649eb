/*
 * Describes a set of records: how many are fetched per batch, the key of the first, whether keys
 * run consecutively, the total count if known, the field metadata and the batches already held.
 * Scalars travel through readElement and saveContents under matching element names, and the two
 * child objects through createMember. copyTo and hasContent cover every field, so a new field must
 * be added in all four places. Copying and comparison hand the children to their own clone method
 * and to CloneUtil.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Records fetched in batches of batchSize records. The total record count is -1
 * while unknown.
 */
public class Rowset implements IRowset, IClone, IXMLSerializable
{
    /**
     * Defaults to 100 records per batch until it is set or read from BatchSize.
     */
    private int batchSize = 100;
    private int firstRecordKey;
    private boolean isRecordKeyConsecutive;
    /**
     * -1 means unknown, which getIsTotalRecordKnown reports as false; 0 is a known empty rowset.
     */
    private int totalRecordCount = -1;
    /**
     * Starts as an empty RowsetMetaData, so a new rowset has metadata to save and compare.
     */
    private IRowsetMetaData metaData = new RowsetMetaData();
    /**
     * Has no setter; only copyTo and createMember replace it.
     */
    private RecordBatches recordBatches = new RecordBatches();

    public Rowset()
    {
    }

    public int getBatchSize()
    {
        return this.batchSize;
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    public int getFirstRecordKey()
    {
        return this.firstRecordKey;
    }

    public void setFirstRecordKey(int firstRecordKey)
    {
        this.firstRecordKey = firstRecordKey;
    }

    public boolean getIsRecordKeyConsecutive()
    {
        return this.isRecordKeyConsecutive;
    }

    public void setIsRecordKeyConsecutive(boolean isRecordKeyConsecutive)
    {
        this.isRecordKeyConsecutive = isRecordKeyConsecutive;
    }

    public int getTotalRecordCount()
    {
        return this.totalRecordCount;
    }

    public void setTotalRecordCount(int totalRecordCount)
    {
        this.totalRecordCount = totalRecordCount;
    }

    public IRowsetMetaData getMetaData()
    {
        return this.metaData;
    }

    public void setMetaData(IRowsetMetaData metaData)
    {
        this.metaData = metaData;
    }

    public RecordBatches getRecordBatches()
    {
        return this.recordBatches;
    }

    public Object clone(boolean deep)
    {
        Rowset copy = new Rowset();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them, in lists of their own.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof Rowset))
            throw new ClassCastException();
        Rowset copy = (Rowset) target;
        copy.batchSize = this.batchSize;
        copy.firstRecordKey = this.firstRecordKey;
        copy.isRecordKeyConsecutive = this.isRecordKeyConsecutive;
        copy.totalRecordCount = this.totalRecordCount;
        // Metadata is cloned only for a deep copy; a shallow copy shares the same object. The cast
        // to IClone throws ClassCastException for metadata that does not implement it.
        copy.metaData = deep && this.metaData != null
            ? (IRowsetMetaData) ((IClone) this.metaData).clone(true) : this.metaData;
        // The batches are always cloned, with deep passed on, so the copy never shares the batch
        // list itself.
        copy.recordBatches = this.recordBatches == null
            ? null : (RecordBatches) this.recordBatches.clone(deep);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof Rowset))
            return false;
        Rowset o = (Rowset) other;
        // The scalars are compared first, so the child checks run only when all four match.
        return this.batchSize == o.batchSize
            && this.firstRecordKey == o.firstRecordKey
            && this.isRecordKeyConsecutive == o.isRecordKeyConsecutive
            && this.totalRecordCount == o.totalRecordCount
            && CloneUtil.hasContent(this.metaData, o.metaData)
            && CloneUtil.hasContent(this.recordBatches, o.recordBatches);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        // Any nested element is built, but only MetaData and RecordBatches replace a field. The
        // casts throw ClassCastException if the built object is of another class.
        if (elementName.equals("MetaData"))
            this.metaData = (IRowsetMetaData) member;
        else if (elementName.equals("RecordBatches"))
            this.recordBatches = (RecordBatches) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Each name matches one written by saveContents; an unknown name leaves every field
        // unchanged.
        if (elementName.equals("BatchSize"))
            this.batchSize = XMLConverter.getInt(value);
        else if (elementName.equals("FirstRecordKey"))
            this.firstRecordKey = XMLConverter.getInt(value);
        else if (elementName.equals("IsRecordKeyConsecutive"))
            this.isRecordKeyConsecutive = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("TotalRecordCount"))
            this.totalRecordCount = XMLConverter.getInt(value);
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        writer.writeIntElement("BatchSize", this.batchSize, null);
        writer.writeIntElement("FirstRecordKey", this.firstRecordKey, null);
        writer.writeBooleanElement("IsRecordKeyConsecutive", this.isRecordKeyConsecutive, null);
        writer.writeIntElement("TotalRecordCount", this.totalRecordCount, null);
        // The cast needs metadata that is IXMLSerializable, as the default RowsetMetaData is;
        // other metadata throws ClassCastException.
        writer.writeObjectElement((IXMLSerializable) this.metaData, "MetaData", context);
        writer.writeObjectElement(this.recordBatches, "RecordBatches", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    public boolean getIsTotalRecordKnown()
    {
        // Any negative count, not just -1, counts as unknown. With 0 the total is known and the
        // rowset is empty.
        return this.totalRecordCount >= 0;
    }
}
