/*
 * Applies a collection of formatting attributes to a field embedded in a text object. When info
 * logging is on, create describes where the field sits by paragraph and element number. It then
 * rejects null arguments and builds and validates the command. perform hands the embedded element,
 * the stored attributes and the text object to the model's applyFieldProperties. The attributes
 * are held as an unmodifiable view of the caller's collection, not as a copy.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

public class ChangeEmbeddedFieldPropertiesCommand extends TextObjectCommand {
    private static String commandName = "ChangeEmbeddedFieldPropertiesCommand";
    private static Logger logger = Logger.getLogger(new StringBuffer().append("com.dranetor.reports.reportdefinition.ReportCommand.").append(commandName).toString());
    private Collection formattingAttributes;

    public static CrossTabCommand create(ReportDocument doc, ReportObject2 embeddedElement, TextObject textObj, Collection fieldFormattingAttribs, boolean bNewCommandGUID) throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            StringBuffer fieldStr = null;
            // The position is looked up only to make the log readable; it is not used when the
            // command is built.
            ParagraphList.ElementPosition fieldTextPos = textObj.getParagraphs().findElementPosition(embeddedElement);
            if (fieldTextPos != null) {
                fieldStr = new StringBuffer("fieldPosition:");
                fieldStr.append(new StringBuffer().append("<paragraphN=").append(fieldTextPos.getParagraphIndex()).append(">").toString());
                fieldStr.append(new StringBuffer().append("<elementN=").append(fieldTextPos.getElementIndex()).append(">").toString());
            } else {
                fieldStr = new StringBuffer("null");
            }
            Object[] inputFields = {new StringBuffer().append("fieldElement=").append((Object) fieldStr).toString(), new StringBuffer().append("textObj=").append(textObj).toString(), new StringBuffer().append("objectFormattingAttributes=").append(CommandLog.collectionToString(fieldFormattingAttribs)).toString()};
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, doc, inputFields);
        }
        // All four arguments must be present; the attribute collection may be empty, because only
        // null is checked.
        if (doc == null || embeddedElement == null || fieldFormattingAttribs == null || textObj == null) {
            throw new com.dranetor.reports.common.CommandException();
        }
        TextObjectCommand commandObj = new ChangeEmbeddedFieldPropertiesCommand(doc, embeddedElement, textObj, fieldFormattingAttribs, bNewCommandGUID);
        commandObj.validate();
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] outputFields = null;
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, commandObj, false, doc, outputFields);
        }
        return commandObj;
    }

    private ChangeEmbeddedFieldPropertiesCommand(ReportDocument doc, ReportObject2 fieldElem, TextObject textObj, Collection fieldFormattingAttribs, boolean bNewCommandGUID) {
        super(doc, commandName, textObj, fieldElem, bNewCommandGUID);
        // Collections.unmodifiableCollection stops the command from changing the attributes, but
        // later changes the caller makes to its own collection still show through the view.
        this.formattingAttributes = Collections.unmodifiableCollection(fieldFormattingAttribs);
    }

    @Override
    protected void perform() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        ReportObject2 embeddedField = getTargetElement();
        // The element and the text object come from the state the superclass stored at
        // construction.
        getModel().applyFieldProperties(embeddedField, this.formattingAttributes, (TextObject) getTarget());
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }
}
