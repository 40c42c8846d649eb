package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;

/**
 * A command that moves a grid object. This behaves as an undoable command;
 * i.e., the execute method, and then the undo and redo methods can be
 * invoked subsequently.
 * @see MoveObjectCommand
 */
class MoveGridObjectCommand extends MoveObjectCommand
{

    /**
     * Set only when execute moves the object into another area; undo, redo and dispose skip it
     * while it is null.
     */
    private ReportCommandBase subCommand;
    private boolean changesSection = false;

    
    /**
     * Factory method for MoveGridObjectCommand objects. The command is performed
     * before it is returned.
     * 
     * @param  document The document
     * @param  object   The object
     * @param  section  The section; must be a group section or a report header or footer
     * @param  position The position passed on to the move command
     * @param  changesSection    whether analysis objects are repositioned when the object ends up in another area.
     *
     * @return A MoveGridObjectCommand object
     * @throws com.dranetor.reports.common.InvalidArgumentException if an argument is null or the section is not allowed
     */
    public static MoveObjectCommand create(ReportDocument document, FieldObject object, ReportSection section, com.dranetor.reports.common.TwipPoint position, boolean changesSection)
                                 throws CrystalException
    {
        // make sure the command is valid
        if (document == null || object == null || section == null || position == null)
        {
            throw new com.dranetor.reports.common.InvalidArgumentException();
        }
        // Report headers and footers are allowed as well as group sections. Any other section is
        // rejected before a command exists, so nothing is performed.
        if (!section.isGroupSection() && !section.isReportHeader() && !section.isReportFooter())
        {
            throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), "InsertOnlyInGroupSectionOrReportHeaderFooters", "GridObject");
        }

        // create the object
        MoveObjectCommand command = new MoveGridObjectCommand(document, object, section, position, changesSection);

        // perform it
        command.execute();

        return command;
    }


    /**
     * Class constructor.
     * 
     * @param  document The document
     * @param  object   The object
     * @param  section  The section
     * @param  position The position passed on to the move command
     * @param  changesSection    whether analysis objects are repositioned when the object ends up in another area.
     *
     * @see   ReportCommandBase#ReportCommandBase
     */
    private MoveGridObjectCommand(ReportDocument document, FieldObject object, ReportSection section, com.dranetor.reports.common.TwipPoint position, boolean changesSection)
    {      
        // call super constructor
        super("MoveGridObjectCommand", document, object, section, position);
                
        // initialize instance data
        this.changesSection = changesSection;
        subCommand = null;

    }

    
    /**
     * Executes the command.
     *
     * @see   ReportCommandBase#execute
     */
    protected void perform() throws CrystalException
    {
        // call super.execute
        super.perform();

        // super.execute must run first: after the move, getSection() gives the destination, while
        // originalSection still names where the object came from.
        FieldObject object = (FieldObject)getTarget();

        ReportSection oldSection = getFieldAt(this.originalSection);
        ReportSection newSection = object.getSection();

        // Analysis objects are repositioned only when the caller asks for it and the move crosses
        // into a different area. Moves within one area leave subCommand null.
        if (changesSection && oldSection.getArea() != newSection.getArea())
        {
            // need to reposition analysis objects
            this.subCommand = RepositionAnalysisObjectsCommand.create(getDocument(), object, oldSection, newSection);
            this.subCommand.execute();
        }
    }


    /**
     * Undoes the command.
     *
     * @see   ReportCommandBase#undo
     */
    protected void undo() throws CrystalException
    {
        if (this.subCommand != null)
        {
            // Undo runs in reverse order. The analysis objects are restored while the object is
            // still in the new section, then the move itself is undone.
            this.subCommand.undo();
        }
        // call super.undo
        super.undo();

    }
    
    /**
     * Redoes the command.
     */
    protected void redo() throws CrystalException
    {
        // Redo keeps execute's order: first the move, then the repositioning.
        super.redo();
        if (subCommand != null)
        {
            this.subCommand.redo();
        }
    }

    protected void dispose()
    {
        if (subCommand != null)
        {
            this.subCommand.dispose();
            // Cleared so that a second dispose does not dispose the sub-command again.
            this.subCommand = null;
        }        
        super.dispose();
        
    }

}
