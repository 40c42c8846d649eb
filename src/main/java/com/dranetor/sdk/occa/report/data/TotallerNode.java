/*
 * Models one group in a tree of groups: its displayed value, the key of its first record, its
 * record count, an optional leaf marker, its group path and its subgroups, which are TotallerNodes
 * holding further nodes. Reading fills scalar fields through readElement and the two child objects
 * through createMember. saveContents writes them in one fixed order. Copying shares the options
 * and the group path, and clones the children only when deep is true, so a shallow copy and its
 * source see the same subtree.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A node of the group tree (totaller) of a report: a group, known by its path and named by its
 * value, the key of its first record, how many records it holds, and the groups within it.
 */
public class TotallerNode implements ITotallerNode, ITotallerNodeID, IClone, IXMLSerializable
{
    /**
     * Empty string, not null, until set or read.
     */
    private String name = "";
    /**
     * Both counters start at -1 until set or read; nothing here checks their range.
     */
    private int firstRecordKey = -1;
    private int recordCount = -1;
    /**
     * Null means no option. The only non-null value readElement can produce is
     * TotallerNodeOptions.isLeafNode.
     */
    private TotallerNodeOptions options = null;
    /**
     * Both child objects start as new empty instances, so their getters return non-null until a
     * setter or read replaces them.
     */
    private TotallerNodes children = new TotallerNodes();
    private IGroupPath groupPath = new GroupPath();

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getFirstRecordKey()
    {
        return this.firstRecordKey;
    }

    public void setFirstRecordKey(int key)
    {
        this.firstRecordKey = key;
    }

    public int getRecordCount()
    {
        return this.recordCount;
    }

    public void setRecordCount(int count)
    {
        this.recordCount = count;
    }

    public TotallerNodeOptions getOptions()
    {
        return this.options;
    }

    public void setOptions(TotallerNodeOptions options)
    {
        this.options = options;
    }

    public TotallerNodes getChildren()
    {
        return this.children;
    }

    public void setChildren(TotallerNodes children)
    {
        this.children = children;
    }

    public IGroupPath getGroupPath()
    {
        return this.groupPath;
    }

    public void setGroupPath(IGroupPath groupPath)
    {
        this.groupPath = groupPath;
    }

    public Object clone(boolean deep)
    {
        TotallerNode copy = new TotallerNode();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A deep copy clones the children; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        // Explicit null check, so a null target fails with NullPointerException before any field
        // is touched.
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof TotallerNode))
            throw new ClassCastException();
        TotallerNode copy = (TotallerNode) target;
        copy.name = this.name;
        copy.firstRecordKey = this.firstRecordKey;
        copy.recordCount = this.recordCount;
        // The options object is shared. The only instances that can exist are TotallerNodeOptions'
        // constants, which never change.
        copy.options = this.options;
        // The group path is shared even in a deep copy, so changes made through one node's path
        // are seen by the other.
        copy.groupPath = this.groupPath;
        // Example: with deep true and non-null children, the copy gets children.clone(true); with
        // deep false or null children, it gets the same reference.
        copy.children = this.children == null || !deep ? this.children : (TotallerNodes) this.children.clone(true);
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof TotallerNode))
            return false;
        TotallerNode o = (TotallerNode) other;
        // Options are compared by reference. This works because TotallerNodeOptions has a private
        // constructor, so isLeafNode is its only instance.
        return CloneUtil.equalStrings(this.name, o.name) && this.firstRecordKey == o.firstRecordKey
            && this.recordCount == o.recordCount && this.options == o.options
            && CloneUtil.hasContent(this.groupPath, o.groupPath) && CloneUtil.hasContent(this.children, o.children);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // Objects for names other than Children and GroupPath are built and returned but not
        // stored. For the two stored names, the casts throw ClassCastException if the factory
        // builds another type.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("Children"))
            this.children = (TotallerNodes) member;
        else if (elementName.equals("GroupPath"))
            this.groupPath = (IGroupPath) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("Name"))
            this.name = value;
        else if (elementName.equals("FirstRecordKey"))
            this.firstRecordKey = XMLConverter.getInt(value);
        else if (elementName.equals("RecordCount"))
            this.recordCount = XMLConverter.getInt(value);
        else if (elementName.equals("Options"))
            this.options = "isLeafNode".equals(value) ? TotallerNodeOptions.isLeafNode : null;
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
        // Scalar fields are written first, then the two child objects; createMember and
        // readElement pick them up by name.
        writer.writeTextElement("Name", this.name, null);
        writer.writeIntElement("FirstRecordKey", this.firstRecordKey, null);
        writer.writeIntElement("RecordCount", this.recordCount, null);
        writer.writeEnumElement("Options", this.options, null);
        // The cast requires the group path to implement IXMLSerializable; an IGroupPath set
        // through setGroupPath that does not will throw ClassCastException here.
        writer.writeObjectElement((IXMLSerializable) this.groupPath, "GroupPath", context);
        writer.writeObjectElement(this.children, "Children", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
