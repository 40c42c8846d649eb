/*
 * Undoable command that sets seven formatting values on one paragraph of a text object, picked by
 * its index: alignment, the three indents, line spacing type and amount, and reading order. create
 * copies the wanted values out of a template Paragraph and validates them at once, so a bad index,
 * indent or spacing throws before any command is returned. saveState reads the paragraph's current
 * values into the previous fields, perform validates again and writes the new values, and undo
 * writes the saved values back.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.enums.LineSpacingType;
import com.dranetor.reports.common.enums.ReadingOrderType;

import org.apache.log4j.Logger;

/**
 * Undoable command which changes the paragraph format of a paragraph
 */
public class ChangeParagraphFormatCommand extends ParagraphFormattingCommand
{
    /**
     * Also builds the logger's category below and is passed to the base class, so the log category
     * and the command's name always match.
     */
    private static String commandName = "ChangeParagraphFormatCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    // the new values and the previous ones
    private Alignment alignment;
    private Alignment previousAlignment;
    private int leftIndent;
    private int previousLeftIndent;
    private int rightIndent;
    private int previousRightIndent;
    private int firstLineIndent;
    private int previousFirstLineIndent;
    private LineSpacingType lineSpacingType;
    private LineSpacingType previousLineSpacingType;
    private int lineSpacing;
    private int previousLineSpacing;
    private ReadingOrderType readingOrder;
    private ReadingOrderType previousReadingOrder;
    /**
     * Position of the target paragraph in the text object's paragraph list; saveState, perform and
     * undo each look the paragraph up again by this index rather than holding on to a Paragraph.
     */
    private int paragraphIndex;

    private ChangeParagraphFormatCommand(ReportDocument reportDoc,
                                        TextObject textObj,
                                        int paragraphN,
                                        Paragraph paragraphFormat,
                                        boolean applyToSelection)
    {
        super(reportDoc, commandName, textObj, applyToSelection);
        // The template's values are read once here and the command keeps no reference to
        // paragraphFormat itself.
        this.alignment = paragraphFormat.getAlignment();
        this.leftIndent = paragraphFormat.getLeftIndent();
        this.rightIndent = paragraphFormat.getRightIndent();
        this.firstLineIndent = paragraphFormat.getFirstLineIndent();
        this.paragraphIndex = paragraphN;
        this.lineSpacingType = paragraphFormat.getLineSpacingType();
        this.lineSpacing = paragraphFormat.getLineSpacing();
        this.readingOrder = paragraphFormat.getReadingOrder();
    }

    /**
     * Logs entry, rejects a null document, text object or template with InvalidArgumentException,
     * then builds and validates the command; paragraphN is not checked here, its range is checked
     * by applyFormat, and applyToSelection goes to the base class unchanged.
     */
    public static CrossTabCommand create(ReportDocument reportDoc,
            TextObject textObj, int paragraphN,
            Paragraph paragraphFormat, boolean applyToSelection)
    throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] ctorParams = new Object[] { "textObj=" + textObj,
                                                    "paragraphN=" + paragraphN,
                                                    "paragraphFormat=" + paragraphFormat };

            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true,
                                                reportDoc, ctorParams);
        }

        if (reportDoc == null || textObj == null || paragraphFormat == null)
        {
            throw new InvalidArgumentException();
        }

        ChangeParagraphFormatCommand newCommand =
            new ChangeParagraphFormatCommand(reportDoc, textObj, paragraphN, paragraphFormat,
                                                 applyToSelection);

        // Validation runs before the command is returned, so a command with an out-of-range
        // paragraph index, bad indents or bad spacing never reaches the caller; the exception
        // leaves create instead.
        newCommand.applyFormat();

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, newCommand, false,
                                                reportDoc, null);
        }

        return newCommand;
    }


    /**
     * Only checks the stored values and writes nothing to the paragraph; the checks run in order
     * and the first failure throws and stops the rest, so the indent and spacing checks only run
     * once the paragraph index has passed.
     */
    public void applyFormat()
    throws InvalidArgumentException
    {
        TextObject textObj =
            (TextObject)getTarget();

        // step # 1
        // make sure paragraph index is valid
        ParagraphFormattingCommand.ParagraphValidator.validateParagraphNumber(paragraphIndex, textObj);
        // step # 2
        // validate indentation
        ParagraphFormattingCommand.ParagraphValidator.validateIndents(textObj, firstLineIndent, leftIndent, rightIndent);
        // step # 3
        // check the line spacing
        ParagraphFormattingCommand.ParagraphValidator.validateLineSpacing(lineSpacingType, lineSpacing);
        return;
    }

    /**
     * Repeats the same three checks as create, with setup logging around them.
     */
    void validateState()
    throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(logger , ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }

        applyFormat();

    }

    /**
     * Captures the paragraph's current values so undo can restore them; if undo ran without this,
     * it would pass the field defaults (null enums and zero ints) to the setters.
     */
    void saveState()
    throws CrystalException
    {
        Paragraph paragraph =
        ((TextObject)getTarget()).getParagraphs().getParagraph(paragraphIndex);

        previousAlignment = paragraph.getAlignment();
        previousLeftIndent = paragraph.getLeftIndent();
        previousRightIndent = paragraph.getRightIndent();
        previousFirstLineIndent = paragraph.getFirstLineIndent();
        previousLineSpacingType = paragraph.getLineSpacingType();
        previousLineSpacing = paragraph.getLineSpacing();
        previousReadingOrder = paragraph.getReadingOrder();

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(logger , ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }

     }

    /**
     * Perform the change paragraph format on the
     * target of this command.
     */

    protected void perform()
    throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger , ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        //validate again before applying
        applyFormat();

        // The paragraph is looked up afresh by index only after validation has passed, so a failed
        // check leaves it untouched.
        Paragraph paragraph =
                ((TextObject)getTarget()).getParagraphs().getParagraph(paragraphIndex);
        paragraph.setAlignment(alignment);
        paragraph.setLeftIndent(leftIndent);
        paragraph.setRightIndent(rightIndent);
        paragraph.setFirstLineIndent(firstLineIndent);
        // Type and amount are set in one call, the same pair that validateLineSpacing checks
        // together.
        paragraph.setLineSpacing(lineSpacingType, lineSpacing);
        paragraph.setReadingOrder(readingOrder);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger , ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
     }

    /**
     * undo the paragraph format change
     */

    protected void undo()
    throws CrystalException
    {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel))
      {
          CommandLog.logUndo(logger , ReportCommandBase.infoLevel, commandName, this, true, getDocument());
      }

      // Nothing is validated here; undo relies on the paragraph list still having a paragraph at
      // paragraphIndex.
      Paragraph paragraph =
           ((TextObject)getTarget()).getParagraphs().getParagraph(paragraphIndex);
      paragraph.setAlignment(previousAlignment);
      paragraph.setLeftIndent(previousLeftIndent);
      paragraph.setRightIndent(previousRightIndent);
      paragraph.setFirstLineIndent(previousFirstLineIndent);
      paragraph.setLineSpacing(previousLineSpacingType, previousLineSpacing);
      paragraph.setReadingOrder(previousReadingOrder);

       if (logger.isEnabledFor(ReportCommandBase.infoLevel))
       {
           CommandLog.logUndo(logger , ReportCommandBase.infoLevel, commandName, this, false, getDocument());
       }
    }
 }
