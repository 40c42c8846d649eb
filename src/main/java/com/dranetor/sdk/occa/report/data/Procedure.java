/*
 * Adds a Fields list of parameters to a Table and extends the table's copying, comparison and XML
 * handling to cover it. Each override lets Table do its part first and then deals with the
 * parameters, so the table's own state is always handled before them.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A stored procedure used as a table.
 */
public class Procedure extends Table implements IProcedure
{
    /**
     * Null until it is set or read from a Parameters element; a null list is carried through
     * copying as is.
     */
    private Fields parameters;

    public Procedure()
    {
    }

    public Fields getParameters()
    {
        return this.parameters;
    }

    public void setParameters(Fields parameters)
    {
        this.parameters = parameters;
    }

    public Object clone(boolean deep)
    {
        Procedure copy = new Procedure();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        // Table copies its own state before the class check, so a Table target that is not a
        // Procedure has already been written to when ClassCastException is thrown.
        super.copyTo(target, deep);
        if (!(target instanceof Procedure))
            throw new ClassCastException();
        Procedure copy = (Procedure) target;
        copy.parameters = deep && this.parameters != null
            ? (Fields) ((IClone) this.parameters).clone(true) : this.parameters;
    }

    public boolean hasContent(Object other)
    {
        if (!super.hasContent(other))
            return false;
        if (!(other instanceof Procedure))
            return false;
        Procedure o = (Procedure) other;
        return CloneUtil.hasContent(this.parameters, o.parameters);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // Only the Parameters element is handled here; every other element goes to Table.
        if (elementName.equals("Parameters"))
        {
            this.parameters = (Fields) ClassFactory.createObject(attributes, context, created);
            return this.parameters;
        }
        return super.createMember(elementName, attributes, context, map, created);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        // Written after the table's contents, under the name createMember reads back.
        writer.writeObjectElement(this.parameters, "Parameters", context);
    }
}
