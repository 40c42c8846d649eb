/*
 * Moves a report object to another position in its section's object order, and back again on undo.
 * The object is remembered by name and looked up again in validate and setup, and both refuse a
 * locked or read-only object. setup also records the section index and the object's current index,
 * which perform and undo then use.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;

public class MoveObjectOrderCommand extends ReportCommandBase 
{
	protected int sectionIndex = -1;
	
	protected int originalIndex= -1;
    protected final String objectName;
	protected int targetIndex = -1;

	public static Command create(	ReportDocument rd, 
							ReportObject reportObject, 
							int targetIndex) throws CommandException
	{
		// A negative targetIndex fails here; an index past the end of the section is caught only
		// later, in validate.
		if ((rd == null) || (reportObject == null)  || (targetIndex < 0))
		{
			throw new CommandException();
		}
	    return new MoveObjectOrderCommand(rd, reportObject,targetIndex);
	}
	
	private MoveObjectOrderCommand(ReportDocument rd, 
							ReportObject reportObject, 
							int targetIndex)	{
        super(rd,"MoveObjectOrderCommand");
	    this.objectName = reportObject.getName();
		this.targetIndex = targetIndex;
	}
	
	/**
	 * targetIndex must be below the object count of the object's section, so with three objects
	 * only 0, 1 and 2 pass.
	 */
	public void validate() throws CommandException {
	    // make sure object is still valid
        ReportObject target = (ReportObject)(getDocument().findObjectByName(objectName));
        if (target == null) 
            throw new CommandException(ReportDefinitionResources.getFactory(),
                    "ReportObjectError");
        
        // make sure the target index is valid (i.e. less than number of objects)
        if (targetIndex >= target.getParentSection().getObjectCount())
            throw new CommandException();
        
        // these objects can't be moved
        if(target.isLocked() || target.isReadOnly()) 
    		throw new CommandException(ReportDefinitionResources.getFactory(),"MoveObjectOrderError");
	}
    
    protected void setup() throws CrystalException 	
	{
        ReportObject target = (ReportObject)(getDocument().findObjectByName(objectName));
        // these objects can't be moved
        if(target.isLocked() || target.isReadOnly()) 
    		throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),"MoveObjectOrderError");
                
        // remember the section and the current position of the object
        ReportSection currentsection = target.getParentSection();
        sectionIndex = indexOf(currentsection);
    	originalIndex= currentsection.indexOfObject(target);
	}

    protected void perform() throws CrystalException 
	{	
	    // If setup recorded originalIndex 0 and targetIndex is 2, perform calls setObjectIndex
	    // with the object at 0 and 2, and undo calls it with the object now at 2 and 0.
	    moveObjectTo(originalIndex, targetIndex);
	}
	
	public boolean canUndo() 
	{
		return true;
	}
	
	protected void undo() throws CrystalException 
	{
	    moveObjectTo(targetIndex,originalIndex);
	}

    // move the object at index to targetIndex
    private void moveObjectTo(int index, int targetIndex) throws ReportDefinitionException
    {
	    // Looks up the object by position in the section recorded in setup, and fails with
	    // ReportObjectError when none is found there.
	    ReportObject ro = this.getFieldAt(sectionIndex).getObject(index);
	    if (ro == null) {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),
                    "ReportObjectError");
	    }
	    getModel().setObjectIndex(ro,targetIndex);
    }
	
	
}
