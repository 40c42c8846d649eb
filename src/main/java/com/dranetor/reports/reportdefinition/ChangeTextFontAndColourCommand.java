/*
 * Changes the font, colour and character spacing of a text object as a paragraph formatting
 * command. create checks its arguments and logs entry and exit when info logging is on. The
 * constructor packs the three values into a FormatState. validateState merges the requested font
 * into the object's current font. perform then applies the state, fires a FORMAT change carrying a
 * ParagraphWriter and marks the document modified.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.reportdefinition.text.ParagraphWriter;

import java.awt.Color;

import org.apache.log4j.Logger;

public class ChangeTextFontAndColourCommand extends ParagraphFormattingCommand
{
   private static String COMMAND_NAME = "ChangeTextFontAndColourCommand";
   private static Logger log;
   TextObject.FormatState formatState;

   /**
    * Only the document, text object, font and colour are null-checked, and any of them missing
    * throws CommandException; the entry log is written before the check, so a rejected call still
    * logs its arguments.
    */
   public static ReportCommand create(ReportDocument reportDefinition, TextObject textObject, FontInfo font, Color colour, int characterSpacing, boolean alterTemplate) throws CommandException
   {
      if (ChangeTextFontAndColourCommand.log.isEnabledFor(ReportCommandBase.infoLevel))
      {
         Object[] args = new Object[] {"textObject=" + textObject, "font=" + font, "colour=" + colour, "characterSpacing=" + characterSpacing};
         CommandLog.logEnterExitWithArgs(ChangeTextFontAndColourCommand.log, ReportCommandBase.infoLevel, COMMAND_NAME, null, true, reportDefinition, args);
      }

      if (reportDefinition != null && textObject != null && font != null && colour != null)
      {
         ChangeTextFontAndColourCommand command = new ChangeTextFontAndColourCommand(reportDefinition, textObject, font, colour, characterSpacing, alterTemplate);
         if (ChangeTextFontAndColourCommand.log.isEnabledFor(ReportCommandBase.infoLevel))
         {
            CommandLog.logEnterExitWithArgs(ChangeTextFontAndColourCommand.log, ReportCommandBase.infoLevel, COMMAND_NAME, command, false, reportDefinition, null);
         }

         return command;
      }
      else
      {
         throw new CommandException();
      }
   }

   private ChangeTextFontAndColourCommand(ReportDocument d, TextObject textObject, FontInfo font, Color colour, int characterSpacing, boolean alterTemplate)
   {
      super(d, COMMAND_NAME, textObject, alterTemplate);
      this.formatState = new TextObject.FormatState();
      this.formatState.setFont(font);
      this.formatState.setColour(colour);
      this.formatState.setCharacterSpacing(characterSpacing);
   }

   void validateState() throws CrystalException
   {
      super.validateState();
      if (ChangeTextFontAndColourCommand.log.isEnabledFor(ReportCommandBase.infoLevel))
      {
         CommandLog.logSetup(ChangeTextFontAndColourCommand.log, ReportCommandBase.infoLevel, COMMAND_NAME, this, true, this.getDocument());
      }

      // combine the requested font with the text object's current font
      ObjectLayoutState origFont = ((TextObject)this.getTarget()).getLayoutState();
      FontInfo font = origFont.getFont();
      // The merged font, not the bare requested one, is stored back into the format state, so
      // perform applies a font that keeps whatever the request left out.
      font.merge(this.formatState.getFont());
      this.formatState.setFont(font);
      if (ChangeTextFontAndColourCommand.log.isEnabledFor(ReportCommandBase.infoLevel))
      {
         CommandLog.logSetup(ChangeTextFontAndColourCommand.log, ReportCommandBase.infoLevel, COMMAND_NAME, this, false, this.getDocument());
      }

   }

   void saveState() throws CrystalException
   {
      super.saveState();
   }

   protected void perform() throws CrystalException
   {
      if (ChangeTextFontAndColourCommand.log.isEnabledFor(ReportCommandBase.infoLevel))
      {
         CommandLog.logPerform(ChangeTextFontAndColourCommand.log, ReportCommandBase.infoLevel, COMMAND_NAME, this, true, this.getDocument());
      }

      TextObject textObject = (TextObject)this.getTarget();
      // The state is applied before fireChange, so anything reacting to the FORMAT change reads
      // the new formatting; only then is the document flagged as modified.
      textObject.applyFormatState(this.formatState);
      ParagraphWriter parWriter = new ParagraphWriter(textObject);
      this.getDocument().fireChange(ChangeType.FORMAT, parWriter);
      this.getDocument().setModified(true);
      if (ChangeTextFontAndColourCommand.log.isEnabledFor(ReportCommandBase.infoLevel))
      {
         CommandLog.logPerform(ChangeTextFontAndColourCommand.log, ReportCommandBase.infoLevel, COMMAND_NAME, this, false, this.getDocument());
      }

   }

   /**
    * Static initialisers run in source order, so COMMAND_NAME is already set here and the logger
    * name ends with the command name.
    */
   static
   {
      log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + COMMAND_NAME);
   }
}
