/*
 * Adds three strings to Table: command text, description and qualified name. Each of copyTo,
 * hasContent, readElement and saveContents calls Table's version first and then handles these
 * three fields. The written order is therefore Table's content followed by CommandText,
 * Description and QualifiedName, the same names readElement matches, so a saved table reads back
 * with these fields.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A table whose records a command text returns.
 */
public class CommandTable extends Table implements ICommandTable
{
    private String commandText;
    private String description;
    private String qualifiedName;

    public CommandTable()
    {
    }

    public String getCommandText()
    {
        return this.commandText;
    }

    public void setCommandText(String commandText)
    {
        this.commandText = commandText;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getQualifiedName()
    {
        return this.qualifiedName;
    }

    public void setQualifiedName(String qualifiedName)
    {
        this.qualifiedName = qualifiedName;
    }

    public Object clone(boolean deep)
    {
        CommandTable copy = new CommandTable();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        // The superclass copy runs first, so a null target fails there. The check below then
        // rejects a target that is a plain Table or any other class. The strings are assigned by
        // reference in both shallow and deep copies.
        super.copyTo(target, deep);
        if (!(target instanceof CommandTable))
            throw new ClassCastException();
        CommandTable copy = (CommandTable) target;
        copy.commandText = this.commandText;
        copy.description = this.description;
        copy.qualifiedName = this.qualifiedName;
    }

    public boolean hasContent(Object other)
    {
        // Table's comparison must pass first. After that, all three strings must be equal
        // according to CloneUtil.equalStrings.
        if (!super.hasContent(other))
            return false;
        if (!(other instanceof CommandTable))
            return false;
        CommandTable o = (CommandTable) other;
        return CloneUtil.equalStrings(this.commandText, o.commandText)
            && CloneUtil.equalStrings(this.description, o.description)
            && CloneUtil.equalStrings(this.qualifiedName, o.qualifiedName);
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Table handles each element first. An element whose name matches none of the three below
        // leaves these fields unchanged.
        super.readElement(elementName, value, attributes, map);
        if (elementName.equals("CommandText"))
            this.commandText = value;
        else if (elementName.equals("Description"))
            this.description = value;
        else if (elementName.equals("QualifiedName"))
            this.qualifiedName = value;
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        // Each value is passed to the writer as it is, null included, under a name that
        // readElement recognizes.
        writer.writeTextElement("CommandText", this.commandText, null);
        writer.writeTextElement("Description", this.description, null);
        writer.writeTextElement("QualifiedName", this.qualifiedName, null);
    }
}
