/*
 * Holds nine independent on/off switches for a section and carries them through cloning,
 * comparison and XML. Each switch has a getter and setter with no side effects. readElement maps
 * each Enable element name to one field, and saveContents writes all nine under the same names, so
 * a saved format reloads unchanged. There are no child objects, so createMember always returns
 * null.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The format of a section: whether it is suppressed, hidden (shown only when drilled into),
 * starts a new page before or after it, is kept together, is suppressed when blank, resets the
 * page number after it, prints at the bottom of the page or lies under the sections that follow;
 * all off in a new format.
 */
public class SectionFormat implements ISectionFormat, IClone, IXMLSerializable
{
    /**
     * Each flag starts false and changes only through its setter, readElement or copyTo; its
     * accessors are named Enable plus the flag, matching the XML element names.
     */
    private boolean suppress;
    private boolean hide;
    private boolean newPageBefore;
    private boolean newPageAfter;
    private boolean keepTogether;
    private boolean suppressIfBlank;
    private boolean resetPageNumberAfter;
    private boolean printAtBottomOfPage;
    private boolean underlaySection;

    public SectionFormat()
    {
    }

    public boolean getEnableSuppress()
    {
        return this.suppress;
    }

    public void setEnableSuppress(boolean value)
    {
        this.suppress = value;
    }

    public boolean getEnableHide()
    {
        return this.hide;
    }

    public void setEnableHide(boolean value)
    {
        this.hide = value;
    }

    public boolean getEnableNewPageBefore()
    {
        return this.newPageBefore;
    }

    public void setEnableNewPageBefore(boolean value)
    {
        this.newPageBefore = value;
    }

    public boolean getEnableNewPageAfter()
    {
        return this.newPageAfter;
    }

    public void setEnableNewPageAfter(boolean value)
    {
        this.newPageAfter = value;
    }

    public boolean getEnableKeepTogether()
    {
        return this.keepTogether;
    }

    public void setEnableKeepTogether(boolean value)
    {
        this.keepTogether = value;
    }

    public boolean getEnableSuppressIfBlank()
    {
        return this.suppressIfBlank;
    }

    public void setEnableSuppressIfBlank(boolean value)
    {
        this.suppressIfBlank = value;
    }

    public boolean getEnableResetPageNumberAfter()
    {
        return this.resetPageNumberAfter;
    }

    public void setEnableResetPageNumberAfter(boolean value)
    {
        this.resetPageNumberAfter = value;
    }

    public boolean getEnablePrintAtBottomOfPage()
    {
        return this.printAtBottomOfPage;
    }

    public void setEnablePrintAtBottomOfPage(boolean value)
    {
        this.printAtBottomOfPage = value;
    }

    public boolean getEnableUnderlaySection()
    {
        return this.underlaySection;
    }

    public void setEnableUnderlaySection(boolean value)
    {
        this.underlaySection = value;
    }

    public Object clone(boolean deep)
    {
        // Copies all nine flags into a fresh instance; deep has no effect, because every field is
        // a primitive.
        SectionFormat copy = new SectionFormat();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     */
    public void copyTo(Object target, boolean deep)
    {
        // Checked up front, so a bad target fails before any field of it is written.
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof SectionFormat))
            throw new ClassCastException();
        // A subclass of SectionFormat passes the check and receives the nine flags; any fields it
        // adds are left alone.
        SectionFormat copy = (SectionFormat) target;
        copy.suppress = this.suppress;
        copy.hide = this.hide;
        copy.newPageBefore = this.newPageBefore;
        copy.newPageAfter = this.newPageAfter;
        copy.keepTogether = this.keepTogether;
        copy.suppressIfBlank = this.suppressIfBlank;
        copy.resetPageNumberAfter = this.resetPageNumberAfter;
        copy.printAtBottomOfPage = this.printAtBottomOfPage;
        copy.underlaySection = this.underlaySection;
    }

    public boolean hasContent(Object other)
    {
        // Null and objects of other classes return false, while a subclass instance is compared on
        // the nine flags only. For example, two fresh formats match, and turning keepTogether on
        // in one of them makes the result false.
        if (!(other instanceof SectionFormat))
            return false;
        SectionFormat o = (SectionFormat) other;
        // A flag added to this class must also be added here and in copyTo, readElement and
        // saveContents, or it will be lost or ignored on that path.
        return suppress == o.suppress && hide == o.hide && newPageBefore == o.newPageBefore
            && newPageAfter == o.newPageAfter && keepTogether == o.keepTogether && suppressIfBlank == o.suppressIfBlank
            && resetPageNumberAfter == o.resetPageNumberAfter && printAtBottomOfPage == o.printAtBottomOfPage
            && underlaySection == o.underlaySection;
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        return null;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        // Each branch parses the text with XMLConverter.getBooleanValue. Elements with other names
        // change nothing, and a missing element leaves its flag at its current value.
        if (elementName.equals("EnableSuppress"))
            this.suppress = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnableHide"))
            this.hide = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnableNewPageBefore"))
            this.newPageBefore = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnableNewPageAfter"))
            this.newPageAfter = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnableKeepTogether"))
            this.keepTogether = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnableSuppressIfBlank"))
            this.suppressIfBlank = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnableResetPageNumberAfter"))
            this.resetPageNumberAfter = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnablePrintAtBottomOfPage"))
            this.printAtBottomOfPage = XMLConverter.getBooleanValue(value);
        else if (elementName.equals("EnableUnderlaySection"))
            this.underlaySection = XMLConverter.getBooleanValue(value);
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // Wraps the nine flag elements in a root element named after the class, with header
        // attributes.
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        // Wraps the flags in an object element named by the caller, such as Format when a Section
        // saves it.
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        // All nine flags are written every time, true or false, so the output never depends on
        // which setters were called. readElement dispatches by name, so loading does not depend on
        // this order.
        writer.writeBooleanElement("EnableSuppress", this.suppress, null);
        writer.writeBooleanElement("EnableHide", this.hide, null);
        writer.writeBooleanElement("EnableNewPageBefore", this.newPageBefore, null);
        writer.writeBooleanElement("EnableNewPageAfter", this.newPageAfter, null);
        writer.writeBooleanElement("EnableKeepTogether", this.keepTogether, null);
        writer.writeBooleanElement("EnableSuppressIfBlank", this.suppressIfBlank, null);
        writer.writeBooleanElement("EnableResetPageNumberAfter", this.resetPageNumberAfter, null);
        writer.writeBooleanElement("EnablePrintAtBottomOfPage", this.printAtBottomOfPage, null);
        writer.writeBooleanElement("EnableUnderlaySection", this.underlaySection, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }
}
