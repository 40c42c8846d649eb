/*
 * Links a report object to a subreport document, held by reference once found and by name until
 * then. getSubreport looks the name up lazily in the main document and keeps the result. write
 * stores the current name, the saved flag, the format and the links; read restores them, then
 * resolves the links against the subreport when the name finds one. Whether the subreport is on
 * demand comes from the format's on-demand name rather than from a stored flag.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An object that shows a subreport: another report document of the same main document, found by
 * its name. It keeps the links that pass values of the containing report to parameters of the
 * subreport, and the subreport format (suppress if blank, on-demand name, tab name).
 */
public class SubreportObject extends ReportObject
{
    private ReportDocument subreport = null;
    /**
     * The subreport's name while the subreport document is not known, as after a read.
     */
    private String subreportName = "";
    private boolean savedFlag = false;
    private SubreportProperties subreportFormat = new SubreportProperties();
    /**
     * SubreportLink entries in insertion order; addLink allows duplicates and findLink returns the
     * first match.
     */
    private List links = new ArrayList();

    SubreportObject(FieldObjectSource container)
    {
        super(container);
        // setFontColour writes the colour into the layout state created here.
        this.layoutState = new ObjectLayoutState(container);
    }

    protected String getTypeName()
    {
        return "Subreport";
    }

    protected int getObjectType()
    {
        return ObjectFactory.SUBREPORT;
    }

    public boolean isSubreportObject()
    {
        return true;
    }

    /**
     * The subreport document; after a read it is looked up by name in the main document.
     */
    public ReportDocument getSubreport()
    {
        // A failed lookup is not kept, so each call tries again while the subreport is null; once
        // found, the reference is kept even if the name changes.
        if (this.subreport == null && this.getReportDocument() != null)
        {
            this.subreport = this.getReportDocument().getMainDocument().findSubreport(this.subreportName);
        }
        return this.subreport;
    }

    public String getSubreportName()
    {
        ReportDocument document = this.getSubreport();
        // The found document's own name wins over the stored one, so a renamed subreport reports
        // its current name.
        return document == null ? this.subreportName : document.getName();
    }

    /**
     * The report definition of the subreport, or null while the subreport is not known.
     */
    public ReportContext2 getSubreportDefinition()
    {
        ReportDocument document = this.getSubreport();
        return document == null ? null : document.getContext();
    }

    /**
     * Whether the subreport's saved data is kept with the report.
     */
    public boolean getSavedFlag()
    {
        return this.savedFlag;
    }

    void setSavedFlag(boolean savedFlag)
    {
        this.savedFlag = savedFlag;
    }

    /**
     * An on-demand subreport is shown as a link, under its on-demand name, in place of its sections.
     */
    public boolean isOnDemand()
    {
        String name = this.subreportFormat.getOnDemandName();
        // A null or empty on-demand name means the subreport is not on demand.
        return name != null && name.length() > 0;
    }

    public SubreportProperties getSubreportFormat()
    {
        return this.subreportFormat;
    }

    void setFontColour(Color colour)
    {
        this.layoutState.setColor(colour);
    }

    public int getLinkCount()
    {
        return this.links.size();
    }

    /**
     * The link whose parameter the key, an Integer parameter index, refers to; null where there
     * is none.
     */
    public SubreportLink findLink(Object key)
    {
        for (Iterator iter = this.links.iterator(); iter.hasNext(); )
        {
            SubreportLink link = (SubreportLink)iter.next();
            if (link.matchesParameterIndex(key))
            {
                return link;
            }
        }
        return null;
    }

    void addLink(SubreportLink link)
    {
        this.links.add(link);
    }

    void removeLink(SubreportLink link)
    {
        this.links.remove(link);
    }

    /**
     * Writes the base fields, the subreport's name, the saved flag, the subreport format and the
     * links. read takes them back in this order.
     */
    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        super.write(writer);
        // The name comes from the document when it is known, so a renamed subreport is saved under
        // its new name.
        writer.writeString(this.getSubreportName());
        writer.writeBoolean(this.savedFlag);
        this.subreportFormat.writeTo(writer);
        // The link count comes before the links so that read knows how many to take back.
        writer.writeInt(this.links.size());
        for (Iterator iter = this.links.iterator(); iter.hasNext(); )
        {
            ((SubreportLink)iter.next()).writeLinks(writer);
        }
    }

    /**
     * The links are resolved against the subreport when it is known.
     */
    void read(ArchiveReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        super.read(reader, source);
        // Dropping the old reference makes getSubreport look up the newly read name.
        this.subreport = null;
        this.subreportName = reader.readString();
        this.savedFlag = reader.readBoolean();
        // The context supplies the object factory for the format and is passed to each link, so it
        // must not be null here.
        ReportContext2 context = this.getContext();
        this.subreportFormat.readFrom(reader, context.getObjectFactory());
        // Old links are discarded, so read replaces the list rather than adding to it.
        this.links.clear();
        int count = reader.readInt();
        for (int i = 0; i < count; ++i)
        {
            this.links.add(SubreportLink.read(reader, context));
        }
        // When the subreport is not found, resolveLinks is not called and the links stay as read.
        ReportDocument document = this.getSubreport();
        if (document != null)
        {
            for (Iterator iter = this.links.iterator(); iter.hasNext(); )
            {
                ((SubreportLink)iter.next()).resolveLinks(document);
            }
        }
    }
}
