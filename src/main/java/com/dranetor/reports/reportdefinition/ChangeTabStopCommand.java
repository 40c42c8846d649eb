/*
 * Replaces the alignment and offset of one existing tab stop in one paragraph of a text object, as
 * an undoable command. create checks the arguments and builds the command, validateCommand
 * rechecks the paragraph and tab stop indexes against the current text and rejects a negative
 * offset, saveState reads the values the tab stop holds before the change, and perform and undo
 * write the new or the saved values through setTabStop at the same two indexes. When info logging
 * is enabled, each logged step writes one entry with true on entry and one with false on exit.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.Alignment;

import org.apache.log4j.Logger;

public class ChangeTabStopCommand extends ParagraphFormattingCommand
{

	private static String COMMAND_NAME ="ChangeTabStopCommand";
    private static Logger log
			= Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + COMMAND_NAME);

    /**
     * Both indexes address the tab stop by position, so perform and undo reach the intended tab
     * stop only while the paragraph and tab stop are still at those positions.
     */
    private int              paragraphIndex;
    private int tabStopIndex;

    private Alignment newAlignment;
    private int              newOffset;

    /**
     * Filled by saveState; until it runs they keep the Java defaults, null and 0.
     */
    private Alignment oldAlignment;
    private int              oldOffset;


	private ChangeTabStopCommand(	ReportDocument rd,
									TextObject textObj,
									int paragraphIndex,
									int tabStopIndex,
									Alignment alignment,
									int tabStopOffset, boolean removeOnUndo)
	{

		super(rd, COMMAND_NAME, textObj,removeOnUndo);
		Assertions.check( false, "this command doesn't maintain sorted order for tabstops in the paragraph. use InsertTabStopCommand instead");
		newAlignment = alignment;
		newOffset = tabStopOffset;
		this.paragraphIndex = paragraphIndex;
		this.tabStopIndex = tabStopIndex;
	}

    public static CrossTabCommand create(	ReportDocument rd,
                                            TextObject textObj,
                                            int paragraphIndex,
                                            int tabStopIndex,
                                            Alignment alignment,
                                            int tabStopOffset,
                                            boolean removeOnUndo )
        throws CommandException
	{
		// The argument array and its string concatenations are built only when info logging is on.
		if( log.isEnabledFor(infoLevel) )
		{
		Object[] args = 
		   {
			"textObj="+textObj,
			"paragraphIndex="+paragraphIndex,
			"tabStopIndex="+tabStopIndex,
			"newAlignment="+alignment,
			"newOffset="+tabStopOffset,
		   };
		   CommandLog.logEnterExitWithArgs( 
		   					log, infoLevel,
		   					COMMAND_NAME,
		   					null,
		   					true,
		   					rd,
		   					args);
		 }
		
		// Only a negative paragraphIndex is rejected here; tabStopIndex and the offset are checked
		// afterwards in validateCommand.
		if ((rd == null) || (textObj == null) || (alignment == null) || (paragraphIndex < 0))
		{
			throw new CommandException();
		}

		// create the command
		ChangeTabStopCommand cmd = new ChangeTabStopCommand(
													rd,
													textObj,
													paragraphIndex,
													tabStopIndex,
													alignment,
													tabStopOffset,
													removeOnUndo);

		// validate the command
		cmd.validateCommand();
                
         if( log.isEnabledFor(infoLevel) )
         {
           CommandLog.logEnterExitWithArgs( 
              log, infoLevel,
              COMMAND_NAME,
              cmd,
              false,
              rd,
              null);
         }
		return cmd;
	}

	/**
	 * Passes both indexes to ParagraphValidator against the current target, then rejects a
	 * negative offset such as -1 with InvalidTabStopOffset, while 0 and larger pass.
	 */
	public void validateCommand() throws CommandException
	{
		super.validate();
		TextObject textObject = (TextObject)
			(getTarget());

		// validate the paragraphNumber
		ParagraphValidator.validateParagraphNumber(
												paragraphIndex,
												(TextObject) textObject);

		// validate the tabStopNum
		ParagraphValidator.validateTabStop(
										paragraphIndex,
										tabStopIndex,
										(TextObject) textObject);

 		// make sure offset is not negative
		if (newOffset < 0)
		{
			throw new CommandException( ReportDefinitionResources.getFactory(),"InvalidTabStopOffset");
		}
	}

	void validateState() throws CrystalException
	{
		 if( log.isEnabledFor(infoLevel) )
		 {
		   CommandLog.logSetup(
				log, infoLevel,
				COMMAND_NAME,
				this,
				true,
				getDocument());
		 }

		validateCommand();
	}

	void saveState() throws CrystalException
	{
		// Reads the tab stop before perform changes it; undo writes these two values back, so this
		// has to run before perform.
		TabStop2 tsFormat = ((TextObject) (getTarget()))
										.getParagraphs()
										.getParagraph(paragraphIndex)
										.getTabStop(tabStopIndex);
		oldAlignment = tsFormat.getAlignment();
		oldOffset = tsFormat.getPosition();

		 if( log.isEnabledFor(infoLevel) )
		 {
		   CommandLog.logSetup(
				log, infoLevel,
				COMMAND_NAME,
				this,
				false,
				getDocument());
		 }

	}

	protected void perform() throws CrystalException
	{
		 if( log.isEnabledFor(infoLevel) )
		 {
		   CommandLog.logPerform(
				log, infoLevel,
				COMMAND_NAME,
				this,
				true,
				getDocument());
		 }

		// Checks the indexes again at perform time, because the text may have changed since the
		// command was created.
		validateCommand();

		((TextObject)getTarget()).getParagraphs().getParagraph(paragraphIndex).setTabStop(
											tabStopIndex,
											newOffset,
											newAlignment);
		 if( log.isEnabledFor(infoLevel) )
		 {
		   CommandLog.logPerform(
				log, infoLevel,
				COMMAND_NAME,
				this,
				false,
				getDocument());
		 }

	}

	protected void undo() throws CrystalException
	{
		 if( log.isEnabledFor(infoLevel) )
		 {
		   CommandLog.logUndo(
				log, infoLevel,
				COMMAND_NAME,
				this,
				true,
				getDocument());
		 }

		((TextObject)getTarget()).getParagraphs().getParagraph(paragraphIndex).setTabStop(
											tabStopIndex,
											oldOffset,
											oldAlignment);
		 if( log.isEnabledFor(infoLevel) )
		 {
		   CommandLog.logUndo(
				log, infoLevel,
				COMMAND_NAME,
				this,
				false,
				getDocument());
		 }

	}

}
