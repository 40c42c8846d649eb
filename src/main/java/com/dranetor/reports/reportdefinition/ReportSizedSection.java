package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * <p>A ReportSectionBase that also stores a size.</p>
 */
public class ReportSizedSection extends ReportSectionBase
{
    /**
     * The size stays ZERO_SIZE until readFields loads a stored one.
     */
    private TwipSize size = TwipSize.ZERO_SIZE;

    public ReportSizedSection( ReportSection paramSection )
    {
        super( paramSection );
    }

    public ReportSizedSection( ReportSection paramSection, ChartElement paramElement )
    {
        super( paramSection, paramElement );
    }

    int getLayoutIndex()
    {
        return 0;
    }

    
    public boolean isSizedSection()
    {
        return true;
    }

    protected String getObjectName()
    {
        return null;
    }
    
   
    protected int getKindCode()
    {
        return 0;
    }

static ReportObject read(ArchiveReader reader, ReportContext2 context, ReportSection owningSection)
    throws SaveLoadException, ArchiveException
{
    // owningSection must be non-null, because readFields reads its width.
    ReportSizedSection readSectionObj = new ReportSizedSection(owningSection);
    readSectionObj.readFields(reader, context, owningSection);
    return readSectionObj;
}

void readFields(ArchiveReader reader, ReportContext2 context, ReportSection owningSection)
    		throws SaveLoadException, ArchiveException
    {
   		// Read order must mirror writeFields: base fields and size, then body, then section
   		// format, then the closing record.
   		super.readFields(reader, context, owningSection);
        this.size = TwipSize.LoadFrom(reader);
	    reader.endRecord();

	    super.readBody(reader, context, owningSection);

	    reader.startRecord( 281, 1792, 183 );
        SectionFormat sectionFormat = SectionFormat.load(reader, context);
       	setSectionFormat(sectionFormat);
        // The width is not stored; it is always taken from the owning section on load.
        setWidth(owningSection.getWidth());

	    reader.startRecord( 183, 1792, 101 );
	    reader.endRecord();
    }

/**
 * Writes the contents of the section to the data stream.
 * @param writer The data destination to write to.
 * @throws SaveLoadException Thrown if writing fails.
 * @throws ArchiveException Thrown if writing a record fails.
 */
/* package */
void writeFields( ArchiveWriter writer, ReportContext2 context )
	throws SaveLoadException, ArchiveException
    {
		// The size is written inside the same record as the base fields, after them.
		writer.startRecord( 182, 1792, 4 );
        super.writeFields(writer, context);
        this.size.store(writer);
		writer.endRecord();

        super.writeBody(writer, context);

		( (SectionFormat)super.getSectionFormat() ).write( writer, context);
		writer.startRecord( 183, 1792, 0 );

		writer.endRecord();
    }
/* package */
void release()
{
    // Does nothing when no section format is set.
    if (this.getSectionFormat() != null)
       	this.getSectionFormat().attach();
}
   
}
