/*
 * Holds a report's list of areas, builds a four-area default layout when constructed, and moves
 * the areas to and from XML as a single child element named Areas. Reading replaces the whole
 * default list with the one built by createMember rather than merging into it.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The layout side of a report: its areas, each holding sections with their report objects. A new
 * report definition has a report header, page header, page footer and report footer area, each
 * with one section.
 */
public class ReportDefinition implements IXMLSerializable
{
    private Areas areas = new Areas();

    public ReportDefinition()
    {
        // The two arrays are matched by index and must keep the same length and order. For i = 0
        // the loop makes area ReportHeaderArea1 of kind reportHeader, holding section
        // ReportHeaderSection1.
        String[] names = { "ReportHeader", "PageHeader", "PageFooter", "ReportFooter" };
        AreaSectionKind[] kinds = { AreaSectionKind.reportHeader, AreaSectionKind.pageHeader,
            AreaSectionKind.pageFooter, AreaSectionKind.reportFooter };
        for (int i = 0; i < names.length; i++)
        {
            Area area = new Area(kinds[i], names[i] + "Area1");
            Section section = new Section(names[i] + "Section1", kinds[i]);
            // Every default section gets the same height and width.
            section.setHeight(240);
            section.setWidth(11520);
            area.getSections().add(section);
            areas.add(area);
        }
    }

    public Areas getAreas()
    {
        return areas;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        // The object is built before the name is checked, so an element other than Areas is
        // returned but not kept. An Areas element drops the default areas.
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("Areas"))
            areas = (Areas) member;
        return member;
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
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

    public void endElement(String elementName, Map map)
    {
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // The tag matches the name createMember checks, so a saved definition reads its areas
        // back.
        writer.writeObjectElement(areas, "Areas", context);
    }
}
