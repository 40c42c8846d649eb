/*
 * Builds a command that, when performed, sets the text colour of one text object, fires an
 * object-changed event for it and marks the report document modified. The static create method
 * checks its arguments and logs its entry and exit through CommandLog around the private
 * constructor. perform does the work between an enter and an exit perform log entry.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.reportdefinition.events.ReportObjectEvent;

import java.awt.Color;

import org.apache.log4j.Logger;

public class ChangeTextColourCommand extends ParagraphFormattingCommand {

    // ==========================
    // Member variables
    // ==========================

    private static String commandName = "ChangeTextColourCommand";

    /**
     * The category is the ReportCommand category with the command name appended, so under log4j's
     * dotted hierarchy this command's logging can be tuned alone or with its parent category.
     */
    private static Logger logger = Logger
            .getLogger("com.dranetor.reports.reportdefinition.ReportCommand."
                    + commandName);

    /**
     * Fixed at construction and applied by each call to perform.
     */
    private Color colour;

    // ==========================
    // Construction
    // ==========================

    public static Command create(ReportDocument pReportDocument, TextObject pTextObject,
            Color pColour, boolean redo) throws InvalidArgumentException {
        // The level check means the argument array and its strings are only built when the message
        // would actually be logged.
        if (logger.isEnabledFor(infoLevel)) {
            Object[] args = new Object[] { "textObject=" + pTextObject,
                    "color=" + pColour };
            CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName, null, true,
                    pReportDocument, args);
        }

        // The check comes after the entry log, so a rejected call still leaves its arguments in
        // the log before InvalidArgumentException is thrown.
        if (pReportDocument == null || pTextObject == null || pColour == null)
            throw new InvalidArgumentException();

        Command newChangeTextColourCommand = new ChangeTextColourCommand(pReportDocument,
                pTextObject, pColour, redo);

        // The exit entry passes the new command, whose hash code CommandLog writes into the
        // message; the perform entries carry the same hash code, which ties them to this creation.
        if (logger.isEnabledFor(infoLevel))
            CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName,
                    newChangeTextColourCommand, false, pReportDocument, null);

        return (newChangeTextColourCommand);
    }

    private ChangeTextColourCommand(ReportDocument pReportDocument,
            TextObject pTextObject, Color pColour, boolean redo) {
        super(pReportDocument, commandName, pTextObject, redo);

        colour = pColour;
    }

    // ==========================
    // reportCommand
    // ==========================

    protected void perform() throws CrystalException {
        if (logger.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(logger, infoLevel, commandName, this, true,
                    getDocument());
        }

        TextObject pTextObject = (TextObject) getTarget();

        pTextObject.setTextColour( colour );

        // The event is fired only after the colour is set, so listeners see the new colour.
        getDocument().fireChange( ChangeType.OBJECT_CHANGED,
                new ReportObjectEvent( pTextObject ) );

        getDocument().setModified(true);

        if (logger.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(logger, infoLevel, commandName, this, false,
                    getDocument());
        }
    }

}
