/*
 * Adds a cross-tab definition to the common report-object state. Copying, comparing, reading and
 * writing each call the ReportObject version first for the name, position and section, and then
 * deal with the definition.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A cross-tab placed in the report; a new one has no groupings or summaries.
 */
public class CrossTabObject extends ReportObject implements ICrossTabObject
{
    /**
     * Starts as an empty CrossTabDefinition, so a new object has a definition before any XML is
     * read.
     */
    private ICrossTabDefinition crossTabDefinition = new CrossTabDefinition();

    public CrossTabObject()
    {
    }

    public ICrossTabDefinition getCrossTabDefinition()
    {
        return this.crossTabDefinition;
    }

    public Object clone(boolean deep)
    {
        CrossTabObject copy = new CrossTabObject();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        // The base call does the null and ReportObject checks and copies the shared fields. A
        // target of another ReportObject subclass therefore has those fields overwritten before
        // the ClassCastException below.
        super.copyTo(target, deep);
        if (!(target instanceof CrossTabObject))
            throw new ClassCastException();
        CrossTabObject copy = (CrossTabObject) target;
        // A deep copy clones the definition, which therefore has to implement IClone. A shallow
        // copy leaves both objects sharing one definition, so a change made through either shows
        // in both.
        copy.crossTabDefinition = deep && this.crossTabDefinition != null
            ? (ICrossTabDefinition) ((IClone) this.crossTabDefinition).clone(true) : this.crossTabDefinition;
    }

    public boolean hasContent(Object other)
    {
        if (!super.hasContent(other))
            return false;
        if (!(other instanceof CrossTabObject))
            return false;
        CrossTabObject o = (CrossTabObject) other;
        return CloneUtil.hasContent(this.crossTabDefinition, o.crossTabDefinition);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        if (elementName.equals("CrossTabDefinition"))
        {
            this.crossTabDefinition = (ICrossTabDefinition) ClassFactory.createObject(attributes, context, created);
            return this.crossTabDefinition;
        }
        // Any other element goes to ReportObject, which creates nothing and returns null.
        return super.createMember(elementName, attributes, context, map, created);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        writer.writeObjectElement((IXMLSerializable) this.crossTabDefinition, "CrossTabDefinition", context);
    }
}
