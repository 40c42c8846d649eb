package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ReportCommandException;
import com.dranetor.reports.common.ValidationException;

/**
 * Base for commands that act on a single section, which is held as an index.
 */
public abstract class SectionBoundCommand extends ReportCommandBase {

    //Section on which ReportCommand acts
    protected final int sectionIndex;

    /**
     * Create a new SectionBoundCommand instance.  This constructor should only be
     * called by subclass constructors.
     * @param reportDocument the ReportDocument affected
     * @param commandName a string identifying the command
     * @param section the ReportSection the command acts on
     */
    SectionBoundCommand(ReportDocument reportDocument, String commandName,
                        ReportSection section) {
        super(reportDocument, commandName);
        // Only the index is kept, and getSection looks the section up again each time it is
        // called.
        this.sectionIndex = indexOf(section);
    }

    /**
     *
     * Gets the section specified by the internal section index.
     *
     * @throws ValidationException if the section does not exist in reportDocument.
     */
    protected ReportSection getSection() 
    throws  ValidationException {
        ReportSection section = getFieldAt(sectionIndex);
        // A failed lookup throws with the index as the message argument instead of returning null.
        if (section == null) {
            throw new ValidationException (ReportDefinitionResources.getFactory(),
                                                   "SectionDoesNotExist",
                                                   new Integer(sectionIndex).toString());

        }
        return section;
    }

    /**
    * Checks that this ReportCommand is valid to be executed on its reportDocument
    * @throws ReportCommandException If section specified by private field sectionIndex does not exist.
    */
    @Override
    public void validate()
    throws ReportCommandException
    {
        try
        {
            getSection();
        }
        catch (ValidationException reportCommandValidationException)
        {
            // Wrapped so that validate reports through the ReportCommandException it declares.
            throw new ReportCommandException(reportCommandValidationException);
        }
    }

}//end public abstract class SectionBoundCommand extends ReportCommandBase
