/*
 * Builds and runs a command that inserts a data field into a text object at a character position,
 * either with default formatting or with a given font and colour. Three factories validate their
 * arguments and log entry and exit: one uses default formatting, one takes an explicit font and
 * colour, and one turns a paragraph index into the character position just after that paragraph
 * and then calls the font factory. The constructors store the field's descriptor. perform resolves
 * that descriptor back into a field through the model's object factory and then calls the matching
 * insert method on the target text object.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.enums.AreaKind;

import java.awt.Color;

import org.apache.log4j.Logger;

public class InsertEmbeddedFieldCommand extends ParagraphFormattingCommand {
   /**
    * Also forms the suffix of the logger name set in the static block, and is passed to the
    * superclass as the command name.
    */
   private static String COMMAND_NAME = "InsertEmbeddedFieldCommand";
   private static Logger logger;
   /**
    * Character offset in the text object where the field goes. The position factories reject
    * negative values.
    */
   private int position;
   /**
    * The field is kept as a descriptor rather than as the live object, and perform looks it up
    * again.
    */
   private FieldDescriptor fieldToEmbed;
   private FontInfo font;
   private Color colour;
   /**
    * True when the command was built without a font and colour. perform then uses insertField, and
    * font and colour stay null.
    */
   private boolean defaultFormatting;

   /**
    * Rejects a null document, field or text object, a text object with no paragraph list, and a
    * negative position. A summary field is accepted only when the text object's section has area
    * kind GROUP or REPORT; otherwise the SummaryNeedsSectionToBeGroupOrReport error is thrown. The
    * flag goes to the superclass unchanged.
    */
   public static Command createAtPosition(ReportDocument document, DataField2 field, TextObject textObject, int position, boolean flag) throws CrystalException {
      // The argument strings are built only when info logging is on, so a disabled logger costs no
      // string work.
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         Object[] args = new Object[]{new StringBuffer().append("fieldToEmbed=").append(field).toString(), new StringBuffer().append("targetTextObject=").append(textObject).toString(), new StringBuffer().append("position=").append(position).toString()};
         CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, (Object)null, true, document, args);
      }

      if (document != null && field != null && textObject != null && textObject.getParagraphs() != null && position >= 0) {
         SectionCode sectionCode = textObject.getSection().getSectionCode();
         if (field.isSummary() && sectionCode.getAreaKind() != AreaKind.GROUP && sectionCode.getAreaKind() != AreaKind.REPORT) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "SummaryNeedsSectionToBeGroupOrReport");
         } else {
            Command command = new InsertEmbeddedFieldCommand(document, field, textObject, position, flag);
            if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
               CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, command, false, document, (Object[])null);
            }

            return command;
         }
      } else {
         throw new InvalidArgumentException();
      }
   }

   /**
    * Makes the same checks as createAtPosition and also requires a non-null font and colour. The
    * command built here inserts the field with that font and colour.
    */
   public static Command createWithFont(ReportDocument document, DataField2 field, TextObject textObject, int position, FontInfo font, Color colour, boolean flag) throws CrystalException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         Object[] args = new Object[]{new StringBuffer().append("fieldToEmbed=").append(field).toString(), new StringBuffer().append("textObject=").append(textObject).toString(), new StringBuffer().append("position=").append(position).toString(), new StringBuffer().append("font=").append(font).toString(), new StringBuffer().append("colour=").append(colour).toString()};
         CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, (Object)null, true, document, args);
      }

      if (document != null && field != null && textObject != null && textObject.getParagraphs() != null && font != null && colour != null && position >= 0) {
         SectionCode sectionCode = textObject.getSection().getSectionCode();
         if (field.isSummary() && sectionCode.getAreaKind() != AreaKind.GROUP && sectionCode.getAreaKind() != AreaKind.REPORT) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "SummaryNeedsSectionToBeGroupOrReport");
         } else {
            Command command = new InsertEmbeddedFieldCommand(document, field, textObject, position, font, colour, flag);
            if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
               CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, command, false, document, (Object[])null);
            }

            return command;
         }
      } else {
         throw new InvalidArgumentException();
      }
   }

   /**
    * Unlike the other factories, this one allows a negative paragraphIndex. A missing paragraph
    * list is reported only after the summary-area check, with its own No text definition error.
    */
   public static Command createAtParagraph(ReportDocument document, DataField2 field, TextObject textObject, int paragraphIndex, FontInfo font, Color colour, boolean flag) throws CrystalException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         Object[] args = new Object[]{new StringBuffer().append("fieldToEmbed=").append(field).toString(), new StringBuffer().append("targetTextObject=").append(textObject).toString(), new StringBuffer().append("paragraphIndex=").append(paragraphIndex).toString(), new StringBuffer().append("font=").append(font).toString(), new StringBuffer().append("color=").append(colour).toString()};
         CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, (Object)null, true, document, args);
      }

      if (document != null && field != null && textObject != null && font != null && colour != null) {
         SectionCode sectionCode = textObject.getSection().getSectionCode();
         if (field.isSummary() && sectionCode.getAreaKind() != AreaKind.GROUP && sectionCode.getAreaKind() != AreaKind.REPORT) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "SummaryNeedsSectionToBeGroupOrReport");
         } else {
            ParagraphList textDefinition = textObject.getParagraphs();
            if (textDefinition != null) {
               int charPosition = 0;
               // A negative index means the last paragraph.
               if (paragraphIndex < 0) {
                  paragraphIndex = textDefinition.getCount() - 1;
               }

               // Runs after a negative index has been replaced, so the loop below reads only
               // paragraphs up to an index that passed this check.
               ParagraphFormattingCommand.ParagraphValidator.validateParagraphNumber(paragraphIndex, textObject);

               // Position just after the end of the chosen paragraph.
               for(int index = 0; index <= paragraphIndex; ++index) {
                  charPosition += textDefinition.getParagraph(index).getCharCount();
               }

               // Delegating repeats the null and summary checks, and it logs an entry and exit of
               // its own under the same command name.
               Command command = createWithFont(document, field, textObject, charPosition, font, colour, flag);
               if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
                  CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, command, false, document, (Object[])null);
               }

               return command;
            } else {
               throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "No text definition");
            }
         }
      } else {
         throw new InvalidArgumentException();
      }
   }

   private InsertEmbeddedFieldCommand(ReportDocument document, DataField2 field, TextObject textObject, int position, boolean flag) {
      super(document, COMMAND_NAME, textObject, flag);
      this.position = position;
      this.fieldToEmbed = field.getDescriptor();
      this.defaultFormatting = true;
      this.font = null;
      this.colour = null;
   }

   private InsertEmbeddedFieldCommand(ReportDocument document, DataField2 field, TextObject textObject, int position, FontInfo font, Color colour, boolean flag) {
      super(document, COMMAND_NAME, textObject, flag);
      this.position = position;
      this.fieldToEmbed = field.getDescriptor();
      this.defaultFormatting = false;
      this.font = font;
      this.colour = colour;
   }

   protected void perform() throws CrystalException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logPerform(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, true, this.getDocument());
      }

      try {
         TextObject textObject = (TextObject)this.getTarget();
         ReportObjectFactory factory = this.getModel().getObjectFactory();
         // The descriptor is resolved at perform time, so the field inserted is the one the model
         // holds at that moment.
         DataField2 field = factory.getFieldFor(this.fieldToEmbed);
         if (this.defaultFormatting) {
            textObject.insertField(field, this.position);
         } else {
            textObject.insertFieldWithFont(field, this.font, this.colour, this.position);
         }
      } catch (Exception ex) {
         String[] messageArgs = new String[]{this.getCommandName(), this.getTarget().getName()};
         throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", messageArgs);
      }

      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logPerform(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, false, this.getDocument());
      }

   }

   static {
      // The logger name is the shared command logger prefix plus COMMAND_NAME. COMMAND_NAME is
      // assigned earlier during class initialization, so it is already set here.
      logger = Logger.getLogger(new StringBuffer().append("com.dranetor.reports.reportdefinition.ReportCommand.").append(COMMAND_NAME).toString());
   }
}
