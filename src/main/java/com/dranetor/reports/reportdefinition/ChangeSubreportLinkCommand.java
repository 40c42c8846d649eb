package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaInfo;

/**
 * Moves a subreport link to a different main report field. It also updates the link formula's type
 * and the main report link formulas, each through its own sub-command.
 */
public class ChangeSubreportLinkCommand extends ValueFormatter
{
	private ChangeFormulaCommand oldFormula = null;
	private LinkFormulaCommand      newFormula   = null;
	
	public static Command create(ReportDocument rd,
                                            ParameterFieldDefinition link,
                                            DataField2 linkTarget,
                                            DataField2 linkSource,
                                            ReportDocument subreportDoc)
        throws CommandException
	{
		// The explicit check below still throws when assertions are off. linkSource may be null
		// and is not checked.
		Assertions.check((rd != null) && (link != null) && (linkTarget != null) && (subreportDoc != null));

		ValueFormatter cmd = null;
		
		if( (rd == null) || 
            (link      == null) || 
            (linkTarget == null) || 
            (subreportDoc == null))
		{
			throw new CommandException();
		}
		else
		{
			cmd = new ChangeSubreportLinkCommand(rd, link, linkTarget, linkSource, subreportDoc);
			cmd.validate();
		}

		return cmd;
	}

	private ChangeSubreportLinkCommand(ReportDocument rd,
                                                           ParameterFieldDefinition link,
                                                           DataField2 linkTarget,
                                                           DataField2 linkSource,
                                                           ReportDocument subreportDoc)
	{
		super(rd, "ChangeSubreportLinkCommand", link.getFieldName(), linkTarget, linkSource,
                    subreportDoc);
	}

	/**
	 * Sub-commands are disposed and cleared before the base, so nothing is disposed twice.
	 */
	protected void dispose()
	{
		if(newFormula != null)
		{
			newFormula.dispose();
			newFormula = null;
		}

		if(oldFormula != null)
		{
			oldFormula.dispose();
			oldFormula = null;
		}
		
		super.dispose();
	}
	
	/**
	 * Computes the commands that update the link formulas of the main report when the
	 * subreport link moves to the given field. A command is only created when the
	 * formula text changes.
	 * @param linkTarget the main report field
	 * @throws CommandException cannot create the formula
	 */
	private void updateFormulas( DataField2 linkTarget)
			throws CommandException
	{
		// Four cases follow: link removed, link added, link moved between formulas, and link
		// changed within one formula. A formula command is created only when the generated text
		// differs from the current text.
		oldFormula = null;
		linkFormulaCommand = null;

		SubreportObject subreport = getSubreportObject();
		if (subreport == null)
		{
			return;
		}
		ReportContext2 subreportDef = subreport.getSubreportDefinition();

        Assertions.check(subreportDef != null);
        
    	DataField2 oldlink = subreport.findLink(getLinkField().getLinkKey()).getLinkedField();

		// This also covers both being null, so removing a link that never existed does nothing.
		if ((oldlink == linkTarget))
		{
			return;
		} // no change.

		ReportContext2 reportContext = reportDocument.getContext();
		Assertions.check(reportContext != null);
		
		DataField oldMainReportField = null;
		DataField newMainReportField = null;

		if ( oldlink != null )
		{
            // A group-level field uses the group selection formula. Any other field uses the record selection formula.
            oldMainReportField = oldlink.isGroupLevel() ?
            reportContext.getSecondaryField() : 
            reportContext.getPrimaryField();

		}
		if (linkTarget != null )
		{
			newMainReportField = linkTarget.isGroupLevel() ? 
            reportContext.getSecondaryField() :
            reportContext.getPrimaryField();
				
		}

		if (linkTarget == null )
		{
			// the link is removed
			String newFormulaText = buildRemovedLinkFormula(oldMainReportField, oldlink);

			if ( newFormulaText.equals(oldMainReportField.getFormulaText()) )
			{
				linkFormulaCommand = null;
			}
			else
			{
				linkFormulaCommand = (ChangeFormulaCommand)ChangeFormulaCommand.create(reportDocument,
										   oldMainReportField,
										   newFormulaText,
										   FormulaInfo.Syntax.crystalSyntax,
										   oldMainReportField.getFormulaOptions());
			}
		}
		else if (oldlink == null)
		{
			// a new link is added
			String newFormulaText = buildAddedLinkFormula(newMainReportField,linkTarget);
			
			if ( newFormulaText.equals(newMainReportField.getFormulaText()) )
			{
				linkFormulaCommand = null;
			}
			else
			{
				linkFormulaCommand = (ChangeFormulaCommand)ChangeFormulaCommand.create(reportDocument,
										   newMainReportField,
										   newFormulaText,
										   FormulaInfo.Syntax.crystalSyntax,
										   newMainReportField.getFormulaOptions());
			}
		}
		else 
		{
			// If the old and new links use different formulas, the old one gets the text with the
			// link removed and the new one gets the text with the link added.
			if ( newMainReportField != oldMainReportField)
			{
				// reset the formula of the old field; kept so that it can be
				// reverted when this command is undone
				String oldFormulaText = buildRemovedLinkFormula(oldMainReportField,oldlink);

				if ( oldFormulaText.equals(oldMainReportField.getFormulaText()) )
				{
					oldFormula = null;
				}
				else
				{
					oldFormula = (ChangeFormulaCommand)ChangeFormulaCommand.create( reportDocument,
                                                        oldMainReportField,
                                                        oldFormulaText,
                                                        FormulaInfo.Syntax.crystalSyntax,
                                                        oldMainReportField.getFormulaOptions());
				}

				String newFormulaText2 = buildAddedLinkFormula(newMainReportField, linkTarget);
	
                // create a new formula for new link
				if ( newFormulaText2.equals(newMainReportField.getFormulaText()) )
				{
					linkFormulaCommand = null;
				}
				else
				{
					linkFormulaCommand = (ChangeFormulaCommand)ChangeFormulaCommand.create(reportDocument,
												 newMainReportField,
												 newFormulaText2,
												 FormulaInfo.Syntax.crystalSyntax,
												 newMainReportField.getFormulaOptions());
				}
			}
			else 
			{
				// both links use the same formula, regenerate its text for the new field
				String newFormulaText = buildChangedLinkFormula( newMainReportField, oldlink,  linkTarget );
				
				if ( newFormulaText.equals(newMainReportField.getFormulaText()) )
				{
					linkFormulaCommand = null;
				}
				else
				{
					linkFormulaCommand = (ChangeFormulaCommand)ChangeFormulaCommand.create(reportDocument,
												 newMainReportField,
												 newFormulaText,
												 FormulaInfo.Syntax.crystalSyntax,
												 newMainReportField.getFormulaOptions());
				}
			}
		}
	}

	/**
	 * Creates the command that gives the link formula the value type of the
	 * given subreport field.
	 */
    private static LinkFormulaCommand createFormula(ParameterFieldDefinition link,
                                                           DataField2 subreportField,
                                                           ReportDocument rd)
		throws CommandException
	{
		ValueType valueType = subreportField.getValueType();
		
		// string kinds all map to the one string type
		if(valueType.isStringType())
		{
			valueType = ValueType.STRING;
		}
        
        LinkFormulaCommand newFormula = (LinkFormulaCommand)LinkFormulaCommand.create(rd,
					 						link,
					 						link.getFieldName(),
					 						valueType);
        return newFormula;
	}
        
	
	public void validate() throws InvalidArgumentException
	{
		super.validate();

        FieldValidator.checkSubreportField(reportDocument.getContext(), getSubreportObject(), parameterName);
        
		LinkHelper.refreshField(getDocument(), parameter);
    }

    /**
     * Creates the formula commands and saves them in the command so that a redo
     * doesn't have to create them again.
     * @throws CrystalException
     */
	protected void setup() throws CrystalException
	{
        // Sub-commands are built and captured here, before the base state is captured, so redo can
        // replay them without creating them again.
        validate();
        
		ParameterFieldDefinition link = getLinkField();
		Assertions.check(link != null);
                
        ValueType linkType = link.getValueType();
        
        FieldItem objectFactory = getMainReportFields();

        Assertions.check(objectFactory != null);
        
        // the field we are changing from
        DataField2 oldDest = objectFactory.findField(parameter);
        Assertions.check(oldDest != null);
        
        ValueType oldType = oldDest.getValueType();

        // Two different string kinds count as compatible, so no type-change command is made
        // between them.
        boolean typesCompatible = (linkType == oldType) || (linkType.isStringType() && oldType.isStringType());

        // the link formula has to follow the type of the field
        if ( link.isFormulaField() &&
            !typesCompatible )
        {
            newFormula = createFormula(link, objectFactory.findField(parameter), reportDocument);
            newFormula.setup();
        }

        // the field we are changing to
        objectFactory = getSubreportFields();
        Assertions.check(objectFactory != null);
        DataField2 newLinkField = objectFactory.findField(linkField);
        updateFormulas(newLinkField);

    	super.setup();
	}

	protected void redo() throws CrystalException
	{
		validate();
		
		// The sub-commands run before the base redo. undo runs the base first and then the
		// sub-commands in reverse order.
		if ( newFormula != null )
		{
			newFormula.redo();
		}
		
		if ( oldFormula != null )
		{
			oldFormula.redo();	
		}
		super.redo();

	}

	protected void undo() throws CrystalException
	{
		super.undo();
		
		if ( oldFormula != null )
		{
			oldFormula.undo();	
		}

		if ( newFormula != null )
		{
			newFormula.undo();
		}	
	}

	/**
	 * Sub-commands are performed before the base changes the link.
	 */
	protected void perform() throws CrystalException
	{
		if ( newFormula != null )
		{
			newFormula.perform();
		}
		
		if ( oldFormula != null )
		{
			oldFormula.perform();	
		}
		super.perform();
	}	
}
