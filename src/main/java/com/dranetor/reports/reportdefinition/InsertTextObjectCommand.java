package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

/**
 * <p>Command Manager for inserting a text object into a report.</p>
 *
 * <p>Persistance is not required for this class, since only one instance
 * of a command is ever active on the command stack at a time.</p>
 *
 */
public class InsertTextObjectCommand extends InsertObjectCommand
{
    /**
     * Names the command in log calls and is passed to the superclass as the command name. LOG's
     * category is built from it.
     */
    private static java.lang.String COMMAND_NAME = "InsertTextObjectCommand";

    // logger for debug and trace logging
    //
    private static Logger LOG = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + COMMAND_NAME);

    // Initial text 
    private String initialText;

    /**
     * The factory method used to create a new instance of this
     * ReportCommand.
     *
     * @param theReportDoc The ReportDocumentBase which is the context of the command.
     * @param section The section to which the new text object belongs.
     * @param contentRect The bounds of the text object in the report document.
     * @return The new instance of the command.
     * @exception com.dranetor.reports.common.CommandException Invalid or NULL parameters.
     */
    public static Command createInsertText(
        ReportDocument theReportDoc,
        ReportSection section,
        Bounds contentRect)
        throws com.dranetor.reports.common.CommandException
    {
        // The argument strings are built only when info logging is on, so the concatenation costs
        // nothing otherwise.
        if (LOG.isEnabledFor(infoLevel))
        {
            Object[] args = new Object[] {
                "section=" + section,
                "contentRect=" + contentRect };
                CommandLog.logEnterExitWithArgs(
                    LOG,
                    infoLevel,
                    COMMAND_NAME,
                null,
                true,
                theReportDoc,
                args);
        }

        // Delegates with an empty object name. This enter/exit log pair wraps the nested pair
        // written by createNamedInsertText.
        Command command = createNamedInsertText(theReportDoc,
                                                section, contentRect, "");
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logEnterExitWithArgs(
                LOG,
                infoLevel,
                COMMAND_NAME,
                command,
                false,
                theReportDoc,
                null);
        }
        return command;
    }

    /**
     * The alternate factory method used to create a new instance of this
     * ReportCommand.  This version is used when the caller wants to
     * set the name of the object at the time of creation.
     *
     * @param theReportDoc The ReportDocumentBase which is the context of the command.
     * @param section The section to which the new text object belongs.
     * @param contentRect The bounds of the text object in the report document.
     * @param objectName The name of the new text object.
     * @return The new instance of the command.
     * @exception com.dranetor.reports.common.CommandException Invalid or NULL parameters.
     */
    public static Command createNamedInsertText(
        ReportDocument theReportDoc,
        ReportSection section,
        Bounds contentRect,
        String objectName)
        throws com.dranetor.reports.common.CommandException
    {
        if (LOG.isEnabledFor(infoLevel))
        {
            Object[] args = new Object[] {
                "section=" + section,
                "contentRect=" + contentRect,
                "objectName=" + objectName };
                CommandLog.logEnterExitWithArgs(
                    LOG,
                    infoLevel,
                    COMMAND_NAME,
                    null,
                    true,
                    theReportDoc,
                    args);
        }
        // A null initial text makes createObject create an empty text object.
        Command command = createInsertTextObject(theReportDoc,
                                                section,
                                                contentRect,
                                                objectName,
                                                null );
        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logEnterExitWithArgs(
                LOG,
                infoLevel,
                COMMAND_NAME,
                command,
                false,
                theReportDoc,
                null);
        }
        return command;
    }

    /**
     * The alternate factory method used to create a new instance of this
     * ReportCommand.  This version is used when the caller has
     * set the name and contents of the object at the time of creation.
     *
     * @param theReportDoc The ReportDocumentBase which is the context of the command.
     * @param section The section to which the new text object belongs.
     * @param contentRect The bounds of the text object in the report document.
     * @param objectName The name of the new text object.
     * @param initialText_ The initial text of the text object.
     * @return The new instance of the command.
     * @exception com.dranetor.reports.common.CommandException Invalid or NULL parameters.
     */
    public static Command createInsertTextObject(
        ReportDocument theReportDoc,
        ReportSection section,
        Bounds contentRect,
        String objectName,
        String initialText_)
        throws com.dranetor.reports.common.CommandException
    {
        if (LOG.isEnabledFor(infoLevel))
        {
            Object[] args = new Object[] {
                "section=" + section,
                "contentRect=" + contentRect,
                "objectName=" + objectName,
                "initialText=" + CommandLog.quoteString(initialText_) };
                CommandLog.logEnterExitWithArgs(
                    LOG,
                    infoLevel,
                    COMMAND_NAME,
                    null,
                    true,
                    theReportDoc,
                    args);
        }

        // The assertion flags null arguments in debug runs. The check below still throws
        // CommandException when assertions are off.
        Assertions.check(theReportDoc != null && section != null && contentRect != null);

        InsertObjectCommand command = null;

        if (theReportDoc != null && section != null && contentRect != null)
        {
            command = new InsertTextObjectCommand(theReportDoc,
                                                  section,
                                                  contentRect,
                                                  objectName,
                                                  initialText_);
            // Any exception from validate goes to the factory's caller, and no exit log is written
            // in that case.
            command.validate();
        }
        else
        {
            throw new com.dranetor.reports.common.CommandException();
        }

        if (LOG.isEnabledFor(infoLevel))
        {
            CommandLog.logEnterExitWithArgs(
                LOG,
                infoLevel,
                COMMAND_NAME,
                command,
                false,
                theReportDoc,
                null);
        }
        return command;
    }

    /**
     * Construct a command.
     */
    private InsertTextObjectCommand(
        ReportDocument theModel,
        ReportSection section,
        Bounds contentRect,
        String objectName,
        String initialText_)
    {
        super(theModel, COMMAND_NAME, section, contentRect, objectName);
        // May be null or empty; createObject treats both the same way.
        initialText = initialText_;
    }

    /**
     * @see InsertObjectCommand#createObject
     */
    protected ReportObject createObject()
    throws CrystalException
    {
        TextObject textObject = null;
        // pool is the section found at the inherited sectionIndex. A null result is asserted against
        // but still passed on to the TextObject factories.
        ReportSection pool = getFieldAt(sectionIndex);
        Assertions.check(pool != null);

        // Null and empty text both use the plain create, so an empty string never becomes explicit
        // text content.
        if (initialText != null && initialText.length() != 0)
        {
            textObject = TextObject.createWithText(pool, initialText, null, null);
        }
        else
        {
            textObject = TextObject.create(pool);
        }
        return textObject;
    }

}
