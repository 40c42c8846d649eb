/*
 * Extends the common report-object state with a data source name. Each copy, compare, read and
 * write step goes to ReportObject first and then handles this one extra field.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A report object showing a field, named by its data source: the field's
 * formula form.
 */
public class FieldObject extends ReportObject
{
    private String dataSourceName;

    public FieldObject()
    {
    }

    public String getDataSourceName()
    {
        return this.dataSourceName;
    }

    public void setDataSourceName(String dataSourceName)
    {
        this.dataSourceName = dataSourceName;
    }

    public Object clone(boolean deep)
    {
        FieldObject copy = new FieldObject();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        // The base call throws for a null target and copies the shared fields; the string is then
        // shared in both deep and shallow copies.
        super.copyTo(target, deep);
        if (!(target instanceof FieldObject))
            throw new ClassCastException();
        FieldObject copy = (FieldObject) target;
        copy.dataSourceName = this.dataSourceName;
    }

    public boolean hasContent(Object other)
    {
        if (!super.hasContent(other))
            return false;
        if (!(other instanceof FieldObject))
            return false;
        FieldObject o = (FieldObject) other;
        // Reached only when the shared fields already match; the names are compared through
        // CloneUtil.equalStrings.
        return CloneUtil.equalStrings(this.dataSourceName, o.dataSourceName);
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // The base call picks up Name, Left, Top and SectionName. DataSourceName is not among
        // them, so only this class stores it.
        super.readElement(elementName, value, attributes, map);
        if (elementName.equals("DataSourceName"))
            this.dataSourceName = value;
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        super.saveContents(writer, context);
        writer.writeTextElement("DataSourceName", this.dataSourceName, null);
    }
}
