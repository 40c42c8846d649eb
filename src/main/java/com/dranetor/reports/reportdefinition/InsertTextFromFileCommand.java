package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.reportdefinition.events.ReportObjectEvent;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The InsertTextFromFileCommand class provides a concrete implementation of reading text
 * from a disk file and inserting it into an existing TextObject.
 */
public class InsertTextFromFileCommand extends ParagraphFormattingCommand
{
    // For logging
    private static String commandName =
        "InsertTextFromFileCommand";
    /**
     * The logger name is the shared ReportCommand prefix plus this command's name, so logging for
     * it can be set under that common category.
     */
    private static Logger log = Logger.getLogger(
        "com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    private String fileName;
    private int position;

    /**
     * Create the command
     *
     * @param doc ReportDocument - Document that the command will change
     * @param textObject TextObject existing object to add text to
     * @param fileName String to read text from
     * @param position int position within the TextObject to put the text
     */
    public static Command create(ReportDocument doc, TextObject textObject, String fileName,
        int position, boolean forceSetParagraphStyle) throws CrystalException
    {
        // The arguments are only formatted when info logging is on. They are logged before the
        // null check, so an invalid call still appears in the log.
        if (log.isEnabledFor(infoLevel))
        {
            Object args[] = new Object[3];
            args[0] = "textObject=" + textObject;
            args[1] = "fileName=" + fileName;
            args[2] = "position=" + position;
            CommandLog.logEnterExitWithArgs(log, infoLevel, commandName, null, true, doc, args);
        }

        // check for all valid arguments
        if ( (doc == null) || (textObject == null) || (fileName == null) )
        {
            // No message key is given for a null document, text object or file name.
            throw new InvalidArgumentException();
        }

        InsertTextFromFileCommand command = new InsertTextFromFileCommand(doc, textObject, fileName, position, forceSetParagraphStyle);
        // Validating here means a missing file is reported when the command is built, not only
        // when it runs.
        command.validate();

        if (log.isEnabledFor(infoLevel))
        {
            CommandLog.logEnterExitWithArgs(log, infoLevel, commandName, command, false, doc, null);
        }

        return command;
    }

    /**
     * Validate member variables are set up correctly and that the file to import exists.
     */
    public void validate() throws InvalidArgumentException
    {
        super.validate();

        // if the imported file doesn't exist then we can't import.
        File importFile = new File(fileName);
        if ( ! importFile.exists() )
        {
            throw new InvalidArgumentException(
                ReportDefinitionResources.getFactory(),
                "File to import does not exist");

        }
    }

    /**
     * This is private so that users of this class must go through the
     * <code>create</code> method.
     *
     * @param doc ReportDocument - Document to change
     * @param textObject TextObject existing object to add text to
     * @param fileName String to read text from
     * @param position int position within the TextObject to put the text
     */
    private InsertTextFromFileCommand(ReportDocument doc, TextObject textObject,
        String fileName, int position, boolean forceSetParagraphStyle)
    {
        super(doc, commandName, textObject, forceSetParagraphStyle);
        this.fileName = fileName;
        this.position = position;
    }

    protected void perform() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel))
        {
            CommandLog.logPerform(log, infoLevel, commandName, this, true, getDocument());
        }

        // The file is checked again because it may have been removed between create() and
        // execution.
        validate();

        try
        {
            // get the text object to import into
            TextObject modifiedTextObject =
                (TextObject) getTarget();

            // The position is passed through as given. Any range handling is left to the text
            // object.
            modifiedTextObject.insertTextFromFile(fileName, position);

            // notify of the object being changed.
            getDocument().fireChange(
                ChangeType.OBJECT_CHANGED,
                new ReportObjectEvent(modifiedTextObject));

            // The document is marked modified only after the insert and the change event both
            // succeeded. An IOException skips both.
            getDocument().setModified(true);

        }
        catch (IOException e)
        {
            String[] args = { getCommandName() };
            // The IOException becomes the cause of the report exception, with the command name as
            // the message argument. The exit log entry is not written on this path.
            throw new ReportDefinitionException(
                ReportDefinitionResources.getFactory(),
                "ReportModificationError3",
                args,
                e);
        }

        if (log.isEnabledFor(infoLevel))
        {
            CommandLog.logPerform(log, infoLevel, commandName, this, false, getDocument());
        }
    }
}
