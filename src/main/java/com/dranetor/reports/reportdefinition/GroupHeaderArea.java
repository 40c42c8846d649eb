/*
 * A group header section of a report area. The private constructor is used for loading and only
 * sets the section code's kind and header flag; readFields fills in the rest. writeBody wraps the
 * base body in a record, writes the contents after it, then adds an empty closing record.
 * readFields reads them back in the same order. It ends a record it never starts, so the caller
 * must already have entered the opening record. Titles and descriptions come from one localized
 * message that carries the one-based group number, which the owning group then formats.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;

class GroupHeaderArea extends ReportSection {

    /**
     * Creation from stream
     */
    private GroupHeaderArea() {
        sectionCode.setKind( AreaKind.GROUP );
        sectionCode.setHeader( true );
    }

    /**
     * Creation for insertion
     */
    GroupHeaderArea(int index, int sortIndex, ReportArea area) {
        super(new SectionCode(AreaKind.GROUP, sortIndex, true, index), area);
    }

    ReportSection createSibling(int index) {
        // A sibling keeps this header's group number and area and takes only the new index.
        return new GroupHeaderArea(index, getGroupNumber(), area);
    }

    boolean isGroupSection() {
        return true;
    }

    boolean isHeaderSection() {
        return true;
    }

    // ---------------------------------------------------------------
    // ObjectBase implementation

    void writeBody(ArchiveWriter writer, ReportContext2 context)
            throws SaveLoadException, ArchiveException {
            
        // The record order here must match readFields: opening record, base body, end, contents,
        // then an empty closing record.
        writer.startRecord(151, 1792, 4);
        super.writeBody( writer, context );
        writer.endRecord();
        super.writeContents( writer, context );
        writer.startRecord(152, 1792, 0);
        writer.endRecord();
    }

    static ReportSection readFrom(ArchiveReader reader, ReportContext2 context, ReportArea area)
            throws SaveLoadException, ArchiveException {
        GroupHeaderArea obj = new GroupHeaderArea();
        obj.readFields(reader, context, area);
        return obj;
    }

    void readFields(ArchiveReader reader, ReportContext2 context, ReportArea area)
            throws SaveLoadException, ArchiveException {
        // The area is stored before it is checked, so even a null area is assigned.
        this.area = area;
        Assertions.check(area != null);
        super.readBody( reader, context );
        reader.endRecord();
        super.readContents( reader, context );
        // The empty closing record is consumed so that the reader ends up past this section.
        reader.startRecord(152, 1792, 101);
        reader.endRecord();
    }

    // ---------------------------------------------------------------
    // AreaPair description

    String getShortDescription(String ext) {
        return describe(DescriptionKind.TITLE, ext);
    }

    String getLongDescription(String ext) {
        return describe(DescriptionKind.SUBTITLE, ext);
    }

    public String getDescription() {
        return describe(DescriptionKind.DESCRIPTION, null);
    }

    public String getAbbreviation() {
        // The group number is shown one-based: a group number of 0 appears as 1.
        return ReportDefinitionResources
                .loadMessage(getContext().getLocale(), "SECABBRGROUPHDR",
                        new Object[] { new Integer(getGroupNumber() + 1), formatNameArgument(null) });
    }

    private String describe(DescriptionKind type, String ext) {
        // The check comes before the cast to GroupArea.Group.
        Assertions.check(getGroup().isGroupArea(), "Failed Assert: getAreaPair ().isGroupArea ()");
        GroupArea.Group group = (GroupArea.Group) getGroup();

        String sLongDesc = ReportDefinitionResources
                .loadMessage(getContext().getLocale(), "SECLDESCGROUPHDR",
                        new Object[] { new Integer(getGroupNumber() + 1), formatNameArgument(ext) });

        switch (type.getValue()) {
        case 0:
            return (group.formatShortDescription(sLongDesc));

        case 1:
            return (group.formatDescription(sLongDesc));

        case 2:
            return (group.formatLongDescription(sLongDesc));

        default:
            Assertions.check(false, "Unexpected DescriptionKind");
            return (sLongDesc);
        }// end switch
    }
}
