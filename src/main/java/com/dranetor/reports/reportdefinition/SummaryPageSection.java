/*
 * Page-area section that is not a header and can break and repeat. Saving wraps the base body
 * fields in record 143, writes the section contents after it and ends with an empty record 144;
 * loading reads the same sequence through readFrom, which builds a blank instance and lets
 * readFields fill it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;

class SummaryPageSection extends ReportSection
{
    /**
     * Used only by readFrom: sets kind and header flag up front, while the remaining data comes
     * from the archive.
     */
    private SummaryPageSection()
    {
        sectionCode.setKind(AreaKind.PAGE);
        sectionCode.setHeader(false);
    }

    SummaryPageSection(int index, ReportArea parent)
    {
        super(new SectionCode(AreaKind.PAGE, 0, false, index), parent);
    }


    /**
     * The sibling shares this section's parent area and differs only in its index.
     */
    ReportSection createSibling(int newIndex)
    {
        return new SummaryPageSection(newIndex, area);
    }


    boolean isBreakable() { return true; }


    boolean isRepeatable() { return true; }


    void writeBody(ArchiveWriter w, ReportContext2 format)
                        throws SaveLoadException, ArchiveFormatException
    {
        w.startRecord(143,
                       1792,
                        4);
        super.writeBody(w, format);
               w.endRecord();

            super.writeContents(w, format);

            w.startRecord(144,
                       1792,
                        0);
            w.endRecord();
    }


         static ReportSection readFrom(
            ArchiveReader rdr,
            ReportContext2 c,
            ReportArea parent
        ) throws SaveLoadException, ArchiveFormatException
    {
        SummaryPageSection sum = new SummaryPageSection();

        sum.readFields(rdr, c, parent);

        return sum;
    }


        void readFields(
            ArchiveReader rdr,
            ReportContext2 c,
            ReportArea parent
        ) throws SaveLoadException, ArchiveFormatException
    {
        // The parent area is stored before any data is read and must not be null.
        this.area = parent;
        Assertions.check(parent != null);

        super.readBody(rdr, c);
        // This method opens no record, so the reader must already be inside record 143, the record
        // writeBody opens; this call closes it.
        rdr.endRecord();

        super.readContents(rdr, c);
        // Reads the empty record 144 that ends the section.
        rdr.startRecord(144, 1792, 101);
        rdr.endRecord();
    }

    //helper methods
    String getLongDescription(String areaName)
    {
        return ReportDefinitionResources.loadMessage(getContext().getLocale(),
                                        "SECLDESCSUMPAGE", formatNameArgument(areaName));
    }

   public String getDescription()
    {
        return getDefaultDescription();
    }

    public String getAbbreviation()
    {
        return ReportDefinitionResources.loadMessage(getContext().getLocale(),
                                        "SECABBRSUMPAGE", formatNameArgument(null));
    }
}
