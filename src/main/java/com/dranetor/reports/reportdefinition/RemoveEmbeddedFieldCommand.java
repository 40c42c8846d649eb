package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;

/**
 * Removes one embedded field from a text object. This class defines no undo of its own.
 */
public class RemoveEmbeddedFieldCommand extends TextObjectCommand
{
	private RemoveEmbeddedFieldCommand(ReportDocument rd,
                                       TextObject textObject,
                                       ReportObject2 embeddedField,
                                       boolean removeOnUndo)
	{
		super(rd,
              "RemoveEmbeddedFieldCommand",
              textObject, embeddedField, removeOnUndo);
	}


	/**
	 * Create a command to remove an embedded field from the TextObject.
	 * @return the command that can remove the field from the text object
	 * @throws CommandException if the reportDocument, textObject or embeddedField arguments are null.
	 */
    public static Command create( ReportDocument rd,
                                          TextObject textObject,
                                          ReportObject2 embeddedField,
                                          boolean removeOnUndo)
        throws CrystalException
	{
		// All three object arguments are required. removeOnUndo is passed through unchecked.
		if( ( embeddedField == null ) ||
            ( rd         == null ) ||
            ( textObject == null) )
		{
			throw new CommandException();
		}

		return new RemoveEmbeddedFieldCommand( rd,
                                               textObject, 
                                               embeddedField, 
                                               removeOnUndo);
	}



	protected void perform() throws CrystalException
	{
      ( (TextObject) getTarget() ).removeEmbeddedField( getTargetElement() );
	}
}
