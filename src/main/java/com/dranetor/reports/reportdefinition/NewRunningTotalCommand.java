package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

/**
 * <p>Command Manager for creating a new running total field.</p>
 *
 * <p>Persistance is not required for this class, since only one instance
 * of a command is ever active on the command stack at a time.</p>
 *
 */
public class NewRunningTotalCommand extends ReportCommandBase {
   /**
    * Names the command in log calls and in the superclass. LOG's category is built from it.
    */
   private static java.lang.String COMMAND_NAME = "NewRunningTotalCommand";

   // logger for debug and trace logging
   //
   private static Logger LOG = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + COMMAND_NAME);

   // The name of the running total field
   //
   private String runningTotalName = null;

   // The running total.
   //
   private FieldDescriptor totalField = null;

   // The summarized field
   //
   private FieldDescriptor summarizedField = null;

   // The operation to be performed on that field [sum, average, etc.]
   //
   private SummaryOperation summaryOperation = SummaryOperation.DEFAULT;

   // The second summarized field
   //
   private FieldDescriptor secondSummarizedField = null;

   // The Summary operation parameter
   //
   private int summaryOperationParameter = 0;

   // The reset conditions
   //
   private RunningTotalConditionProperty resetCondition = null;

   // The evaluate conditions
   //
   private RunningTotalConditionProperty evaluateCondition = null;

   /**
    * The factory method used to create a new instance of this object
    * @param theReportDoc The ReportDocumentBase which is the context of the command.
    * @param name The name of the new running total.
    * @param summarizedField_ The field that is being summarized.
    * @param summaryOperation_ The summary operation.
    * @param secondSummarizedField_ The second summarized field.
    * @param summaryOperationParameter_ The summary operation parameter.
    * @param resetCondition_ The reset condition of the running total.
    * @param evaluateCondition_ The evaluate condition of the running total.
    * @return The new instance of the command.
    * @throws com.dranetor.reports.common.CommandException Invalid or NULL parameters.
    */
   public static Command createRunningTotal(
      ReportDocument theReportDoc,
      String                     name,
      DataField2                 summarizedField_,
      SummaryOperation summaryOperation_,
      DataField2                 secondSummarizedField_,
      int                        summaryOperationParameter_,
      RunningTotalConditionProperty    resetCondition_,
      RunningTotalConditionProperty    evaluateCondition_) throws com.dranetor.reports.common.CommandException {
      // The argument strings are built only when info logging is on.
      if (LOG.isEnabledFor(infoLevel)) {
         Object[] args = new Object[] {
            "name=" + name,
            "summarizedField=" + summarizedField_,
            "summaryOperation=" + summaryOperation_,
            "secondSummarizedField=" + secondSummarizedField_,
            "summaryOperationParameter=" + summaryOperationParameter_,
            "resetConditionProperty=" + resetCondition_,
            "evaluateConditionProperty=" + evaluateCondition_ };
         CommandLog.logEnterExitWithArgs(
            LOG,
            infoLevel,
            COMMAND_NAME,
            null,
            true,
            theReportDoc,
            args);
      }
      // The assertion flags null arguments in debug runs. The check below still rejects them when
      // assertions are off.
      Assertions.check(theReportDoc != null && name != null &&
         summarizedField_ != null && summaryOperation_ != null &&
         resetCondition_ != null && evaluateCondition_ != null);

      // Validate the data
      //
      if (theReportDoc != null && name != null &&
            summarizedField_ != null && summaryOperation_ != null &&
            resetCondition_ != null && evaluateCondition_ != null) {
         // Check the summarized field and summary operation
         //
         if (!SummaryOperation.getApplicableOperations(summarizedField_).
               contains(summaryOperation_)) {
            // The operation must be one of those applicable to the summarized field's type.
            throw new com.dranetor.reports.common.CommandException(ReportDefinitionResources.getFactory(),
               "InvalidSummaryOperationForField");
         }

         // Check the second summarized field
         //
         if (secondSummarizedField_ == null &&
               SummaryOperation.isTwoArgument(summaryOperation_)) {
            // A two-argument operation needs a second field. A second field supplied for a
            // one-argument operation is kept without complaint.
            throw new com.dranetor.reports.common.CommandException(ReportDefinitionResources.getFactory(),
               "SecondSummariedFieldDoesNotExist");
         }

         // Check the summary operation parameter
         //
         if (SummaryOperation.hasParameter(summaryOperation_) &&
               !SummaryOperation.isValidParameter(
               summaryOperation_, summaryOperationParameter_)) {
            // The parameter is validated only for operations that take one; otherwise it is stored
            // unchecked.
            throw new com.dranetor.reports.common.CommandException(ReportDefinitionResources.getFactory(),
               "InvalidParameterValueForSummary");
         }

         // Create the new command object
         //
         NewRunningTotalCommand command = new NewRunningTotalCommand(
            theReportDoc, name,
            summarizedField_.getDescriptor(), summaryOperation_,
            (secondSummarizedField_ == null) ? null : secondSummarizedField_.getDescriptor(),
            summaryOperationParameter_, resetCondition_, evaluateCondition_);

         // Make sure the name is unique.
         //
         command.checkNameUnique();

         if (LOG.isEnabledFor(infoLevel)) {
            CommandLog.logEnterExitWithArgs(
               LOG,
               infoLevel,
               COMMAND_NAME,
               command,
               false,
               theReportDoc,
               null);
         }
         return command;
      }
      else {
         // A null required argument ends here with a plain CommandException, before anything is
         // logged as exit.
         throw new com.dranetor.reports.common.CommandException();
      }
   }

   /**
    * Constructor
    * @param theModel ReportDocumentBase object which stores all the report information
    * @param name The name of the new running total.
    * @param summarizedField_ The field that is being summarized.
    * @param operation_ The summary operation.
    * @param secondSummarizedField_ The second summarized field.
    * @param summaryOperationParameter_ The summary operation parameter.
    * @param resetCondition_ The reset conditions.
    * @param evaluateCondition_ The evaluate conditions.
    */
   private NewRunningTotalCommand(
      ReportDocument               theModel,
      String                     name,
      FieldDescriptor                summarizedField_,
      SummaryOperation   operation_,
      FieldDescriptor                secondSummarizedField_,
      int                        summaryOperationParameter_,
      RunningTotalConditionProperty    resetCondition_,
      RunningTotalConditionProperty    evaluateCondition_) {
      super(theModel, COMMAND_NAME);
      this.runningTotalName = name;
      // Fields are kept as descriptors rather than field objects, so execute resolves them again
      // against the factory current at that time.
      this.summarizedField = summarizedField_;
      this.summaryOperation = operation_;
      this.secondSummarizedField = secondSummarizedField_;
      this.summaryOperationParameter = summaryOperationParameter_;
      this.resetCondition = resetCondition_;
      this.evaluateCondition = evaluateCondition_;
   }

   /**
    * Make sure that the proposed new running total name
    * is unique.
    * @throws com.dranetor.reports.common.CommandException The name is not unique.
    */
   public void checkNameUnique() throws com.dranetor.reports.common.CommandException {
      // Runs only at creation, from the factory method; execute does not repeat this check.
      ReportContext2 context = getModel();
      ReportObjectFactory factory = context.getObjectFactory();

      // Any object found under the name counts as a clash, not only running totals.
      DataField2 existingObject = factory.getSectionByName(runningTotalName);
      if (existingObject != null) {
         throw new com.dranetor.reports.common.CommandException(ReportDefinitionResources.getFactory(),
            "RunningTotalFieldNameIsDuplicate", runningTotalName);
      }
   }

   /**
    * Create the running total.
    * @throws CrystalException
    */
   protected void perform() throws CrystalException {
      if (LOG.isEnabledFor(infoLevel)) {
         CommandLog.logPerform(
             LOG,
             infoLevel,
             COMMAND_NAME,
             this,
             true,
             getDocument() );
      }

      ReportContext2 context = getModel();
      Assertions.check(context != null);

      ReportObjectFactory factory = context.getObjectFactory();
      Assertions.check(factory != null);

      // Obtain the summarized field [if necessary]
      //
      DataField2 summarizedField = factory.getFieldFor(this.summarizedField);
      // Because the descriptors are resolved on every execute, a field deleted since creation
      // fails here before the document changes.
      if (summarizedField == null) {
         throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),
            "RunningTotalSummarizedFieldDoesNotExist");
      }
      DataField2 secondSummarizedField = null;
      // The second field is optional. Only a second field that was supplied must still resolve.
      if (this.secondSummarizedField != null) {
         secondSummarizedField = factory.getFieldFor(this.secondSummarizedField);
         if (secondSummarizedField == null) {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),
               "RunningTotalSecondSummarizedFieldDoesNotExist");
         }
      }


      // Create the new running total definition
      //
      this.totalField = context.addRunningTotal( runningTotalName,
            summarizedField, summaryOperation,
            secondSummarizedField, summaryOperationParameter,
            resetCondition, evaluateCondition).getDescriptor();

      if (LOG.isEnabledFor(infoLevel)) {
         CommandLog.logPerform(
            LOG,
            infoLevel,
            COMMAND_NAME,
            this,
            false,
            getDocument() );
      }
   }

   /**
    * @see ReportCommandBase#isEnabled
    */
   public boolean isEnabled() {
      return true;
   }

   /**
    * Remove the running total that was created.
    * @throws CrystalException
    */
   protected void undo() throws CrystalException {
      if (LOG.isEnabledFor(infoLevel)) {
         CommandLog.logUndo(
            LOG,
            infoLevel,
            COMMAND_NAME,
            this,
            true,
            getDocument() );
      }

      ReportContext2 context = getModel();
      Assertions.check(context != null);

      ReportObjectFactory factory = context.getObjectFactory();
      Assertions.check(context != null);

      // totalField is set only by execute, so undo locates the created running total through the
      // descriptor execute stored.
      DataField2 field = factory.getFieldFor(this.totalField);
      if (field == null) {
         throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),
            "RunningTotalFieldDoesNotExist");
      }
      // Removal needs the running-total definition type. Any other field found under the
      // descriptor trips this assertion before the cast.
      Assertions.check(field instanceof RunningTotalFieldDefinition);

      context.removeRunningTotal((RunningTotalFieldDefinition) field);

      if (LOG.isEnabledFor(infoLevel)) {
         CommandLog.logUndo(
            LOG,
            infoLevel,
            COMMAND_NAME,
            this,
            false,
            getDocument() );
         }
   }
}
