/*
 * Changes the font colour of a field, text or subreport report object as an undoable command. The
 * static create method checks the arguments and the object kind. It passes text objects to
 * ChangeTextColourCommand and builds this command for the other kinds. setup records the target's
 * current layout colour, perform applies the new colour, and undo writes the recorded one back.
 * Both perform and undo fire an OBJECT_CHANGED event for the target and mark the document
 * modified, so setup has to run before undo for the saved colour to be set.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;

import org.apache.log4j.Logger;

public class ChangeObjectFontColourCommand extends CrossTabCommand
{
    /**
     * The command name is also appended to the logger name, so this command's log output appears
     * under ReportCommand.ChangeObjectFontColourCommand.
     */
    private static String commandName = "ChangeObjectFontColourCommand";
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
    /**
     * Colour read from the target's layout state in setup; undo writes it back to the object.
     */
    private Color fontColour;
    /**
     * Colour given to create; perform writes it to the target.
     */
    private Color newColour;

    public static Command create(ReportDocument document, ReportObject object, Color colour, boolean draw) throws CommandException
    {
        if (log.isEnabledFor(infoLevel))
        {
            Object[] args = new Object[2];
            args[0] = "reportObject=" + object;
            args[1] = "colour=" + colour;
            CommandLog.logEnterExitWithArgs(log, infoLevel, commandName, null, true, document, args);
        }

        Command command = null;

        // A null document, object or colour fails with a bare CommandException before any command
        // is built.
        if (object==null||document==null||colour==null)
        {
            throw new CommandException();
        }
        // Any object that is not a field, text or subreport object is rejected with the
        // ChangableFontColourObjects resource message.
        if (!object.isFieldObject() && !object.isTextObject() && !object.isSubreportObject())
            throw new CommandException(ReportDefinitionResources.getFactory(),"ChangableFontColourObjects");

        // Text objects get their own command, so the returned Command is not always of this class,
        // and setup and perform here only see field and subreport objects.
        if (object.isTextObject())
           command = ChangeTextColourCommand.create(document,(TextObject)object,colour,draw);
        else
            command = new ChangeObjectFontColourCommand(document, object,colour, draw);

        if (log.isEnabledFor(infoLevel))
            CommandLog.logEnterExitWithArgs(log, infoLevel, commandName, command, false, document, null);
        return command;
    }

    private ChangeObjectFontColourCommand(ReportDocument document, ReportObject object, Color colour, boolean draw)
    {
        super(document,commandName,object,draw);
        this.newColour = colour;
    }

    /**
     * This command has nothing to prepare.
     */
    void prepare() throws CrystalException
    {
    }

    protected void setup() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel))
            CommandLog.logSetup(log, infoLevel, commandName, this, true, getDocument());

        ReportObject object = getTarget();
        // Holds because create sends text objects elsewhere and rejects every other kind.
        Assertions.check(object.isFieldObject() || object.isSubreportObject());

        fontColour = object.getLayoutState().getColor();
        if (log.isEnabledFor(infoLevel))
            CommandLog.logSetup(log, infoLevel, commandName, this, false, getDocument());
    }
    protected void perform() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel))
            CommandLog.logPerform(log, infoLevel, commandName, this, true, getDocument());
        ReportObject object = getTarget();

        // The setter is reached through a cast to FieldObject2 or SubreportObject, chosen by the
        // object kind; any other kind fails the assertion.
        if (object.isFieldObject())
            ((FieldObject2)object).setFontColour(newColour);
        else if (object.isSubreportObject())
            ((SubreportObject)object).setFontColour(newColour);
        else
            Assertions.check(false);

            // Listeners are told only after the colour is set, so they see the new value.
            getDocument().fireChange(ChangeType.OBJECT_CHANGED, new com.dranetor.reports.reportdefinition.events.ReportObjectEvent(object));

        getDocument().setModified(true);
        if (log.isEnabledFor(infoLevel))
            CommandLog.logPerform(log, infoLevel, commandName, this, false, getDocument());

    }

    protected void undo() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel))
            CommandLog.logUndo(log, infoLevel, commandName, this, true, getDocument());

        ReportObject object = getTarget();

        // Mirrors perform, but applies the colour that setup saved.
        if (object.isFieldObject())
            ((FieldObject2)object).setFontColour(fontColour);
        else if (object.isSubreportObject())
            ((SubreportObject)object).setFontColour(fontColour);
        else
            Assertions.check(false);

        getDocument().fireChange(ChangeType.OBJECT_CHANGED, new com.dranetor.reports.reportdefinition.events.ReportObjectEvent(object));
        getDocument().setModified(true);
        if (log.isEnabledFor(infoLevel))
            CommandLog.logUndo(log, infoLevel, commandName, this, false, getDocument());


    }
}
