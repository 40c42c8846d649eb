/*
 * Builds an undoable command that appends a run of text, with its own font, colour and character
 * spacing, to one paragraph of a text object. create logs its arguments when info logging is on,
 * rejects a missing document or target, checks the spacing, then constructs the command and
 * validates the paragraph number before returning it. The constructor resolves the font once
 * through the document's font registry. perform validates again, wraps the stored text, format and
 * spacing in a CrossTabTextCommand and adds it to the chosen paragraph.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FontRegistry;

import java.awt.Color;

import org.apache.log4j.Logger;

public class AddTextElementCommand extends ParagraphFormattingCommand {
    private static String commandName = "AddTextElementCommand";
    /**
     * The logger name is the shared command prefix followed by the command name, so this command's
     * logging can be set apart from other commands.
     */
    private static Logger logger = Logger.getLogger(new StringBuffer().append("com.dranetor.reports.reportdefinition.ReportCommand.").append(commandName).toString());
    /**
     * Checked against the target text object by validate, both when the command is created and
     * again when it is performed.
     */
    private int paragraphIndex;
    private String insertText;
    /**
     * Resolved once in the constructor; every perform passes this same object to the element it
     * creates.
     */
    private ObjectLayoutState format;
    private int characterSpacing;

    public static CrossTabCommand create(ReportDocument doc, TextObject paragraphTextObj, int paragraphNum, String text, com.dranetor.reports.common.FontInfo fontDescription, Color fontColor, int charSpacing, boolean newCommandGUID) throws com.dranetor.reports.common.CommandException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] inputFields = {new StringBuffer().append("targetTextObject=").append(paragraphTextObj).toString(), new StringBuffer().append("paragraphIndex=").append(paragraphNum).toString(), new StringBuffer().append("insertText=").append(CommandLog.quoteString(text)).toString(), new StringBuffer().append("fontDescription=").append(fontDescription).toString(), new StringBuffer().append("fontColour=").append(fontColor).toString(), new StringBuffer().append("characterSpacing=").append(charSpacing).toString()};
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, doc, inputFields);
        }
        // Rejected before construction because the constructor dereferences the document to reach
        // its font registry.
        if (doc == null || paragraphTextObj == null) {
            throw new com.dranetor.reports.common.CommandException();
        }
        // The spacing is checked before any object is built, so a bad value never produces a
        // command.
        ParagraphFormattingCommand.TextValidator.validateCharacterSpacing(charSpacing);
        AddTextElementCommand commandObj = new AddTextElementCommand(doc, paragraphTextObj, paragraphNum, text, fontDescription, fontColor, charSpacing, newCommandGUID);
        // Fails if the paragraph number does not fit the target text object as it stands now.
        commandObj.validate();
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] outputFields = null;
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, commandObj, false, doc, outputFields);
        }
        return commandObj;
    }

    /**
     * With no font description, the format is built from the registry alone and takes the colour
     * only if one is given; otherwise the described font is looked up in the registry and paired
     * with the colour, which is passed through even when null.
     */
    private AddTextElementCommand(ReportDocument doc, TextObject paragraphTextObj, int paragraphNum, String text, com.dranetor.reports.common.FontInfo fontDescription, Color fontColor, int charSpacing, boolean bUseNewGUID) {
        super(doc, commandName, paragraphTextObj, bUseNewGUID);
        this.paragraphIndex = paragraphNum;
        if (fontDescription == null) {
            this.format = new ObjectLayoutState(doc.getContext().getFontRegistry());
            if (fontColor != null) {
                this.format.setColor(fontColor);
            }
        } else {
            FontRegistry rl = doc.getContext().getFontRegistry();
            this.format = new ObjectLayoutState(rl, rl.lookupFont(fontDescription), fontColor);
        }
        this.characterSpacing = charSpacing;
        this.insertText = text;
    }

    @Override
    public void validate() throws com.dranetor.reports.common.InvalidArgumentException {
        ParagraphFormattingCommand.ParagraphValidator.validateParagraphNumber(this.paragraphIndex, (TextObject) getTarget());
    }

    @Override
    protected void perform() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        // Validation is repeated because paragraphs may have changed between create and perform.
        validate();
        TextObject textObject = (TextObject) getTarget();
        Paragraph paragraph = textObject.getParagraphs().getParagraph(this.paragraphIndex);
        // The stored text, format and spacing are bundled into a new element object and added to
        // the paragraph as a unit.
        CrossTabTextCommand cmd = new CrossTabTextCommand(this.insertText, this.format, this.characterSpacing);
        paragraph.addElement(cmd);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }
}
