/*
 * Holds the condition formulas and hierarchical options that shape a group, and follows the same
 * pattern as Group. clone makes a new instance that copyTo fills. hasContent requires both
 * children to match. createMember stores the objects read under ConditionFormulas and
 * HierarchicalOptions, and saveContents writes them back under those names, so a save and reload
 * keeps both.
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
 * The options of a group: its condition formulas and hierarchy.
 */
public class GroupOptions implements IGroupOptions, IClone, IXMLSerializable
{
    /**
     * Null in a new instance, so the default options a new Group gets carry no formulas.
     */
    private GroupOptionsConditionFormulas conditionFormulas;
    /**
     * Null in a new instance. A deep copy casts it to IClone, and a class that is not IClone
     * throws ClassCastException.
     */
    private IHierarchicalOptions hierarchicalOptions;

    public GroupOptions()
    {
    }

    public GroupOptionsConditionFormulas getConditionFormulas()
    {
        return this.conditionFormulas;
    }

    public void setConditionFormulas(GroupOptionsConditionFormulas conditionFormulas)
    {
        this.conditionFormulas = conditionFormulas;
    }

    public IHierarchicalOptions getHierarchicalOptions()
    {
        return this.hierarchicalOptions;
    }

    public void setHierarchicalOptions(IHierarchicalOptions hierarchicalOptions)
    {
        this.hierarchicalOptions = hierarchicalOptions;
    }

    public Object clone(boolean deep)
    {
        GroupOptions copy = new GroupOptions();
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
        if (!(target instanceof GroupOptions))
            throw new ClassCastException();
        GroupOptions copy = (GroupOptions) target;
        // A null child stays null in a deep copy. Otherwise the child's own clone(true) copies
        // whatever it holds.
        copy.conditionFormulas = deep && this.conditionFormulas != null
            ? (GroupOptionsConditionFormulas) ((IClone) this.conditionFormulas).clone(true) : this.conditionFormulas;
        copy.hierarchicalOptions = deep && this.hierarchicalOptions != null
            ? (IHierarchicalOptions) ((IClone) this.hierarchicalOptions).clone(true) : this.hierarchicalOptions;
    }

    /**
     * False for anything that is not a GroupOptions, null included. Both children must match by
     * CloneUtil.hasContent.
     */
    public boolean hasContent(Object other)
    {
        if (!(other instanceof GroupOptions))
            return false;
        GroupOptions o = (GroupOptions) other;
        return CloneUtil.hasContent(this.conditionFormulas, o.conditionFormulas)
            && CloneUtil.hasContent(this.hierarchicalOptions, o.hierarchicalOptions);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // Built from the attributes first, so an unknown element name yields an object that is
        // returned but not stored.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("ConditionFormulas"))
            this.conditionFormulas = (GroupOptionsConditionFormulas) member;
        else if (elementName.equals("HierarchicalOptions"))
            this.hierarchicalOptions = (IHierarchicalOptions) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    /**
     * Empty because both members are object elements; neither is stored as plain text.
     */
    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The root form takes its tag from the class name and adds header attributes. The tagged
        // overload nests the object under the name its parent gives.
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
        // No cast is needed for the formulas, since their class is IXMLSerializable. The
        // hierarchical options are cast, which throws ClassCastException for any other class.
        writer.writeObjectElement(this.conditionFormulas, "ConditionFormulas", context);
        writer.writeObjectElement((IXMLSerializable) this.hierarchicalOptions, "HierarchicalOptions", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
