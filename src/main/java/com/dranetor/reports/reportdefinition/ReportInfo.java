package com.dranetor.reports.reportdefinition;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.io.StorageUtil;
import com.dranetor.reports.formulas.FormulaUsage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Reads and writes "ReportInfo" streams which are simple lists of names.
 */

public class ReportInfo
{
	/**
	 * One FormulaUsage per distinct code. registerFormulaName merges names that share a code into
	 * the same entry.
	 */
	private List formulas = null;
	/**
	 * These flags are only written, in sections 5 to 8. readFromStream reads section 4 only, so
	 * after a read they keep their initial false.
	 */
	private boolean flagSection5 = false;
	private boolean flagSection6 = false;
	private boolean flagSection7 = false;
	private boolean flagSection8 = false;

	private static final String STREAM_NAME = "ReportInfo";
	
	private static Logger LOG=Logger.getLogger(ReportInfo.class);

   	/**
   	 *  Structure ReportInfo {
   	 *	sectionheader(ID=0, blocksize=2048, block-version=0) {
   	 *  	sectionheader(ID=4, block-size=2048, block-version=4) {
   	 *      	formula count
   	 *      	Formula[] formula
   	 *    	} 
	 *		sectionheader(ID=5, block-size=2048, block-version=1) {
	 *			BooleanFlag5
	 *		}
	 *		sectionheader(ID=6, block-size=2048, block version=1) {
	 *			BooleanFlag6
	 *		}
	 *		sectionheader(ID=7, block-size=2048, block version=1) {
	 *			BooleanFlag7
	 *		}
	 *		sectionheader(ID=8, block-size=2048, block version=1) {
	 *			BooleanFlag8
	 *		}
	 *	sectionheader(ID=1, blocksize=2048, block-version=0)
   	 *  }
   	 *  Structure Formula view
   	 *  {
   	 *      Report Formula Code
   	 *      Consumed by Field count
   	 *      ConsumedByField[] consumedByFields
   	 *  }
   	 */
  
	private class SectionId {
		/**
		 * Used both when opening the reader and in every section header, written or expected.
		 */
		public static final int BLOCK_SIZE = 2048;

		public static final int SECTION_HEADER	= 0x0000000;
		public static final int SECTION_END 	= 0x0000001;
		public static final int SECTION_TWO 	= 0x0000002;
		public static final int SECTION_THREE 	= 0x0000003;
		public static final int SECTION_FORMULA_NAMES 	= 0x0000004;
		public static final int SECTION_FORMULA_LIST 	= 0x0000005;
		public static final int SECTION_SIX 		= 0x0000006;
		public static final int SECTION_SEVEN 		= 0x0000007;
		public static final int SECTION_EIGHT 		= 0x0000008;
	};
	
	public ReportInfo()
	{
		formulas = new ArrayList();

	}
	
	void setFlagSection5(boolean section5) {
	   flagSection5 = section5;
	}

	void setFlagSection6(boolean section6) {
	   flagSection6 = section6;
	}

	void setFlagSection7(boolean section7) {
	   flagSection7 = section7;
	}

	void setFlagSection8(boolean section8) {
	   flagSection8 = section8;
	}
	
	/**
	 * returns the formulas registered in this ReportInfo.
	 */
	public FormulaUsage[] getFormulas() {
		
		// Returns a new array on each call. It holds the same FormulaUsage objects, so changes to
		// an element are seen by this ReportInfo, but changes to the array are not.
		FormulaUsage a[] = new FormulaUsage[ formulas.size() ];
		
		formulas.toArray(a);
		
		return a;
	}
	
	/**
	 * add the given set of formulas to this ReportInfo container.
	 * The added formulas are written to the storage.
	 * getFormulas can be used to see what has been added
	 * to this reportinfo.
	 */
	public void addFormulas(FormulaUsage[] formulas) {
		// A usage with no field names adds nothing, because entries are created only through
		// registerFormulaName.
		for( int i=0;i<formulas.length; ++i ) {
			FormulaUsage f = formulas[i];
			Iterator it = f.getFieldNames().iterator();
			while( it.hasNext() ) {
				String item = (String) it.next();
				registerFormulaName( item, f.getCode() );
			}
		}		
	}
		
	/**
	 * Adds the given name to the formula with the given code,
	 * creating the formula entry if it does not exist yet.
	 */
	private void registerFormulaName( String name, String formulaCode )
	{
		FormulaUsage formula = this.findFormula( formulaCode );
		
		// The first name seen for a code creates its entry. Later names are added to that same
		// entry.
		if( formula == null )
		{
			formula = new FormulaUsage( formulaCode );
			formulas.add( formula );
		}
		
		formula.addFieldName( name );
	}
	
	private FormulaUsage findFormula( String code )
	{
		Iterator it = formulas.iterator();
		FormulaUsage formula = null;
		
		while( it.hasNext() )
		{
			formula = (FormulaUsage) it.next();
			
			if( formula.getCode().equals( code ) )
			{
				return formula;
			}
		}
		
		return null;		
	}
		
	public void registerFormula( FormulaField formula)
	{	
		Object object = formula.getFormulaObject();

		// The class name of the formula object is the code, so formulas whose objects share a
		// class are grouped under one entry.
		registerFormulaName( 	
				formula.getName(),		// formula name
				object.getClass().getName() );	// used as the formula code
	}

	/**
	 * A missing stream is not an error. The IOException is logged and the formula list is left
	 * unchanged.
	 */
	public void readReportInfo(DirectoryEntry directory) throws SaveLoadException, ArchiveException
	{
		ArchiveReader reportInfoStream = null;
		try
		{
			reportInfoStream = StorageUtil.openReader(directory, ReportInfo.STREAM_NAME, SectionId.BLOCK_SIZE, false);
		}
		catch (IOException e)
		{
			LOG.error("No report info stream");
			return;
		}

		readFromStream( reportInfoStream );
		
		// A failure to close is only logged. The formulas already read stay registered.
		try
		{
			reportInfoStream.close();
		}
		catch (ArchiveException e1)
		{
			LOG.error("Exception trying to close the report info stream");
		}
	}
	
	private void readFromStream( ArchiveReader stream ) throws SaveLoadException, ArchiveException {

		stream.startRecord(SectionId.SECTION_FORMULA_NAMES, SectionId.BLOCK_SIZE, 5);
		int formulasCount = stream.readInt();
		
		// read in formula codes
		String formulaCodes[] = new String[formulasCount];
		for(int i = 0; i < formulasCount; i++) {
			formulaCodes[i] = stream.readString();
		}
		
		// The name lists are optional. If the record ends after the codes, nothing is registered,
		// so codes without names never become entries.
		if (stream.bytesRemaining() > 0) {
			for(int i = 0; i < formulasCount; i++) {
				String formulaCode = formulaCodes[i];
				int count1 = stream.readInt();
				for(int j = 0; j < count1; j++) {
					// Names are trimmed on read but written unchanged. For example, " Total " is
					// stored as "Total".
					String name = (stream.readString()).trim();
					registerFormulaName( name, formulaCode );
				}
			}
		}
	}
	
	public void writeReportInfo( DirectoryEntry reportDir ) throws SaveLoadException, ArchiveException
	{
		ArchiveWriter reportInfoStream = null;
				
		try
		{
			reportInfoStream =
				StorageUtil.openWriter(reportDir, ReportInfo.STREAM_NAME, SectionId.BLOCK_SIZE, false, false);
			
			writeToStream( reportInfoStream );
		}
		catch ( IOException e )
		{
			LOG.error(e);
			throw new SaveLoadException( e );			
		}
    		finally {
			// The writer is closed even when writing fails. An IOException is rethrown as a
			// SaveLoadException.
			if ( reportInfoStream != null) {
   				reportInfoStream.close();			
			}
		}

	}
	
	public void writeToStream( ArchiveWriter stream ) throws SaveLoadException {
		
       		// The order of sections must match the layout described above: header 0, an empty
       		// record, section 4, flag sections 5 to 8, then end section 1.
       		stream.startRecord(SectionId.SECTION_HEADER, SectionId.BLOCK_SIZE, 0);
       			       			   	
       		stream.endRecord();
       		
       		writeReserved(stream);
       		writeFormulaNames(stream);
		writeFlagSection5(stream);
		writeFlagSection6(stream);
		writeFlagSection7(stream);
		writeFlagSection8(stream);

       		stream.startRecord(SectionId.SECTION_END, SectionId.BLOCK_SIZE, 0);
       		stream.endRecord();
	}
	
	private void writeReserved(ArchiveWriter stream) throws SaveLoadException {
	}
	
	
	private void writeFormulaNames(ArchiveWriter stream) throws SaveLoadException, ArchiveException
	{   				
		stream.startRecord(SectionId.SECTION_FORMULA_NAMES, SectionId.BLOCK_SIZE, 4);

		// Write out all of the unique formula codes
		FormulaUsage[] formulas = getFormulas();
		int count = formulas.length;
		
		stream.writeInt( count ); 
		
		// All codes are written first. The name lists then follow in the same order, so the reader
		// pairs the i-th list with the i-th code.
		for(int i = 0; i < count; i++) {			
			stream.writeString( formulas[i].getCode() );	// formula code			
		}

		// For each formula, write the names that reference it
		for(int i = 0; i < count; ++i){
			
			Set referencedBy = formulas[i].getFieldNames();
			
			// Each list is its count followed by that many names, which matches readCount in
			// readFromStream.
			stream.writeInt( referencedBy.size() );		
		    
		    Iterator it = referencedBy.iterator();
		    
		    while( it.hasNext() ) {
		    	String referencingField = (String) it.next();
		    	
		    	stream.writeString( referencingField  );			
		    }		    
		}          			
		
		stream.endRecord();
        
	}
	
	private void writeFlagSection5(ArchiveWriter stream) throws SaveLoadException
	{
		stream.startRecord(SectionId.SECTION_FORMULA_LIST, SectionId.BLOCK_SIZE, 1);
		stream.writeBoolean( flagSection5 );
		stream.endRecord();
	}

	private void writeFlagSection6(ArchiveWriter stream) throws SaveLoadException
	{
		stream.startRecord(SectionId.SECTION_SIX, SectionId.BLOCK_SIZE, 1);
		stream.writeBoolean( flagSection6 );
		stream.endRecord();
	}

	private void writeFlagSection7(ArchiveWriter stream) throws SaveLoadException
	{
		stream.startRecord(SectionId.SECTION_SEVEN, SectionId.BLOCK_SIZE, 1);
		stream.writeBoolean( flagSection7 );
		stream.endRecord();
	}

	private void writeFlagSection8(ArchiveWriter stream) throws SaveLoadException
	{
		stream.startRecord(SectionId.SECTION_EIGHT, SectionId.BLOCK_SIZE, 1);
		stream.writeBoolean( flagSection8 );
		stream.endRecord();
	}
	
}
