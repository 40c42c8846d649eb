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
     * The size stays ZERO_SIZE until readFrom loads a stored one.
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

    protected String getTypeName()
    {
        return null;
    }
    
   
    protected int getObjectType()
    {
        return 0;
    }

static ReportObject read(ArchiveReader reader, ReportContext2 context, ReportSection owningSection)
    throws SaveLoadException, ArchiveException
{
    // owningSection must be non-null, because readFrom reads its width.
    ReportSizedSection readSectionObj = new ReportSizedSection(owningSection);
    readSectionObj.readFrom(reader, context);
    return readSectionObj;
}

void readFrom(ArchiveReader reader, ReportContext2 context)
    		throws SaveLoadException, ArchiveException
    {
   		// Read order must mirror writeTo: base fields and size, then body, then section
   		// format, then the closing record.
   		ReportSection owningSection = this.getParentSection();
   		super.readFrom(reader, context);
        this.size = TwipSize.LoadFrom(reader);
	    reader.endRecord();

	    super.readBody(reader, context, owningSection);

        FormatResult sectionFormat = this.getSectionFormat();
       	sectionFormat.load(reader, context);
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
void writeTo( ArchiveWriter writer, ReportContext2 context )
	throws SaveLoadException, ArchiveException
    {
		// The size is written inside the same record as the base fields, after them.
		writer.startRecord( 182, 1792, 4 );
        super.writeTo(writer, context);
        this.size.store(writer);
		writer.endRecord();

        super.writeBody(writer, context);

		super.getSectionFormat().save( writer, context);
		writer.startRecord( 183, 1792, 0 );

		writer.endRecord();
    }
/* package */
void release()
{
    // Does nothing when no section format is set.
    if (this.getSectionFormat() != null)
       	this.getSectionFormat().bindFormulaContext(null);
}
   
}
