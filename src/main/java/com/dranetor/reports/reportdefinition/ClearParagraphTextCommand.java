/*
 * Command that clears the text of one paragraph of a text object. The paragraph index is checked
 * when the command is built, when it is validated and again when it runs, and each step is wrapped
 * in enter and exit logging when the logger allows the info level.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

import org.apache.log4j.Logger;

/**
 ** Clear paragraph text on a TextObject command.
 **/
public class ClearParagraphTextCommand extends ParagraphFormattingCommand
{
    private static String commandName = "ClearParagraphTextCommand"; //$NON-NLS-1$
    /**
     * The logger name is the command logger prefix plus commandName, so logging for this command
     * can be switched on its own.
     */
    private static Logger logger = Logger.getLogger(
        "com.dranetor.reports.reportdefinition.ReportCommand." + commandName); //$NON-NLS-1$
    private int paragraphIndex;

    /**
     ** Factory method.
     **/
    public static CrossTabCommand create(ReportDocument doc,TextObject textObject,int index, boolean insUndoPiggyBack)
                 throws CrystalException
    {
        // Logs the arguments before validating them, so rejected calls still appear in the log.
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] objects = new Object[2];
            objects[0] = "textObject=" + textObject; //$NON-NLS-1$
            objects[1] = "paragraphIndex=" + index; //$NON-NLS-1$
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel,
                commandName, null, true, doc, objects);
        }
        // A negative index is rejected here; an index past the last paragraph is caught by
        // applyToParagraph below, so a bad command fails before it is returned.
        if (doc == null || textObject == null || index < 0)
        {
            throw new InvalidArgumentException();
        }
        ClearParagraphTextCommand cptc = new ClearParagraphTextCommand(doc, textObject, index, insUndoPiggyBack);

        cptc.applyToParagraph();

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel,
                commandName, cptc, false, doc, null);
        }
        return cptc;
    }

    /**
     ** Constructor.
     **
     ** Use the factory method instead.
     **/
    private ClearParagraphTextCommand(ReportDocument doc,TextObject textObject,int index, boolean insUndoPiggyBack)
    {
        super(doc, commandName, textObject, insUndoPiggyBack);

        // The index is kept as given and checked against the text object in applyToParagraph.
        paragraphIndex = index;
    }

    /**
     ** Checks that the paragraph index is valid for the target text object.
     **/
    public void applyToParagraph() throws InvalidArgumentException
    {
        super.validate();
        // Base validation runs first, then the index is checked against the target's paragraphs.
        ParagraphFormattingCommand.ParagraphValidator.validateParagraphNumber(paragraphIndex, (TextObject) getTarget());
    }

    void validateState() throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }

        applyToParagraph();

        super.validateState();
    }

    void saveState() throws CrystalException
    {
        // Base state is saved before the exit log entry is written.
        super.saveState();

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

    /**
     ** Clears the text of the paragraph.
     **/
    protected void perform() throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true,  getDocument());
        }

        // Checks the index again right before clearing, since the paragraph count can differ from
        // when the command was built.
        applyToParagraph();
        ((TextObject) getTarget()).clearParagraphText(paragraphIndex);

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false,  getDocument());
        }
    }

}
