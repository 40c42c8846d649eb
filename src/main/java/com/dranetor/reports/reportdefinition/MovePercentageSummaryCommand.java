package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Command that moves a percentage summary field to another summary index.
 * 
 */
class MovePercentageSummaryCommand extends ReportCommand 
{
    /**
     * targetIndex is never negative, because create rejects negative values.
     */
    private int targetIndex;
    private int maxValue;      // the largest index of the summary
    private int currentIndex;  // the index at which this field is currently located (post do/redo)
    private int minValue;      // the smallest index of the summary


    /**
     * Static method for creating a new MovePercentageSummaryCommand.
     * 
     * @param rpdoc         			ReportDocument
     * @param percentageField  			a FieldObject2, expected to contain a ChartItemRef.  non-null.
     * @param indexToSummarize			the index value to move to
     *
     * @return the appropriate MovePercentageSummaryCommand
     * @throws InvalidArgumentException
     *         if any of the arguments are invalid.  
     */
    static ReportCommandBase create( ReportDocument rpdoc, FieldObject2 percentageField, int indexToSummarize )
            throws InvalidArgumentException
    {

        // These checks run before construction, so the constructor never sees a null document or
        // field.
        if ( ( rpdoc == null ) || ( percentageField == null ) || ( indexToSummarize < 0 ) )
            throw new InvalidArgumentException(); // no resource message here

        ReportCommand cmd = new MovePercentageSummaryCommand( rpdoc, percentageField, indexToSummarize );

        // validate runs here so that a field whose data field is not a ChartItemRef fails at
        // creation rather than later in execute.
        cmd.validate();
        return cmd;
    }


    private MovePercentageSummaryCommand( ReportDocument rpdoc, 
                                          FieldObject2 percentageField,
                                          int indexToSummarize)
    {
        super( rpdoc, "MovePercentageSummaryCommand", percentageField);
    		targetIndex = indexToSummarize;
            // A value of -1 marks that execute has not run yet; the assertion in execute relies on
            // it.
            currentIndex = -1;
    }


    /**
     * Returns true; this command is undoable.
     *
     * @return true
     */
    public boolean canUndo()
    {
        return true;
    }


    /**
     * Checks to see if the field being moved is actually a chart summary field.
     *
     * @throws InvalidArgumentException if the field is not a chart summary field
     */
    public void validate()
		throws InvalidArgumentException
    {
        super.validate();

        if ( ! ( ((FieldObject2)getTarget()).getDataField() instanceof ChartItemRef ) )
            throw new InvalidArgumentException( ReportDefinitionResources.getFactory(), "InvalidFieldDefinition" );
    }


    /**
     * Validates the field and computes the index values used by redo() and undo().
     *
     */
    protected void setup() throws CrystalException
    {
        validate();

        ChartItemRef summary = (ChartItemRef)((FieldObject2)getTarget()).getDataField();

        maxValue = summary.getMaxIndex();
        minValue = summary.getMinIndex();

        Assertions.check( maxValue >= minValue );
        Assertions.check( currentIndex == -1 );   // setup() should only be used once
		Assertions.check( targetIndex >= 0 );     // this is checked in create()

        // Example: with min 3 and target 5, current stays 3. With min 5 and target 2, current
        // becomes 1. With target 0, current becomes -1 and is clamped to 0 below.
        currentIndex = minValue;
        
        // Move to lowest index value for the summary unless the target index is not
        // above the minimum value for the current summary.
        if ( currentIndex >= targetIndex )
        {
            currentIndex = targetIndex-1;
        }

        // cannot move below index of zero
        if ( currentIndex < 0 ) currentIndex = 0;
        
    }


    /**
     * Applies the target index to the field.
     *
     * @throws CrystalException if the field cannot be changed.
     */
    protected void perform() throws CrystalException
    {
        // targetIndex is the group level the summary moves to, and currentIndex the level of the
        // total it is a percentage of.
        applyPercentage( targetIndex, currentIndex );
    }


    /**
     * Restores the field using the old maxValue and minValue.
     *
     * @throws CrystalException if the field cannot be changed.
     */
    protected void undo() throws CrystalException
    {
		// undo uses the indices captured in execute, so execute must run before undo.
		applyPercentage( maxValue, minValue );
    }


	/**
	 * Both the context and its object factory must be non-null.
	 */
	private void applyPercentage( int fromValue, int toValue )
	{
		ReportContext2 ctx = getModel();
		Assertions.check( ctx != null );
		ReportObjectFactory rof = ctx.getObjectFactory();
		Assertions.check( rof != null );

		FieldObject2 rpt = (FieldObject2)getTarget();
		DataField2 df = rpt.getDataField();
		Assertions.check( df instanceof ChartItemRef );
		ChartItemRef lis = (ChartItemRef)df;
		
		// The data field is replaced by a new summary field taken at level fromValue, a percentage
		// of the total at level toValue (a plain summary where the range is one level). Operation,
		// running flag, parameter and fields are copied from the current ChartItemRef.
		rpt.setDataField( 
				rof.createSummary( 
						lis.getSummaryOperation(),
						lis.isRunning(),
						lis.getSummaryParameter(),
						lis.getSummarizedField(),
						lis.getSecondaryField(),
						( fromValue == 0 ) ? null : ctx.getAreaAtLevel( fromValue ),
						( toValue < fromValue ) ? ctx.getAreaAtLevel( toValue ) : null
				)
		);
		
		// trigger re-layout
		getModel().notifyChanged();
	}
}
