/*
 * Replaces the default formatting attributes of either one report object or the whole document,
 * and puts the earlier attributes back on undo. A target object is held as a reference from the
 * document context and is resolved through the model each time it is needed. setup must run before
 * undo, because it records the original property records that undo reapplies. perform and undo
 * both go through applyAttributes, which sets the given attributes or, when they are null, calls
 * setDefaults instead.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

public class SetReportPartBookmarkCommand extends ReportCommandBase {
   private static String COMMAND_NAME = "SetReportPartBookmarkCommand";
   private static Logger logger;
   /**
    * Null means the command works on the document-wide defaults rather than on one object.
    */
   private ReportObjectReference target;
   /**
    * Stays null if setup has not run or found no properties; undo then calls setDefaults instead
    * of restoring records.
    */
   private Collection originalAttributes;
   private Collection attributes;

   /**
    * Builds a document-level command. A null document or collection trips the assertion and, if
    * execution continues, raises InvalidArgumentException.
    */
   public static ReportCommandBase createForAttributes(ReportDocument document, Collection attributes) throws InvalidArgumentException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         Object[] args = new Object[]{new StringBuffer().append("formattingAttributes=").append(CommandLog.collectionToString(attributes)).toString()};
         CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, (Object)null, true, document, args);
      }

      Assertions.check(document != null && attributes != null);
      if (document != null && attributes != null) {
         ReportCommandBase command = new SetReportPartBookmarkCommand(document, (ReportObject)null, attributes);
         if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, command, false, document, (Object[])null);
         }

         return command;
      } else {
         throw new InvalidArgumentException();
      }
   }

   /**
    * A null reportObject is accepted and gives the same document-level command as
    * createForAttributes.
    */
   public static ReportCommandBase createForObject(ReportDocument document, ReportObject reportObject, Collection attributes) throws InvalidArgumentException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         Object[] args = new Object[]{new StringBuffer().append("reportObject=").append(reportObject).toString(), new StringBuffer().append("formattingAttributes=").append(CommandLog.collectionToString(attributes)).toString()};
         CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, (Object)null, true, document, args);
      }

      Assertions.check(document != null && attributes != null);
      if (document != null && attributes != null) {
         ReportCommandBase command = new SetReportPartBookmarkCommand(document, reportObject, attributes);
         if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, COMMAND_NAME, command, false, document, (Object[])null);
         }

         return command;
      } else {
         throw new InvalidArgumentException();
      }
   }

   private SetReportPartBookmarkCommand(ReportDocument document, ReportObject reportObject, Collection attributes) {
      super(document, COMMAND_NAME);
      if (reportObject != null) {
         // Only the reference is kept; findReportObject resolves it through the model at each use.
         this.target = document.getContext().referenceOf(reportObject);
      }

      // A read-only view of the caller's collection, not a copy, so later changes the caller makes
      // to that collection show through. It is never null, because both factories reject a null
      // collection.
      this.attributes = Collections.unmodifiableCollection(attributes);
   }

   public boolean canUndo() {
      return true;
   }

   /**
    * Returns null for a document-level command; otherwise it returns whatever the model resolves
    * for the stored reference.
    */
   private ReportObject findReportObject() {
      ReportObject reportObject = null;
      if (this.target != null) {
         reportObject = this.getModel().resolveReference(this.target);
      }

      return reportObject;
   }

   protected void setup() throws CrystalException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logSetup(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, true, this.getDocument());
      }

      DefaultObjectProperties properties = null;
      if (this.target != null) {
         ReportObject reportObject = this.findReportObject();
         // An object target must be a field object or a text object.
         Assertions.check(reportObject instanceof FieldObject2 || reportObject instanceof TextObject);
         properties = reportObject.getDefaultProperties();
      } else {
         properties = this.getDocument().getContext().getDefaultProperties();
      }

      if (properties != null) {
         this.originalAttributes = properties.getPropertyRecords();
      }

      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logSetup(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, false, this.getDocument());
      }

   }

   protected void perform() throws CrystalException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logPerform(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, true, this.getDocument());
      }

      this.applyAttributes(this.attributes);
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logPerform(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, false, this.getDocument());
      }

   }

   protected void undo() throws CrystalException {
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logUndo(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, true, this.getDocument());
      }

      this.applyAttributes(this.originalAttributes);
      if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
         CommandLog.logUndo(logger, ReportCommandBase.infoLevel, COMMAND_NAME, this, false, this.getDocument());
      }

   }

   private void applyAttributes(Collection attributes) throws CrystalException {
      ReportObject reportObject = this.findReportObject();
      if (attributes != null) {
         this.getModel().setAttributes(reportObject, attributes);
      } else {
         // Only undo can reach this branch, when originalAttributes stayed null. It passes null
         // defaults to setDefaults for the object, or with a null object at document level.
         this.getModel().setDefaults(reportObject, (DefaultObjectProperties)null);
      }

   }

   static {
      logger = Logger.getLogger(new StringBuffer().append("com.dranetor.reports.reportdefinition.ReportCommand.").append(COMMAND_NAME).toString());
   }
}
