/*
 * Holds one grouping of report records: the field whose value splits them, the options for how
 * groups form, and the group's position. clone makes an empty Group and copyTo fills it, so both
 * always copy the same fields. hasContent compares two groups. While XML is read, createMember
 * stores the child objects found under ConditionField and Options, and readElement takes the
 * GroupIndex text. saveContents writes those same three element names, so a saved group reads back
 * with the same fields.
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
 * A group of the records on its condition field. A new group has plain group options and
 * no position; the data definition numbers its groups.
 */
public class Group implements IGroup, IClone, IXMLSerializable
{
    /**
     * Null until it is set or read from XML. A deep copy casts it to IClone, so a field of another
     * kind makes copyTo throw ClassCastException.
     */
    private IField conditionField;
    /**
     * Starts as a GroupOptions whose formulas and hierarchical options are both null. setOptions
     * or an Options element replaces it.
     */
    private IGroupOptions options = new GroupOptions();
    /**
     * -1 until the owner gives the group a position. It is copied and saved as it stands, but
     * hasContent ignores it.
     */
    private int groupIndex = -1;

    public Group()
    {
    }

    public IField getConditionField()
    {
        return this.conditionField;
    }

    public void setConditionField(IField conditionField)
    {
        this.conditionField = conditionField;
    }

    public IGroupOptions getOptions()
    {
        return this.options;
    }

    public void setOptions(IGroupOptions options)
    {
        this.options = options;
    }

    public int getGroupIndex()
    {
        return this.groupIndex;
    }

    public void setGroupIndex(int groupIndex)
    {
        this.groupIndex = groupIndex;
    }

    public Object clone(boolean deep)
    {
        Group copy = new Group();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof Group))
            throw new ClassCastException();
        Group copy = (Group) target;
        // A null child stays null even in a deep copy, because the clone call is skipped. A
        // shallow copy shares the same object with the source.
        copy.conditionField = deep && this.conditionField != null
            ? (IField) ((IClone) this.conditionField).clone(true) : this.conditionField;
        copy.options = deep && this.options != null
            ? (IGroupOptions) ((IClone) this.options).clone(true) : this.options;
        // The index is copied too, so a clone reports its source's position until setGroupIndex
        // changes it.
        copy.groupIndex = this.groupIndex;
    }

    /**
     * Anything that is not a Group, null included, gives false. Only the condition field and
     * options are compared, so groups at different positions can still match.
     */
    public boolean hasContent(Object other)
    {
        if (!(other instanceof Group))
            return false;
        Group o = (Group) other;
        return CloneUtil.hasContent(this.conditionField, o.conditionField)
            && CloneUtil.hasContent(this.options, o.options);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The child is built before its element name is checked, so an element under another name
        // is still created and returned, but not kept.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("ConditionField"))
            this.conditionField = (IField) member;
        else if (elementName.equals("Options"))
            this.options = (IGroupOptions) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // GroupIndex is the only plain-text element, and its text is parsed with
        // XMLConverter.getInt. Other names are ignored.
        if (elementName.equals("GroupIndex"))
            this.groupIndex = XMLConverter.getInt(value);
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // As a root element, the tag comes from the class name and carries header attributes. The
        // tagged overload writes the group nested under its parent.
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
        // These names must match the ones createMember and readElement test for. The casts throw
        // ClassCastException if a child is not IXMLSerializable.
        writer.writeObjectElement((IXMLSerializable) this.conditionField, "ConditionField", context);
        writer.writeObjectElement((IXMLSerializable) this.options, "Options", context);
        writer.writeIntElement("GroupIndex", this.groupIndex, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
