package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.Matchable;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;

import org.apache.log4j.Logger;

/**
 * Represents a pair of fields that are used to link data between a parent report and a
 * subreport.
 * <p>
 * The link stores references to the two fields that form the link, and also stores a
 * cross reference to the parameter field in the subreport that holds
 * the data from the source field in the parent report.
 */
public class SubreportLink implements Matchable, ChangeListener {

	/**
	 * Shares the ReportDefinition logger name, so link messages appear under that category.
	 */
	private static final Logger LOG = Logger.getLogger( "com.dranetor.reports.reportdefinition.ReportDefinition" );

    private static final String PARAMETER_PREFIX = "Pm-";

    private static final int PARAMETER_PREFIX_LENGTH = PARAMETER_PREFIX.length();
	
    /** Cross reference to the parameter item in the subreport's field definitions */
    private int parameterIndex = 0;

    /**
     * NONE means resolveLinks looks up the linked field by name. Any other value, together with
     * fieldIndex, locates the field directly.
     */
    private ReportObjectType fieldSelector = ReportObjectType.NONE;
    
    private int fieldIndex = 0;
    
    /**
     * The field in the parent report which is linking to the subreport.
     */
    private DataField2 sourceField = null;
    /** The parameter item that represents the link. */
    private ParameterFieldDefinition parameterField = null;
    /** The field that is linked to in the subreport. Can be a ParameterFieldDefinition */
    private DataField2 linkedField = null;
    
    /**
     * Used only by read, which fills the fields through readLinks.
     */
    private SubreportLink() {}
    /**
     * The parameter field is set before the linked field so that setLinkedField can tell when the
     * linked field is the parameter field itself.
     */
    public SubreportLink( ParameterFieldDefinition parameterField,
                   DataField2 sourceField,
                   DataField2 linkedField) {
        setParameterField(parameterField);
        setSourceField(sourceField);
        setLinkedField( linkedField);
        this.fieldSelector = ( linkedField == null ? 
            ReportObjectType.NONE : linkedField.getObjectType() );
    }

    /**
     * Releases all three references through the setters, so each change goes through
     * replaceReference with this link.
     */
    void clear() {
        setParameterField(null);
        setSourceField(null);       
        setLinkedField(null);
    }

    /**
     * Observes changes to the source, parameter and linked field and
     * drops our references if one of them is deleted.
     */
    public void onChange( Object source, ChangeType event, Object eventdata ) {
        // Checked first, so when the linked field is also the parameter field, deleting it drops
        // the linked, parameter and source references together.
        if( event == ChangeType.DELETED && source == linkedField ) {
            if( source == parameterField ) {
                setParameterField(null);
                setSourceField(null);
            }
            // the linked field was deleted, so let go of our reference.
            setLinkedField(null);
        }
        else if( event == ChangeType.DELETED && (source == sourceField || source == parameterField)) {
            // our sourceField or parameter item is being deleted
            setParameterField(null);
            // linkedField is left as it is. Only the source and parameter references are dropped.
            setSourceField(null);
            fieldSelector = ReportObjectType.NONE;
        }
    }
    /**
     * Compares the provided Integer value as an index into the
     * parameter item defintions to find a match to the parameter
     * of this link
     */
    public boolean matchesParameterIndex( Object obj)   {
        // simple null protection
        if( obj == null ) {
            return false;
        }
        if( !(obj instanceof Integer) ){
            return false;
        }
        // this link does not have a parameter item
        if( parameterField == null ) {
            return false;
        }
        // Integer should represent a valid parameter index. Cast
        //  to an Integer and compare to the reference field index
        //  of our link.
        Integer candidate = (Integer)obj;
        // Matches only an Integer that equals the parameter's index, and only while a parameter is
        // set.
        return parameterField.getParameterIndex() == candidate.intValue();
    }


    

    /**
     * Requires parameterField to be set. It is null after clear or after a delete event on the
     * source or parameter.
     */
    public String getParameterName(){
    	return parameterField.getParameterName();
    }

    /**
     * @return The index for the parameter of this link
     */
    public int getParameterIndex() {
        return parameterField.getParameterIndex();
    }

    /**
     * The key the subreport object finds this link by: the index of its parameter, as
     * matchesParameterIndex takes it.
     */
    public Integer getKey() {
        return Integer.valueOf(getParameterIndex());
    }

    /**
     * Tells whether the link's parameter was made for the link: such a parameter is named after
     * the source field, behind the "Pm-" prefix, and goes when the link goes.
     */
    public boolean isParameterLink() {
        return parameterField != null && parameterField.getParameterName().startsWith(PARAMETER_PREFIX);
    }
    /**
     * Returns the field from the main report which provides the data for this link.
     * @return the field in the main report used to
     * link values to the subreport
     */
    public DataField2 getSourceField() {
        return this.sourceField;
    }
    /**
     * ParameterField that holds the source value.
     * @return The parameter field of this link. Can be null
     */
    public ParameterFieldDefinition getParameterField() {
        return this.parameterField;
    }
    /**
     * Returns the field which is referenced by this link.
     * @return The linked field. Can be null
     */
    public DataField2 getLinkedField() {
        return this.linkedField;
    }
    /**
     * Sets the source field for this link.
     */
    void setSourceField(DataField2 sourceField) {
        this.sourceField = DataField2.replaceReference( this.sourceField, sourceField, this );
    }
    /**
     * Sets the linked field for this link.
     */
    void setLinkedField(DataField2 linkedField ) {
        // A linked field that is the parameter field is stored directly, without replaceReference.
        if( this.parameterField == linkedField ){
            this.linkedField = this.parameterField;
        }
        else {
            this.linkedField = DataField2.replaceReference(this.linkedField, linkedField, this );            
        }
        // update the field selector based on the linked field
        this.fieldSelector = ( this.linkedField == null ? 
            ReportObjectType.NONE : this.linkedField.getObjectType() );
    }
    /** Sets the parameter field in the sub-report for this link. */
    void setParameterField(ParameterFieldDefinition parameterField ) {
        this.parameterField = (ParameterFieldDefinition) DataField2.replaceReference( this.parameterField, parameterField, this );
    }


    
    /**
     * Checks that the source field and the parameter field of this link are set.
     * Logs a debug message if the parameter is not found in its report.
     * @return The parameter field and source field are not null.
     */
    boolean isLinked()  {

        // Both the source and parameter fields must be set.
        if( this.sourceField == null || this.parameterField == null ){
            return false;
        }

        ReportDefinition sub =
            parameterField.getFieldDefinitions().createRecordSet();

        boolean foundItself =
            sub.contains( parameterField );
        
        if( !foundItself && LOG.isDebugEnabled() ){
            LOG.debug( "Warning: ParameterLinkItem is not linked for this Subreport: " +
            			sub.getSubreport().getSubreportName() );
        }
        
        // Returns true even when the parameter is not found in its report. That case is only
        // logged at debug level.
        return true;
    }

    /**
     * Locates the parameter field and the linked field of this link in the
     * field definitions of the given document.
     * @param parent the document whose fields are searched
     */
    void resolveLinks( ReportDocument parent )  {

        // parameterIndex comes from readLinks or readFromReader and is resolved against the given
        // document here.
        FieldItem parentFields = (FieldItem)parent.getContext().getObjectFactory();
        setParameterField(parentFields.getChildAt(this.parameterIndex));
        
        DataField2 linkedField = null;

        // Without a field selector, look the linked field up by name.
        if( fieldSelector == ReportObjectType.NONE ){
            linkedField = findLinkedField( parent.getContext() );
            
            // If the lookup by name finds nothing, the current linked field is kept.
            if( linkedField != null ) {
            	setLinkedField(linkedField);
            }
        }
        else {
            // With a selector set, the stored index must still resolve, or the assertion fails.
            linkedField = parentFields.findField( fieldSelector, fieldIndex );
            Assertions.check(linkedField != null);
            setLinkedField(linkedField);
        }

    } 

    /**
     * Finds the field named by the parameter field, if the parameter
     * field's name does not contain the source field's name.
     */
    private DataField2 findLinkedField( ReportDefinition subreport ) {

        // Requires sourceField to be set. A parameter whose full name contains the source's full
        // name gives null. For example, "Pm-Orders.Amount" contains "Orders.Amount".
        String sourceFieldName = sourceField.getFullName();
        Assertions.check( this.parameterField != null );

        if( this.parameterField != null && this.parameterField.getFullName().indexOf(sourceFieldName) == -1){
            // Our parameter field does not match our source. This
            //  *may* be a link to another field in the
            //  main report. See if we can match for that
            return findFieldByName( subreport, this.parameterField.getFullName() );
        }
        return null;
    }
    private DataField2 findFieldByName( ReportDefinition reportDef, String name ) {

        // A null or empty name matches nothing.
        if( name == null || name.length() == 0){
            return null;
        }

        DataField2 match = null;
        FieldItem fields = (FieldItem) reportDef.getObjectFactory();

        // do we have a A1.B1?
        String brokenName[] = StringUtil.split(name,".",2);
        // A name with a table prefix is tried as a database field before any other kind.
        if( brokenName.length == 2) {
            // check for database field
            String table = brokenName[0];
            String column = brokenName[1];
            // A failed database lookup is ignored so that the search goes on with charts,
            // formulas, summaries and parameters, in that order. The first exact full-name match
            // wins.
            try {
                
            	match =
                    fields.loadTable( table + "." + column );
                if( match != null ) {
                    return match;
                }
            }
            catch( ReportDefinitionException2 badLookup ) {
            }
        }
        
        // check chart
        int chartItems = fields.getColumnCount();
        for( int index = 0; index < chartItems; ++index ) {
            ChartItemRef refItem = fields.getFieldAt(index);
            if( name.equals( refItem.getFullName() ) ) {
                return refItem;
            }
        }
        // check formula
        int formulas = fields.flagsFor(false, false);
        for ( int index = 0; index < formulas; ++index ){
            DataField ref = fields.createFieldLink(index, false, false);
            if( name.equals(ref.getFullName()) ){
                return ref;
            }
        }
        // check summary
        int summaries = fields.getFieldCount();
        for (int index = 0; index < summaries; ++index ){
            GroupNameField group = fields.getSortAt(index);
            if( name.equals(group.getFullName())){
                return group;
            }
        }
        // check parameter
        int parameters = fields.getIndex();
        for( int index = 0; index < parameters; ++index) {
            ParameterFieldDefinition parm = fields.getChildAt( index );
            if( name.equals(parm.getFullName())){
                return parm;
            }
        }
        return null;
    }

	/**
	 * Requires a chart item reference whose group area has at least one section. The code of the
	 * first section is used.
	 */
	private SectionCode getSummaryFormat(DataField2 field)
	{
        Assertions.check(field != null && field.isSummary());
       	GroupArea ga = ((ChartItemRef)field).getGroupArea();
        Assertions.check(ga != null && ga.getSectionCount() > 0);
        ReportSection sec = ga.getSection(0);
        Assertions.check(sec != null);
        
		return sec.getSectionCode();
	}
	
    /**
     * Requires parameterField and sourceField to be set. parameterIndex and fieldIndex are
     * refreshed from the current definitions before they are written.
     */
    void writeLinks( ArchiveWriter stream )
        throws SaveLoadException, ArchiveException
	{
        stream.startRecord( 262, 1792, 1 );

		// Save off the parameter item index
        this.parameterIndex = this.parameterField.getParameterIndex();
        stream.writeInt( this.parameterIndex );

        // Save off the source field
        this.sourceField.getFieldDefinitions().writeField( sourceField, stream );

        // A linked field that is missing or no longer found is written as deleted.
        boolean sourceLinkedItemIsDeleted = this.linkedField == null;
        // A linked field that is no longer in its definitions (index -1) is written as deleted
        // instead of failing.
        if( this.linkedField != null){
        	
        	this.fieldIndex = ((FieldItem)linkedField.getFieldDefinitions()).indexOf(linkedField);
            
            if( this.fieldIndex == -1 ) {
                sourceLinkedItemIsDeleted = true;
              
            }
        }
        stream.writeBoolean( sourceLinkedItemIsDeleted );
        
        if( !sourceLinkedItemIsDeleted ) {
        	// store chart / field index
            if( this.fieldSelector == ReportObjectType.NONE ){
                // -1 stands for NONE, and readLinks maps any negative selector back to NONE.
                stream.writeInt( -1 );
            }
            else {
                stream.writeInt( this.fieldSelector.getValue() );
            }
            
        	this.fieldIndex = ((FieldItem)this.linkedField.getFieldDefinitions()).indexOf(this.linkedField);

        	Assertions.check( this.fieldIndex != -1, "Field definition not found");
        	if( this.fieldIndex == -1 )
        	{
				throw new SaveLoadException( 
					ReportDefinitionResources.getFactory(), "FailedToStoreFieldDefByIndex" );        		
        	}
        	stream.writeInt( this.fieldIndex );        	
        }
        
        stream.endRecord(); // end record
    }
 /**
  * Factory method to read the state of a SubreportLink from a stream.
  *
  * @param stream
  * @return A SubreportLink object
  * @exception SaveLoadException
  * @exception ArchiveException
  */
    static SubreportLink read( ArchiveReader stream,
        ReportDefinition parent )
        throws SaveLoadException, ArchiveException
    {
        SubreportLink link = new SubreportLink();
        link.readLinks( stream, parent );
        return link;
    }
    
    private void readLinks( ArchiveReader stream,
                     ReportDefinition parent )
      throws SaveLoadException, ArchiveException {

        // Mirrors writeLinks. The linked field is not resolved here: only the selector and index
        // are kept, for resolveLinks.
        stream.startRecord( 262, 1792, 101 );

        // 1) read the cross reference to the parameter field
        this.parameterIndex = stream.readInt();
        
        // 2) read the source field
        Assertions.check( this.sourceField == null );

        // Allowed only on a fresh link whose source field is still null.
        this.setSourceField( parent.getObjectFactory().readField( stream ) );

        // 3) read the cross reference for the linked field
    	if(!stream.readBoolean()) // linked field not deleted
    	{   		 
            int fieldSelect = stream.readInt();
            
    		// If the deleted flag was set, this block is skipped, so fieldSelector stays NONE and
    		// fieldIndex stays 0.
    		if( fieldSelect < 0 ){
                this.fieldSelector = ReportObjectType.NONE;
            }
            else {
                this.fieldSelector = ReportObjectType.fromValue( fieldSelect );
            }
            // now get the index
            this.fieldIndex = stream.readInt();    		
        }
        
    	stream.endRecord(); //end record
    	
        return;
    }
    
    /**
     * Unlike writeLinks, this adds a section code when the source is a chart item reference, and a
     * linked field must be found, with no deleted fallback.
     */
    void writeLinkMetadata( ArchiveWriter metadata )
    throws SaveLoadException, ArchiveException{
        
        Assertions.check(this.parameterField != null);

        // Save off the parameter item index
        this.parameterIndex = this.parameterField.getParameterIndex();
        metadata.writeInt( this.parameterIndex );

        // The reader needs this flag to know whether a section code follows, before it reads the
        // source field.
        boolean hasSectionCode = false;
        
        if( this.sourceField.isSummary() ){
        	hasSectionCode = true;          
        }
        
        metadata.writeBoolean( hasSectionCode );
        
		// If the section code exists, write it 
        if( hasSectionCode )
		{
			SectionCode sectionCode = this.getSummaryFormat(this.sourceField);
			Assertions.check( sectionCode != null );
			sectionCode.writeKind( metadata );
		}
		
        this.sourceField.writeReference( metadata );

        boolean sourceLinkedItemIsDeleted = this.linkedField == null;
        
        metadata.writeBoolean( sourceLinkedItemIsDeleted );
        
        if(!sourceLinkedItemIsDeleted ){
            if( this.fieldSelector == ReportObjectType.NONE ){
                metadata.writeInt( -1 );
            }
            else {
                metadata.writeInt( this.fieldSelector.getValue() );
            }

            this.fieldIndex = ((FieldItem)this.linkedField.getFieldDefinitions()).indexOf(this.linkedField);

            Assertions.check( this.fieldIndex >= 0 );	
            metadata.writeInt(this.fieldIndex);
        }
    }

	/**
	 * Reads in the order writeLinkMetadata writes: parameter index, section code flag, optional
	 * section code, source field, deleted flag, selector and index.
	 */
	public void readFromReader(ArchiveReader metadata, FieldItem fields) throws SaveLoadException, ArchiveException
	{
        // Read the parameter item index
		this.parameterIndex = metadata.readInt();

		// 2) read the source field
		Assertions.check(this.sourceField == null);

		boolean hasSectionCode = metadata.readBoolean();
		ReportSection sec = null;
		if (hasSectionCode == true)
		{
			// Filled from the metadata by readFields before it is used to find the section.
			SectionCode sectionCode = new SectionCode(null, 0);
			sectionCode.readFields(metadata);
			ReportDefinition definition = fields.createRecordSet();
			Assertions.check(definition != null);
			sec = definition.getSection(sectionCode);
		}	
		// sec is null when no section code was written.
		this.setSourceField(fields.readObject(metadata, sec));

		// 3) read the cross reference for the linked field
		if (!metadata.readBoolean())
		{
			int fieldSelect = metadata.readInt();
			if (fieldSelect < 0)
			{
				this.fieldSelector = ReportObjectType.NONE;
			}
			else
			{
				this.fieldSelector = ReportObjectType.fromValue(fieldSelect);
			}
			// now get the index
			this.fieldIndex = metadata.readInt();
		}
	}
}
