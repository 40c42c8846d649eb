/*
 * Represents a report's page header section: it builds a PAGE, header SectionCode with 0 as its
 * second value, saves and loads itself as archive records, and supplies localized text. Saving
 * wraps the inherited body in a record tagged 145, writes the section contents after that record
 * closes, and ends with an empty record tagged 146; loading follows the same order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;

class PageHeaderArea extends ReportSection
{
    /**
     * Used only by readFrom; readFields fills in the rest of the section.
     */
    private PageHeaderArea()
    {
        sectionCode.setKind(AreaKind.PAGE);
        sectionCode.setHeader(true);
    }

    PageHeaderArea(int i, ReportArea reportarea)
    {
        super(new SectionCode(AreaKind.PAGE, 0, true, i), reportarea);
    }

    ReportSection createSibling(int i)
    {
        return new PageHeaderArea(i, area);
    }

    void writeBody(ArchiveWriter basewriter, ReportContext2 context)
        throws SaveLoadException, ArchiveException
    {
        basewriter.startRecord(145, 1792, 4);
        super.writeBody(basewriter, context);
        basewriter.endRecord();
        super.writeContents(basewriter, context);
        basewriter.startRecord(146, 1792, 0);
        basewriter.endRecord();
    }

    static ReportSection readFrom(ArchiveReader basereader, ReportContext2 context, ReportArea reportarea)
        throws SaveLoadException, ArchiveException
    {
        ReportSection reportsection = new PageHeaderArea();
        ((PageHeaderArea)reportsection).readFields(basereader, context, reportarea);
        return reportsection;
    }

    void readFields(ArchiveReader basereader, ReportContext2 context, ReportArea reportarea)
        throws SaveLoadException, ArchiveException
    {
        area = reportarea;
        Assertions.check(area != null);
        super.readBody(basereader, context);
        // This closes the record tagged 145 without opening it, so the caller must already have
        // started that record.
        basereader.endRecord();
        super.readContents(basereader, context);
        basereader.startRecord(146, 1792, 101);
        basereader.endRecord();
    }

    boolean canMerge(int i, int j)
    {
        // Returns false for any pair of arguments, so this section is never merged.
        return false;
    }

    String getLongDescription(String s)
    {
        return ReportDefinitionResources.loadMessage(getContext().getLocale(), "SECLDESCPAGEHDR", formatNameArgument(s));
    }

    public String getDescription()
    {
        // Falls back to the inherited default description rather than loading a page-header
        // message.
        return getDefaultDescription();
    }

    public String getAbbreviation()
    {
        return ReportDefinitionResources.loadMessage(getContext().getLocale(), "SECABBRPAGEHDR", formatNameArgument(null));
    }
}
