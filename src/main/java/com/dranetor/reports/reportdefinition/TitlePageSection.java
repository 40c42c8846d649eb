package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * TitlePageSection is a report section of the title page kind.
 */
class TitlePageSection extends ReportSection
{
    /**
     * Constructs an empty section for deserialization.
     */
	private TitlePageSection()
	{
        //call base class constructor
        super();

        // The deserialization constructor passes no SectionCode to super, so kind and fixed are
        // set here before readFields runs.
        sectionCode.setKind( AreaKind.TITLE_PAGE );
        sectionCode.setHeader( true );
	}
	
    /** @param ID  The section's ID.
      * @param paramFormat  The ReportArea the section belongs to. */
    TitlePageSection( int ID, ReportArea paramFormat )
    {
        // Title page sections are always created fixed and with the TITLE_PAGE kind.
        super( new SectionCode(AreaKind.TITLE_PAGE, 0, true , ID ),
               paramFormat );
    }

    /** @param paramID  The new section's ID.
      * This method creates a new section with the given ID in the same area. */
    ReportSection createSibling( int paramID )
    {
        // The copy stays in the same area; only the ID differs.
        return new TitlePageSection( paramID, this.area );
    }

    /**
     * Title page sections are always title sections and always printed once.
     */
    boolean isTitleSection()
    {
        return true;
    }

    boolean isPrintedOnce()
    {
        return true;
    }
	
    /** @param w  The report writer. */
    void writeBody( ArchiveWriter w, ReportContext2 reportContext )
        throws SaveLoadException, ArchiveException
    {
        // Base fields go in one record. The objects follow outside it, then an empty closing
        // record. readFields must read in this same order.
        w.startRecord( 141, 1792, 4 );
        super.writeBody( w, reportContext );
        w.endRecord();
        super.writeContents( w, reportContext );
        w.startRecord( 142, 1792, 0 );
        w.endRecord();
    }

/**
 * Static factory to read a section from the passed in reader.
 * @param reader is used to read the object.
 * @param context is the objects the section is being attached to.
 * @param owningArea is the ReportArea that the section belongs to.
 * @throws SaveLoadException if reading fails.
 * @throws ArchiveException if reading a record fails.
 */
static ReportSection readFrom( ArchiveReader reader, ReportContext2 context, ReportArea owningArea )
        throws SaveLoadException, ArchiveException
{
    // The section is built empty and filled by readFields, which needs a non-null owning area.
    TitlePageSection section = new TitlePageSection();
    section.readFields( reader, context, owningArea );
    return section;
}

/**
 * Reads fields for this class and its predecessors.
 * @param reader is used to read the object.
 * @param context is the objects the section is being attached to.
 * @param owningArea is the ReportArea that the section belongs to.
 * @throws SaveLoadException if reading fails.
 * @throws ArchiveException if reading a record fails.
 */
void readFields( ArchiveReader reader, ReportContext2 context, ReportArea owningArea )
        throws SaveLoadException, ArchiveException
{
    // sectionFormat must be set before readHeader runs, so the owning area cannot be null.
    this.area = owningArea;
    Assertions.check( this.area != null );

    super.readBody( reader, context );
    // This closes the header record before the objects are read, mirroring write.
    reader.endRecord();
    super.readContents( reader, context );
    // The empty closing record written by write must be present, or reading fails here.
    reader.startRecord( 142, 1792, 101 );
    reader.endRecord();
}
      
    /** 
      * @param  type A description of this object (given to aid in debugging)
      * @return the name of this object */
    String getLongDescription( String type )
    {
        return ReportDefinitionResources.loadMessage( getContext().getLocale(), 
                                            "SECLDESCTITLEPAGE", formatNameArgument(type) );  //$NON-NLS-1$
    }
    
    /** @return the default description */
    public String getDescription()
    {
        return getDefaultDescription();
    }

    /** @return the abbreviated title */
    public String getAbbreviation()
    {
        return ReportDefinitionResources.loadMessage( getContext().getLocale(), 
                                            "SECABBRTITLEPAGE", formatNameArgument(null) ); //$NON-NLS-1$
    }

}
