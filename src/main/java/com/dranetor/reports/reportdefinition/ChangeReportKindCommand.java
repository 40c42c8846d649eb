package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.enums.ReportKind;

/**
 * Changes the report kind in the supplied document to the given new kind,
 * stores the old kind
 * 
 */
public class ChangeReportKindCommand
		extends ReportCommandBase
{
	private ReportKind originalKind;
	private ReportKind newKind;

	private ChangeReportKindCommand( ReportDocument rd, ReportKind newKind  )
	{
		super(rd, "ChangeReportKindCommand");
		this.newKind = newKind;
	}

    /**
     * Create a <code>ChangeReportKindCommand</code> command
     * @return an ReportCommandBase instance
     * @throws CommandException if the command parameters are not in a valid state
     */
    public static ReportCommandBase create( ReportDocument rd, ReportKind newKind )
		throws CommandException
	{
		if( ( rd == null ) ||
			( newKind == null ) 
		)
	{
			throw new CommandException();
		}
		
		// A fixed report kind cannot be changed. This is checked only when the command is created,
		// not on redo.
		if ( rd.getContext().getReportKind() == ReportKind.fixed )
		{
		    throw new CommandException( ReportDefinitionResources.getFactory(),"InvalidTypeChange"); 
		}
		return new ChangeReportKindCommand( rd, newKind );
	}

    public boolean canUndo()
    {
        return true;
    }

	protected void setup() throws CrystalException
	{
		// The current kind is stored before redo changes it, so undo can put it back.
		this.originalKind = getModel().getReportKind();
	}

	protected void perform() throws CrystalException
	{
        getModel().setReportKind( this.newKind );
	}

	protected void undo() throws CrystalException
	{
        getModel().setReportKind( this.originalKind );
	}
}
