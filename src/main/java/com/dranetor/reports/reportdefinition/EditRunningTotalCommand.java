/*
 * Changes the settings of an existing running total field as an undoable command. Those settings
 * are the summarized field, the operation, an optional second field, a parameter, and the reset
 * and evaluate conditions. create validates the new settings and stores field descriptors rather
 * than field objects, so every step looks the fields up again through the model's object factory.
 * setup snapshots the running total's current settings into the non-final fields, perform applies
 * the requested settings through updateRunningTotal, and undo applies the snapshot through the
 * same call. setup must run before undo, because undo reads only the snapshot.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

public class EditRunningTotalCommand extends ReportCommandBase {
    private static String commandName = "EditRunningTotalCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
    /**
     * Requested settings, fixed at construction and applied by perform.
     */
    private final FieldDescriptor runningTotalFieldRef;
    private final FieldDescriptor summarizedFieldRef;
    private final SummaryOperation summaryOperation;
    private final FieldDescriptor secondSummarizedFieldRef;
    private final int summaryParameter;
    private final RunningTotalConditionProperty resetCondition;
    private final RunningTotalConditionProperty evaluateCondition;
    /**
     * Snapshot of the settings found in setup, applied by undo; these stay unset until setup runs.
     */
    private FieldDescriptor summarizedFieldId;
    private SummaryOperation summaryOperationValue;
    private FieldDescriptor secondSummarizedFieldId;
    private int summaryParameterValue;
    private RunningTotalConditionProperty resetConditionValue;
    private RunningTotalConditionProperty evaluateConditionValue;

    public static Command create(ReportDocument document, RunningTotalFieldDefinition runningTotal, DataField2 summarizedField, SummaryOperation operation, DataField2 secondSummarizedField, int parameter, RunningTotalConditionProperty resetProperty, RunningTotalConditionProperty evaluateProperty) throws CommandException {
        if(logger.isEnabledFor(infoLevel)) {
            Object[] args = new Object[]{new StringBuffer().append("runningTotal=").append(runningTotal).toString(), new StringBuffer().append("summarizedField=").append(summarizedField).toString(), new StringBuffer().append("summaryOperation=").append(operation).toString(), new StringBuffer().append("secondSummarizedField=").append(secondSummarizedField).toString(), new StringBuffer().append("summaryOperationParameter=").append(parameter).toString(), new StringBuffer().append("resetConditionProperty=").append(resetProperty).toString(), new StringBuffer().append("evaluateConditionProperty=").append(evaluateProperty).toString()};
            CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName, null, true, document, args);
        }

        // The assertion and the test below cover the same six arguments. secondSummarizedField is
        // left out because it may be null for operations that take one field.
        Assertions.check(document != null && summarizedField != null && operation != null && resetProperty != null && evaluateProperty != null && runningTotal != null);
        if(document != null && summarizedField != null && operation != null && runningTotal != null && resetProperty != null && evaluateProperty != null) {
            // The checks run in this order and stop at the first failure: the operation must be
            // applicable to the summarized field, a two-argument operation needs a second field,
            // and an operation with a parameter needs a valid parameter. For example, an
            // applicable two-argument operation with no second field throws with the
            // SecondSummariedFieldDoesNotExist key, and the parameter is never checked.
            if(!SummaryOperation.getApplicableOperations(summarizedField).contains(operation)) {
                throw new CommandException(ReportDefinitionResources.getFactory(), "InvalidSummaryOperationForField");
            } else if(secondSummarizedField == null && SummaryOperation.isTwoArgument(operation)) {
                throw new CommandException(ReportDefinitionResources.getFactory(), "SecondSummariedFieldDoesNotExist");
            } else if(SummaryOperation.hasParameter(operation) && !SummaryOperation.isValidParameter(operation, parameter)) {
                throw new CommandException(ReportDefinitionResources.getFactory(), "InvalidParameterValueForSummary");
            } else {
                // Only descriptors are kept. A null second field stays null, so perform passes no
                // second field.
                EditRunningTotalCommand command = new EditRunningTotalCommand(document, runningTotal.getDescriptor(), summarizedField.getDescriptor(), operation, secondSummarizedField == null?null:secondSummarizedField.getDescriptor(), parameter, resetProperty, evaluateProperty);
                if(logger.isEnabledFor(infoLevel)) {
                    CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName, command, false, document, null);
                }

                return command;
            }
        } else {
            throw new CommandException();
        }
    }

    private EditRunningTotalCommand(ReportDocument document, FieldDescriptor runningTotalFieldRef, FieldDescriptor summarizedFieldRef, SummaryOperation summaryOperation, FieldDescriptor secondSummarizedFieldRef, int summaryParameter, RunningTotalConditionProperty resetCondition, RunningTotalConditionProperty evaluateCondition) {
        super(document, commandName);
        this.runningTotalFieldRef = runningTotalFieldRef;
        this.summarizedFieldRef = summarizedFieldRef;
        this.summaryOperation = summaryOperation;
        this.secondSummarizedFieldRef = secondSummarizedFieldRef;
        this.summaryParameter = summaryParameter;
        this.resetCondition = resetCondition;
        this.evaluateCondition = evaluateCondition;
    }

    /**
     * Reads the running total as it stands now. If its descriptor no longer resolves, a
     * ReportDefinitionException is thrown and no snapshot is recorded.
     */
    protected void setup() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logSetup(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        ReportContext2 context = this.getModel();
        Assertions.check(context != null);
        ReportObjectFactory factory = context.getObjectFactory();
        Assertions.check(factory != null);
        DataField2 field = factory.getFieldFor(this.runningTotalFieldRef);
        if(field == null) {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "RunningTotalFieldDoesNotExist");
        } else {
            Assertions.check(field instanceof RunningTotalFieldDefinition);
            RunningTotalFieldDefinition runningTotal = (RunningTotalFieldDefinition)field;
            this.summarizedFieldId = runningTotal.getSummarizedField().getDescriptor();
            this.summaryOperationValue = runningTotal.getSummaryOperation();
            DataField2 secondField = runningTotal.getSecondaryField();
            this.secondSummarizedFieldId = secondField == null?null:secondField.getDescriptor();
            this.summaryParameterValue = runningTotal.getSummaryParameter();
            // The conditions are converted with RunningTotalConditionProperty.from, so undo can
            // pass them in the same form that create takes.
            this.resetConditionValue = RunningTotalConditionProperty.from(runningTotal.getResetCondition());
            this.evaluateConditionValue = RunningTotalConditionProperty.from(runningTotal.getEvalCondition());
            if(logger.isEnabledFor(infoLevel)) {
                CommandLog.logSetup(logger, infoLevel, commandName, this, false, this.getDocument());
            }

        }
    }

    protected void perform() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        ReportContext2 context = this.getModel();
        Assertions.check(context != null);
        ReportObjectFactory factory = context.getObjectFactory();
        Assertions.check(factory != null);
        // Every field is resolved again here, so a field removed since create makes perform throw,
        // with a resource key naming which lookup failed.
        DataField2 field = factory.getFieldFor(this.runningTotalFieldRef);
        if(field == null) {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "RunningTotalFieldDoesNotExist");
        } else {
            Assertions.check(field instanceof RunningTotalFieldDefinition);
            RunningTotalFieldDefinition runningTotal = (RunningTotalFieldDefinition)field;
            DataField2 summarizedField = factory.getFieldFor(this.summarizedFieldRef);
            if(summarizedField == null) {
                throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "RunningTotalSummarizedFieldDoesNotExist");
            } else {
                DataField2 secondField = null;
                // The second field is looked up only when one was requested. A requested
                // descriptor that no longer resolves is an error; it is not silently dropped.
                if(this.secondSummarizedFieldRef != null) {
                    secondField = factory.getFieldFor(this.secondSummarizedFieldRef);
                    if(secondField == null) {
                        throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "RunningTotalSecondSummarizedFieldDoesNotExist");
                    }
                }

                context.updateRunningTotal(runningTotal, summarizedField, this.summaryOperation, secondField, this.summaryParameter, this.resetCondition, this.evaluateCondition);
                if(logger.isEnabledFor(infoLevel)) {
                    CommandLog.logPerform(logger, infoLevel, commandName, this, false, this.getDocument());
                }

            }
        }
    }

    protected void undo() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logUndo(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        ReportContext2 context = this.getModel();
        Assertions.check(context != null);
        ReportObjectFactory factory = context.getObjectFactory();
        Assertions.check(factory != null);
        DataField2 field = factory.getFieldFor(this.runningTotalFieldRef);
        if(field == null) {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "RunningTotalFieldDoesNotExist");
        } else {
            Assertions.check(field instanceof RunningTotalFieldDefinition);
            RunningTotalFieldDefinition runningTotal = (RunningTotalFieldDefinition)field;
            // Looks up the summarized and second fields from the snapshot descriptors rather than
            // the requested ones, so undo restores the fields that were in use before perform.
            DataField2 summarizedField = factory.getFieldFor(this.summarizedFieldId);
            if(summarizedField == null) {
                throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "RunningTotalSummarizedFieldDoesNotExist");
            } else {
                DataField2 secondField = null;
                if(this.secondSummarizedFieldId != null) {
                    secondField = factory.getFieldFor(this.secondSummarizedFieldId);
                    if(secondField == null) {
                        throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "RunningTotalSecondSummarizedFieldDoesNotExist");
                    }
                }

                // Passes the snapshot taken in setup; without setup, these fields are still unset.
                context.updateRunningTotal(runningTotal, summarizedField, this.summaryOperationValue, secondField, this.summaryParameterValue, this.resetConditionValue, this.evaluateConditionValue);
                if(logger.isEnabledFor(infoLevel)) {
                    CommandLog.logUndo(logger, infoLevel, commandName, this, false, this.getDocument());
                }

            }
        }
    }

    public boolean canUndo() {
        return true;
    }
}
