/*
 * Bundles a document's server id and option flags with four owned parts: the database, data
 * definition, custom functions and report definition. It moves them to and from XML. A new
 * document starts with no id, options 0 and a fresh instance of each part, so it can be saved
 * before anything is set. Scalars are read in readElement and parts in createMember, each keyed by
 * the element name saveContents writes, so a save followed by a load restores every field.
 */
package com.dranetor.sdk.occa.report.document;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.data.CustomFunctions;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.definition.ReportDefinition;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A report document as client and server exchange it: the server's id for it, its option flags,
 * and the report's database and data definition.
 */
public class ReportDocument implements IReportDocument, IXMLSerializable
{
    /**
     * Stays null until it is set or read from a RemoteID element; while null, saveContents omits
     * the element, so a reload leaves it null again.
     */
    private String remoteID = null;
    /**
     * Flag bits are passed through unchanged; this class never tests them.
     */
    private int options = 0;
    private Database database = new Database();
    private DataDefinition dataDefinition = new DataDefinition();
    private CustomFunctions customFunctions = new CustomFunctions();
    private ReportDefinition reportDefinition = new ReportDefinition();

    public String getRemoteID()
    {
        return remoteID;
    }

    public void setRemoteID(String remoteID)
    {
        this.remoteID = remoteID;
    }

    public int getOptions()
    {
        return options;
    }

    public void setOptions(int options)
    {
        this.options = options;
    }

    public Database getDatabase()
    {
        return database;
    }

    public void setDatabase(Database database)
    {
        // The setters store the given reference without copying, so later changes made through the
        // caller's object show in this document.
        this.database = database;
    }

    public DataDefinition getDataDefinition()
    {
        return dataDefinition;
    }

    public void setDataDefinition(DataDefinition dataDefinition)
    {
        this.dataDefinition = dataDefinition;
    }

    /**
     * The custom functions of the report.
     */
    public CustomFunctions getCustomFunctions()
    {
        return customFunctions;
    }

    public void setCustomFunctions(CustomFunctions customFunctions)
    {
        this.customFunctions = customFunctions;
    }

    /**
     * The layout of the report: its areas and sections.
     */
    public ReportDefinition getReportDefinition()
    {
        return reportDefinition;
    }

    public void setReportDefinition(ReportDefinition reportDefinition)
    {
        this.reportDefinition = reportDefinition;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The object is built before the name is checked, so a child with an unknown name is
        // returned to the parser but not stored. A known name replaces the current part with
        // whatever createObject returned, unchecked.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("Database"))
            database = (Database) member;
        else if (elementName.equals("DataDefinition"))
            dataDefinition = (DataDefinition) member;
        else if (elementName.equals("CustomFunctions"))
            customFunctions = (CustomFunctions) member;
        else if (elementName.equals("ReportDefinition"))
            reportDefinition = (ReportDefinition) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("RemoteID"))
            remoteID = value;
        else if (elementName.equals("Options"))
            options = XMLConverter.getInt(value);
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
        // Same contents as the root form, but inside an element whose name the enclosing object
        // picks.
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Only a set id is written; Options and the four parts are written every time, in the
        // order shown.
        if (remoteID != null)
            writer.writeTextElement("RemoteID", remoteID, null);
        writer.writeIntElement("Options", options, null);
        writer.writeObjectElement(database, "Database", context);
        writer.writeObjectElement(dataDefinition, "DataDefinition", context);
        writer.writeObjectElement(customFunctions, "CustomFunctions", context);
        writer.writeObjectElement(reportDefinition, "ReportDefinition", context);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
