package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.reportdefinition.RunningTotalFieldDefinition;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.RunningTotalCondition;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.saveddata.changes.FieldChangeChecker;

import java.util.List;

/**
 * This class serves to track changes in the running total's
 * intrinsic settings
 */
public class RunningTotalSummaryData extends FieldValueData
{

    /**
     * The base item that this running total is summarizing.
     */
    private DataField2 item2 = null;
    /**
     * The summary operation used by the running total.
     */
    private com.dranetor.reports.reportdefinition.SummaryOperation orderSpec = null;
    /**
     * The secondary item of the running total
     */
    private DataField2 alternateItem = null;
    /**
     * Evaluation option of the running total.
     */
    private int evalOption = 0;
    /**
     * Settings describing the primary condition
     */
    private RunningTotalCondition primaryTotal = null;
    /**
     * Settings describing the secondary condition
     */
    private RunningTotalCondition secondaryTotal = null;
    /**
     * Whether the running total uses a condition
     */
    private boolean usesCondition = false;

    // A private modifier for the class default constructor prevents
    // unintended use.
    private RunningTotalSummaryData()
    {
    }

    /**
     * Constructor to record total item settings
     * @param field The running total we interested in
     */
    RunningTotalSummaryData(RunningTotalFieldDefinition field)
    {
        // Snapshots the running total's settings at construction. hasChanged later compares a
        // current definition against this snapshot.
        super(field, 0, 0);
        item2 = field.getSummarizedField();
        orderSpec = field.getSummaryOperation();
        primaryTotal = field.getResetCondition();
        secondaryTotal = field.getEvalCondition();
        alternateItem = field.getSecondaryField();
        evalOption = field.getSummaryParameter();
        usesCondition = field.usesCondition();

    }

    /**
     * Determine whether the state of this state value for the total
     * is valid for the running total that another represents
     * @param field The running total to check
     * @param tables The tables used to check the summarized fields
     * @return True if the value in this running total is no longer 
     * valid for the running total represented by field
     */
    public boolean hasChanged(RunningTotalFieldDefinition field, List tables)
    {
        // item2, primaryTotal and secondaryTotal must be non-null. orderSpec is compared by
        // identity. Two null secondary fields count as unchanged.
        boolean changed = !item2.equals(field.getSummarizedField()) || orderSpec != field.getSummaryOperation() || !primaryTotal.equals(field.getResetCondition()) || !secondaryTotal.equals(field.getEvalCondition()) || alternateItem == null && field.getSecondaryField() != null || alternateItem != null && !alternateItem.equals(field.getSecondaryField()) || evalOption != field.getSummaryParameter() || usesCondition != field.usesCondition();
        // Table checks run only when the stored settings still match.
        if (!changed)
        {
            DataField2 summarizedField = field.getSummarizedField();
            if (summarizedField != null && summarizedField instanceof DataField)
            {
                changed = FieldChangeChecker.hasChanged((DataField)summarizedField, tables);
            }
        }
        if (!changed)
        {
            // For ON_FIELD, the source field is checked only if it is a DataField. A change found
            // here returns at once.
            RunningTotalCondition restart = field.getResetCondition();
            if (restart.getConditionType() == RunningTotalCondition.ConditionType.ON_FIELD)
            {
                DataField2 sourceField = restart.getSourceField();
                if (sourceField != null && sourceField instanceof DataField)
                {
                    changed = FieldChangeChecker.hasChanged((DataField)sourceField, tables);
                }
            }
            if (changed)
            {
                return changed;
            }
            // For ON_FORMULA, the source is cast to DataField without a type check, so it must be
            // one.
            if (restart.getConditionType() == RunningTotalCondition.ConditionType.ON_FORMULA)
            {
                changed = FieldChangeChecker.hasChanged((DataField)restart.getSourceField() , tables);
            }
        }
        if (!changed)
        {
            // The secondary condition follows the same rules as the primary one.
            RunningTotalCondition restart = field.getEvalCondition();
            if (restart.getConditionType() == RunningTotalCondition.ConditionType.ON_FIELD)
            {
                DataField2 sourceField = restart.getSourceField();
                if (sourceField != null && sourceField instanceof DataField)
                {
                    changed = FieldChangeChecker.hasChanged((DataField)sourceField, tables);
                }
            }
            if (changed)
            {
                return changed;
            }
            if (restart.getConditionType() == RunningTotalCondition.ConditionType.ON_FORMULA)
            {
                changed = FieldChangeChecker.hasChanged((DataField)restart.getSourceField() , tables);
            }
        }
        if (!changed)
        {
            // The secondary summarized field is checked last, and only when it is a DataField.
            DataField2 secondaryField = field.getSecondaryField();
            if (null != secondaryField && secondaryField instanceof DataField)
            {
                changed = FieldChangeChecker.hasChanged((DataField)secondaryField, tables);
            }
        }
        return changed;
    }

}
