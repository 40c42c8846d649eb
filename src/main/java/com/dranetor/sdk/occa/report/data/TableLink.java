/*
 * Describes a link between two tables, named by alias, as two parallel lists of field names and a
 * comparison type. Fields are set by setters or filled while an XML reader walks the element tree.
 * readElement takes the two aliases and the JoinType text, and createMember the two nested name
 * lists. saveContents writes those same five element names, so reader and writer must stay in
 * step. clone and copyTo copy a link, and hasContent compares two links field by field.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.Strings;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A link between two tables on pairs of fields, the n-th source field name going
 * with the n-th target field name.
 */
public class TableLink implements ITableLink, IClone, IXMLSerializable
{
    private String sourceTableAlias;
    private String targetTableAlias;
    /**
     * The two lists are separate objects and are never compared for length here, so whoever fills
     * them keeps each source name at the same index as its target name.
     */
    private IStrings sourceFieldNames = new Strings();
    private IStrings targetFieldNames = new Strings();
    /**
     * Defaults to equalJoin, so a link read from XML without a JoinType element keeps equal
     * comparison.
     */
    private TableJoinType joinType = TableJoinType.equalJoin;

    public TableLink()
    {
    }

    public String getSourceTableAlias()
    {
        return this.sourceTableAlias;
    }

    public void setSourceTableAlias(String sourceTableAlias)
    {
        this.sourceTableAlias = sourceTableAlias;
    }

    public String getTargetTableAlias()
    {
        return this.targetTableAlias;
    }

    public void setTargetTableAlias(String targetTableAlias)
    {
        this.targetTableAlias = targetTableAlias;
    }

    public IStrings getSourceFieldNames()
    {
        return this.sourceFieldNames;
    }

    public void setSourceFieldNames(IStrings sourceFieldNames)
    {
        // Stores the reference given, so later changes the caller makes to that list show up in
        // this link; the same holds for the target list.
        this.sourceFieldNames = sourceFieldNames;
    }

    public IStrings getTargetFieldNames()
    {
        return this.targetFieldNames;
    }

    public void setTargetFieldNames(IStrings targetFieldNames)
    {
        this.targetFieldNames = targetFieldNames;
    }

    public TableJoinType getJoinType()
    {
        return this.joinType;
    }

    public void setJoinType(TableJoinType joinType)
    {
        this.joinType = joinType;
    }

    /**
     * Builds an empty TableLink and lets copyTo fill it, so cloning and copying share one path.
     */
    public Object clone(boolean deep)
    {
        TableLink copy = new TableLink();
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
        if (!(target instanceof TableLink))
            throw new ClassCastException();
        TableLink copy = (TableLink) target;
        copy.sourceTableAlias = this.sourceTableAlias;
        copy.targetTableAlias = this.targetTableAlias;
        // A deep copy casts each name list to IClone and clones it. A shallow copy leaves source
        // and copy holding the same list objects, so editing one link's names changes the other's.
        copy.sourceFieldNames = deep && this.sourceFieldNames != null
            ? (IStrings) ((IClone) this.sourceFieldNames).clone(true) : this.sourceFieldNames;
        copy.targetFieldNames = deep && this.targetFieldNames != null
            ? (IStrings) ((IClone) this.targetFieldNames).clone(true) : this.targetFieldNames;
        // The join type is always shared; its value is final, and the instances are the shared
        // TableJoinType constants.
        copy.joinType = this.joinType;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof TableLink))
            return false;
        TableLink o = (TableLink) other;
        // The join type is compared with ==, which works because only the shared TableJoinType
        // instances exist; any object that is not a TableLink, null included, gives false.
        return CloneUtil.equalStrings(this.sourceTableAlias, o.sourceTableAlias)
            && CloneUtil.equalStrings(this.targetTableAlias, o.targetTableAlias)
            && CloneUtil.hasContent(this.sourceFieldNames, o.sourceFieldNames)
            && CloneUtil.hasContent(this.targetFieldNames, o.targetFieldNames)
            && this.joinType == o.joinType;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The object is built before the name is checked; these names must match those
        // saveContents writes, and any other nested element is returned but not kept.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("SourceFieldNames"))
            this.sourceFieldNames = (IStrings) member;
        else if (elementName.equals("TargetFieldNames"))
            this.targetFieldNames = (IStrings) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("SourceTableAlias"))
            this.sourceTableAlias = value;
        else if (elementName.equals("TargetTableAlias"))
            this.targetTableAlias = value;
        else if (elementName.equals("JoinType"))
            this.joinType = TableJoinType.from_string(value);
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Root form: the tag comes from the runtime class name, with header attributes.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        // Nested form: the start element uses the tag the parent chose.
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        writer.writeTextElement("SourceTableAlias", this.sourceTableAlias, null);
        writer.writeTextElement("TargetTableAlias", this.targetTableAlias, null);
        // The name lists are cast to IXMLSerializable, so any IStrings set through the setters
        // must also implement it before saving.
        writer.writeObjectElement((IXMLSerializable) this.sourceFieldNames, "SourceFieldNames", context);
        writer.writeObjectElement((IXMLSerializable) this.targetFieldNames, "TargetFieldNames", context);
        // Written through writeEnumElement and read back by readElement through
        // TableJoinType.from_string.
        writer.writeEnumElement("JoinType", this.joinType, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
