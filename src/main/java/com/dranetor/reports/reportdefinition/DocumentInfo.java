package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.sofa.ISCOCube;
import com.dranetor.sofa.ISCOSOFADocument;

/**
 * Encapsulates summary info strings of a report.
 */
class DocumentInfo
{
    static final byte[] PRIMARY_KEY = new byte[16];
    static final byte[] SECONDARY_KEY = new byte[16];

    private ISCOCube cube = null;
    private ISCOSOFADocument document = null;
    private String comment;
    private SummaryInfoData info = null;

    private DocumentInfo()
    {
        // default constructor in here to make it private.
    }

    /**
     * @return the title of the report.
     */
    String getTitle()
    {
        // info is set only by readFrom, so these getters are usable only on instances returned by
        // read.
        return this.info.title;
    }

    /**
     * @return the author of the report.
     */
    String getAuthor()
    {
        return this.info.author;
    }

    /**
     * @return the report's comments.
     */
    String getComments()
    {
        return this.info.comments;
    }

    /**
     * @return the report's template string
     */
    String getTemplate()
    {
        return this.info.template;
    }

    /**
     * @return the 'last author' of the document.
     */
    String getLastAuthor()
    {
        return this.info.lastAuthor;
    }

    /**
     * @return the revision string of the report
     */
    String getRevision()
    {
        return this.info.revision;
    }

    /**
     * @return the creator string of the report
     */
    String getCreator()
    {
        return this.info.creator;
    }

    /**
     * @return the product string of the report
     */
    String getProduct()
    {
        return this.info.product;
    }

    /**
     * @return the underlying summary info data.
     */
    SummaryInfoData getInfo()
    {
        return this.info;
    }

    /**
     * Construct a DocumentInfo object and read in the summary info record.
     *
     * @param r
     * @return a DocumentInfo object.
     * @throws ArchiveException
     */
    static DocumentInfo read(ArchiveReader r)
        throws ArchiveException, SaveLoadException
    {
        DocumentInfo summaryInfo = new DocumentInfo();

        summaryInfo.readFrom(r);

        return summaryInfo;
    }

    /**
     * Reads the summary info record from a ArchiveReader.
     *
     * @param r
     * @throws ArchiveException
     */
    private void readFrom(ArchiveReader r) throws ArchiveException, SaveLoadException
    {
        // The strings are read in the order they are stored in the record; reordering these reads
        // would shift every field.
        r.startRecord(106, 1792, 101);

        String title = r.readString();
        String author = r.readString();
        String comments = r.readString();
        String template = r.readString();
        String lastAuthor = r.readString();
        String revision = r.readString();
        String creator = r.readString();

        // Creator strings not starting with 'z' are rejected as older reports. An empty creator
        // makes charAt throw StringIndexOutOfBoundsException first.
        if (creator.charAt(0) != 'z')
        {
            throw new ArchiveFormatException(ReportDefinitionResources.getFactory(),
                    "Pre90ReportsNotSupported");
        }

        // paranoia check
        Assertions.check(creator.equals(ProductVersion.format((ProductVersion.parse(creator)))));

        // The argument order differs from the read order: creator comes first and title fourth.
        // The last argument is always empty here.
        this.info = new SummaryInfoData(
                creator,
                author,
                comments,
                title,
                template,
                lastAuthor,
                revision,
                "");
        // The trailing comment is read only when bytes remain in the record; otherwise it stays
        // null.
        if (r.bytesRemaining() > 0)
        {
            this.comment = r.readString();
        }
        r.endRecord();
    }
}
