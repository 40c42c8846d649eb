/*
 * Embeds a data field into one paragraph of a text object, as an undoable report command. The
 * static create method checks its arguments, fills in a default paragraph index, reads that
 * paragraph's format kind and builds the command through the private constructor. It then calls
 * applyCommand, which runs the superclass step and then checks the paragraph index against the
 * target. perform hands off to performInsert, which looks up the field again by its stored handle
 * and inserts it. Entry, exit and perform are traced through CommandLog only when the logger
 * allows the info level.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.InvalidArgumentException;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Command for inserting a field embedded in a text object at a specific paragraph.
 */
public class InsertEmbeddedFieldCommand2 extends ParagraphFormattingCommand
{
    ////////////////////////////////////////////////////////
    // Constants.
    ////////////////////////////////////////////////////////
    private static String commandName = "InsertEmbeddedFieldToParagraphCommand";
    /**
     * The logger category is the report command prefix with commandName appended.
     */
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    ////////////////////////////////////////////////////////
    // Instance variables.
    ////////////////////////////////////////////////////////

    // Index of the paragraph.
    private int paragraphIndex;
    // Field that we want to apply.
    private FieldHandle fieldHandle;
    // The kind of formatting of the paragraph.
    private int formatKind;
    // The font.
    private FontInfo font;
    // The color.
    private Color color;


    /**
     * Builds, applies and returns the command. A negative paragraphIndex means the last paragraph:
     * with three paragraphs it becomes 2.
     */
    public static CrossTabCommand create( ReportDocument reportDocument,
                                          DataField2     targetField,
                                          TextObject     targetTextObject,
                                          int            paragraphIndex,
                                          FontInfo font,
                                          Color          color,
                                          boolean        targetIsDatabase)
        throws CrystalException
    {
        // Trace enter.
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            // The argument strings are built only when info tracing is on, so the concatenation
            // costs nothing otherwise.
            Object[] params = new Object[]
            {
                "fieldToEmbed=" + targetField,
                "targetTextObject=" + targetTextObject,
                "paragraphIndex=" + paragraphIndex,
                "font=" + font,
                "color=" + color
            };
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, reportDocument, params);
        }

        // Verify parameters.
        if (reportDocument == null || targetField == null || targetTextObject == null ||
            font == null || color == null)
        {
            // Every reference argument must be non-null; paragraphIndex and targetIsDatabase are
            // not checked here.
            throw new InvalidArgumentException();
        }

        // Verify text object.
        ParagraphList tmpTextDefinition = targetTextObject.getParagraphs();
        // A text object with no paragraph list cannot take an embedded field, so it is rejected
        // before any index is used.
        if (tmpTextDefinition == null)
        {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(),
                                                      "InvalidTextDefinitionError");
        }

        // Verify paragraph index.
        if (paragraphIndex < 0)
        {
            // Insert in the last paragraph.
            paragraphIndex = tmpTextDefinition.getCount() - 1;
        }

        // The format kind is read once here from the paragraph as it is now, stored in the command
        // and passed unchanged to insertEmbeddedField later.
        int tmpFormatKind = tmpTextDefinition.getParagraph(paragraphIndex).getFormatKind();

        // Create.
        CrossTabCommand cmd = new InsertEmbeddedFieldCommand2(reportDocument,
                                                              targetField,
                                                              targetTextObject,
                                                              paragraphIndex,
                                                              tmpFormatKind,
                                                              font,
                                                              color,
                                                              targetIsDatabase);

        // Apply.
        cmd.applyCommand();

        // Trace exit.
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, cmd, false, reportDocument, null);

        // return the cmd
        return cmd;
    }


    // private constructor to force create
    private InsertEmbeddedFieldCommand2( ReportDocument reportDocument,
                                         DataField2     targetField,
                                         TextObject     targetTextObject,
                                         int            paragraphIndex,
                                         int            formatKind,
                                         FontInfo font,
                                         Color          color,
                                         boolean        targetIsDatabase)
    {
        super(reportDocument, commandName, targetTextObject, targetIsDatabase);
        this.formatKind = formatKind;
        // Only the field's handle is kept; performInsert resolves it again through the model's
        // object factory when the command runs.
        this.fieldHandle = targetField.getHandle();
        this.paragraphIndex = paragraphIndex;
        this.font = font;
        this.color = color;
    }

    /**
     * The superclass step runs first; the paragraph index is checked against the target text
     * object only after it returns.
     */
    public void applyCommand() throws InvalidArgumentException
    {
        super.applyCommand();
        TextObject textObj = (TextObject)getTarget();
        ParagraphFormattingCommand.ParagraphValidator.validateParagraphNumber(paragraphIndex, textObj);
    }

    /**
     * Perform does nothing beyond the insert.
     */
    protected void perform() throws CrystalException
    {
        performInsert();
    }

    protected void performInsert() throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());

        // Embed the field in the paragraph.
        try
        {
            TextObject textObj =  (TextObject)getTarget();

            // Finds the field by its handle in the current model, not in the one seen at creation.
            DataField2 fieldToEmbed = getModel().getObjectFactory().findField(fieldHandle);
            textObj.insertEmbeddedField( paragraphIndex, formatKind,
                                     fieldToEmbed, font, color);
        }
        catch (Exception e)
        {
            // Any exception from the lookup or the insert is turned into a
            // ReportDefinitionException whose arguments are the command name and the target's
            // name.
            String[] args = { getCommandName(), getTarget().getName() };
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),
                                                "ReportModificationError2", args);
        }

        // The exit trace is written only when the insert succeeds, since a failure leaves by the
        // throw above.
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
    }

}
