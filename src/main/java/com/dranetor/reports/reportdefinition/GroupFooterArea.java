/*
 * Represents the footer section of a report group: it builds a GROUP, non-header SectionCode,
 * saves and loads itself as archive records, and produces localized descriptions. Saving wraps the
 * inherited body in a record tagged 153, writes the section contents after that record closes, and
 * ends with an empty record tagged 154; loading follows the same order. Each description loads a
 * group-footer message and passes it to the owning GroupArea.Group for its final formatting.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;

class GroupFooterArea extends ReportSection
{
    /**
     * Used only by readFrom; it sets the kind and header flag on the inherited sectionCode and
     * leaves the other fields to readFields.
     */
    private GroupFooterArea()
    {
        sectionCode.setKind(AreaKind.GROUP);
        sectionCode.setHeader(false);
    }

    GroupFooterArea(int i, int j, ReportArea reportarea)
    {
        super(new SectionCode(AreaKind.GROUP, j, false, i), reportarea);
    }

    ReportSection createSibling(int i)
    {
        // The sibling keeps this footer's group number and area; only the int argument changes.
        return new GroupFooterArea(i, getGroupNumber(), area);
    }

    boolean isFooter()
    {
        return true;
    }

    boolean isFooterArea()
    {
        return true;
    }

    public void writeFormulaPart(ArchiveWriter basewriter)
        throws SaveLoadException, ArchiveException
    {
        super.writeFormulaPart(basewriter);
        // After the inherited part come the area kind as a short, the index as an int, and then
        // the section code's own kind.
        basewriter.writeShort(getSectionCode().getAreaKind().getValue());
        basewriter.writeInt(getIndex());
        sectionCode.writeKind(basewriter);
    }

    void writeBody(ArchiveWriter basewriter, ReportContext2 context)
        throws SaveLoadException, ArchiveException
    {
        basewriter.startRecord(153, 1792, 4);
        super.writeBody(basewriter, context);
        basewriter.endRecord();
        super.writeContents(basewriter, context);
        basewriter.startRecord(154, 1792, 0);
        basewriter.endRecord();
    }

    static ReportSection readFrom(ArchiveReader basereader, ReportContext2 context, ReportArea reportarea)
        throws SaveLoadException, ArchiveException
    {
        ReportSection reportsection = new GroupFooterArea();
        ((GroupFooterArea)reportsection).readFields(basereader, context, reportarea);
        return reportsection;
    }

    void readFields(ArchiveReader basereader, ReportContext2 context, ReportArea reportarea)
        throws SaveLoadException, ArchiveException
    {
        area = reportarea;
        Assertions.check(area != null);
        super.readBody(basereader, context);
        // This closes the record tagged 153 without opening it, so the caller must already have
        // started that record.
        basereader.endRecord();
        super.readContents(basereader, context);
        // Expects the empty end record tagged 154 that writeBody writes last.
        basereader.startRecord(154, 1792, 101);
        basereader.endRecord();
    }

    String getShortDescription(String s)
    {
        return buildFooterText(DescriptionKind.SHORT, s);
    }

    String getLongDescription(String s)
    {
        return buildFooterText(DescriptionKind.LONG, s);
    }

    public String getDescription()
    {
        return buildFooterText(DescriptionKind.STANDARD, null);
    }

    public String getAbbreviation()
    {
        // Group numbers are zero-based here and shown one-based, so group 0 appears as 1.
        return ReportDefinitionResources.loadMessage(getContext().getLocale(), "SECABBRGROUPFTR", new Object[] {
            new Integer(getGroupNumber() + 1), formatNameArgument(null)
        });
    }

    private String buildFooterText(DescriptionKind descriptionkind, String s)
    {
        // The cast below depends on the owning group being a group area.
        Assertions.check(getGroup().isGroupArea(), "Failed Assert: getAreaPair ().isGroupArea ()");
        GroupArea.Group group = (GroupArea.Group)getGroup();
        String s1 = ReportDefinitionResources.loadMessage(getContext().getLocale(), "SECLDESCGROUPFTR", new Object[] {
            new Integer(getGroupNumber() + 1), formatNameArgument(s)
        });
        // A DescriptionKind value of 0 uses the short format, 1 the long one and 2 the standard
        // one; any other value fails the assertion and the unformatted message is returned.
        switch (descriptionkind.getValue())
        {
            case 0:
                return group.formatShortDescription(s1);

            case 1:
                return group.formatLongDescription(s1);

            case 2:
                return group.formatDescription(s1);
        }
        Assertions.check(false, "Unexpected DescriptionKind");
        return s1;
    }
}
