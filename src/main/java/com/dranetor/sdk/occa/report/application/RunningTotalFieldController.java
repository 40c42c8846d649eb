/*
 * Keeps the running total fields of the DataDefController's data definition in order. Public add,
 * modify and remove check their arguments and validate the field, then build an insert, modify or
 * remove command and pass it to dataDefController.a. Package helpers work on the collection from
 * getRunningTotalFields directly, inserting, updating and removing by position. updateAt and
 * removeInternal also call a ReportDefController unless its B() check is true. Scan methods find
 * running totals that summarize a field or have a condition on it, and clearConditionsOn rewrites
 * matching conditions through modify, so each change passes the same validation.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.DataDefinitionHelper;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.FieldDisplayNameType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IDataConditionFormula;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.RunningTotalEvaluateConditionType;
import com.dranetor.sdk.occa.report.data.RunningTotalResetConditionType;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKFormulaFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKRunningTotalFieldException;

import java.util.Locale;

/**
 * Error messages come from SDKResourceManager in the locale captured at construction. Failures use
 * the numeric codes given in each throw, for example -2147213310 for a missing running total and
 * -2147213263 for invalid content.
 */
public class RunningTotalFieldController
{
    /**
     * Owner of the data definition; every lookup, command and dependent controller is reached
     * through it.
     */
    private DataDefController dataDefController = null;
    /**
     * Read once from dataDefController.for_ in the constructor, so later locale changes there do
     * not affect messages built with this field.
     */
    private Locale locale = null;

    /**
     * Package-private, so instances are made by code in this package that already holds the
     * DataDefController; the locale is taken from it right away.
     */
    RunningTotalFieldController( DataDefController dataDefController )
    {
        this.dataDefController = dataDefController;
        this.locale = this.dataDefController.for_();
    }

    /**
     * The caller's object goes into the command as is, unlike addAt, which inserts a deep clone.
     * The returned int is read from the command after it has been passed to dataDefController.a.
     */
    public int add( IRunningTotalField runningTotalField ) throws ReportSDKException
    {
        // Runs before any lookup or validation, so its check applies even to input that would
        // later be rejected.
        this.dataDefController.try_();

        // The duplicate test comes before validate, so a field whose formula form already exists
        // is reported as existing even if its other content is invalid.
        int index = findByFormula( runningTotalField );
        if ( index >= 0 )
        {
            ReportSDKRunningTotalFieldException
                    .throwReportSDKRunningTotalFieldException(
                            -2147213307,
                            SDKResourceManager.getString(
                                    "Error_RunningTotalFieldExists", this.locale ) );
        } ;

        validate( runningTotalField );

        InsertRunningTotalFieldCommand op = new InsertRunningTotalFieldCommand();
        op.setController( this.dataDefController );
        // Same reference, not a copy, so later changes the caller makes to this object are not
        // isolated from it.
        IRunningTotalField newRunningTotalField = runningTotalField;
        op.a( -1, newRunningTotalField );
        // Only after both checks pass is the command handed over, so a rejected field leaves the
        // collection untouched.
        this.dataDefController.a( op, false );
        return op.b();
    };

    /**
     * Rejects null before cloning, because the IClone cast and clone call would otherwise fail on
     * it.
     */
    int addAt( int pos, IRunningTotalField runningTotalField )
    {
        // check argument
        if ( runningTotalField == null )
        {
            throw new IllegalArgumentException();
        } ;

        // clone the running total field so that the caller won't effect this
        // copy.
        IRunningTotalField newRunningTotalField = (IRunningTotalField) ( (IClone) runningTotalField )
                .clone( true );

        // Bypasses validate and the duplicate check; position handling is left to insertInto,
        // which may move the field to the end.
        return insertInto(
                this.dataDefController.Z.getRunningTotalFields(),
                pos,
                newRunningTotalField );
    };

    /**
     * Returns the index actually used, which differs from pos when pos is out of range.
     */
    int insertInto( Fields fields, int pos, IRunningTotalField newRunningTotalField )
    {
        int size = fields.size();
        // Out-of-range positions append instead of failing: with three fields, pos -1 or pos 7
        // both become 3, while pos 3 itself is valid and also appends.
        if ( pos < 0 || pos > size )
        {
            pos = size;
        } ;
        fields.add( pos, newRunningTotalField );
        return pos;
    };

    /**
     * Does no range check of its own and does not notify any other controller; removeInternal is
     * the path that handles dependents.
     */
    void removeAt( int pos )
    {
        this.dataDefController.Z.getRunningTotalFields().remove(
                pos );
    };

    /**
     * Check and validate given Running Total Field.
     * Should be called before any modification on data def.
     * 
     * @throws ReportSDKException
     */
    void validate( IRunningTotalField runningTotalField ) throws ReportSDKException
    {
        // Each failed check raises an exception and leaves the data definition untouched, as the
        // javadoc's before-any-modification rule requires.
        String fieldName = runningTotalField.getName();
        if ( fieldName == null )
        {
            ReportSDKFormulaFieldException
                    .throwReportSDKFormulaFieldException(
                            -2147213263,
                            SDKResourceManager.getString(
                                    "Error_NullRunningTotalFieldName",
                                    this.locale ) );
        } ;

        // A false result from DataDefController.else_ on the name is reported as an invalid field
        // name.
        if ( !DataDefController.else_( fieldName ) )
        {
            ReportSDKException
                    .throwReportSDKException(
                            -2147213263,
                            SDKResourceManager.getString(
                                    "Error_InvalidFieldName", this.locale ) );
        } ;

        // validate summarized field and operation.
        IField field = runningTotalField.getSummarizedField();
        IField field2;
        field2 = runningTotalField.getSecondarySummarizedField();
        SummaryOperation operation = runningTotalField.getOperation();
        int param = runningTotalField.getOperationParameter();
        this.dataDefController.getSummaryFieldController().a( field, field2, operation, param );

        // validate running total specific stuff (analysis and conditions).
        // verify that the given type corresponds to the condition object.
        Object evaluateCondition = runningTotalField.getEvaluateCondition();
        Object resetCondition = runningTotalField.getResetCondition();
        // Only the numeric values of the two condition types are compared below, so the pairing
        // rules depend on those values and not on the enum constants' names.
        int evaluateType = runningTotalField.getEvaluateConditionType().value();
        int resetType = runningTotalField.getResetConditionType().value();

        /*
         * If the condition type is NEVER/FOREACHRECORD no object should be
         * passed.
         * 
         * If the condition type is WHENFIELDCHANGED/WHENGROUPCHANGED the
         * respective object (IField/IGroup) should be passed.
         * 
         * If the condition type is WHENFORMULATRUE a IDataConditionFormula
         * should be passed.
         */
        if ( ( ( evaluateCondition != null ) || ( evaluateType != 0 ) )
                && ( !( ( evaluateCondition instanceof IField ) && ( evaluateType == 1 ) ) )
                && !( ( evaluateCondition instanceof IGroup ) && ( evaluateType == 2 ) )
                && !( ( evaluateCondition instanceof IDataConditionFormula ) && ( evaluateType == 3 ) ) )
        {
            // The evaluation pair is accepted only as value 0 with a null condition, value 1 with
            // an IField, value 2 with an IGroup or value 3 with an IDataConditionFormula. For
            // example, value 2 holding an IField, or value 0 holding any object, reaches this
            // throw.
            ReportSDKRunningTotalFieldException
                    .throwReportSDKRunningTotalFieldException(
                            -2147213263,
                            SDKResourceManager
                                    .getString(
                                            "Error_InvalidRunningTotalEvaluationCondition",
                                            this.locale ) );
        }

        // The same four pairings are required for the reset condition, checked independently of
        // the evaluation pair, so either one alone can cause a rejection.
        if ( ( ( resetCondition != null ) || ( resetType != 0 ) )
                && ( !( ( resetCondition instanceof IField ) && ( resetType == 1 ) ) )
                && !( ( resetCondition instanceof IGroup ) && ( resetType == 2 ) )
                && !( ( resetCondition instanceof IDataConditionFormula ) && ( resetType == 3 ) ) )
        {
            // The reset failure uses its own message key but the same code as the evaluation
            // failure, so callers can tell the two apart only by the message.
            ReportSDKRunningTotalFieldException
                    .throwReportSDKRunningTotalFieldException(
                            -2147213263,
                            SDKResourceManager.getString(
                                    "Error_InvalidRunningTotalResetCondition",
                                    this.locale ) );
        }
    }

    // if not found, return -1
    int findByFormula( IRunningTotalField runningTotalField )
    {
        // A null field is reported as not found rather than rejected, so add falls through to
        // validate with it.
        if ( runningTotalField == null )
        {
            return -1;
        } ;

        String parsedForm = runningTotalField.getFormulaForm();
        // An empty formula form cannot be looked up and counts as not found, so such fields never
        // trip the duplicate check in add.
        if ( parsedForm.length() == 0 )
        {
            return -1;
        } ;

        // The lookup matches by formula name and asks dataDefController.for_ for the locale again
        // instead of using the stored one.
        int index = this.dataDefController.Z
                .getRunningTotalFields().find(
                parsedForm,
                FieldDisplayNameType.formulaName,
                this.dataDefController.for_() );
        return index;
    };

    /**
     * Matches by the object given, through findIndexOf on the data definition's collection. Null
     * fails with a NullPointerException; a field that is not present gets the not-found error with
     * code -2147213310.
     */
    int indexOf( IRunningTotalField runningTotalField ) throws ReportSDKException
    {
        if ( runningTotalField == null )
        {
            NullPointerException npe = new NullPointerException();
            throw npe;
        }

        int index = this.dataDefController.getDataDefinition()
                .getRunningTotalFields().findIndexOf( runningTotalField );
        if ( index < 0 )
        {
            ReportSDKRunningTotalFieldException
                    .throwReportSDKRunningTotalFieldException(
                            -2147213310,
                            SDKResourceManager.getString(
                                    "Error_RunningTotalFieldNotFound", this.locale ) );
        } ;

        return index;
    };

    /**
     * Throws ClassCastException if the entry at pos is not a running total; callers run checkIndex
     * first when a wrong type is possible.
     */
    IRunningTotalField getAt( int pos )
    {
        return (IRunningTotalField) this.dataDefController.Z
                .getRunningTotalFields().get( pos );
    };

    /**
     * The order matters: controller check, index check, then an early return when the new field
     * has the same content as the stored one, then validate and the name test. Only then does a
     * ModifyRunningTotalFieldCommand for pos reach dataDefController.a.
     */
    public void modify( int pos, IRunningTotalField newRunningTotalField ) throws ReportSDKException
    {
        this.dataDefController.a();

        // A negative position, or one whose entry is not a running total, gets the not-found error
        // before anything is read.
        this.checkIndex( pos );

        IRunningTotalField rtField = this.getAt( pos );
        if ( rtField == null )
        {
            NullPointerException npe = new NullPointerException();
            throw npe;
        } ;
        // if they are already copy, do nothing here
        if ( CloneUtil.hasContent( rtField, newRunningTotalField ) )
        {
            return;
        } ;

        // validate new running total field
        this.validate( newRunningTotalField );
        // The name works as the identity: a modification that renames the field is refused even
        // when everything else is valid.
        if ( !( rtField.getName().equals( newRunningTotalField.getName() ) ) )
        {
            ReportSDKRunningTotalFieldException
                    .throwReportSDKRunningTotalFieldException(
                            -2147213263,
                            SDKResourceManager.getString(
                                    "Error_RunningTotalFieldNameNotSame",
                                    this.locale ) );
        }

        // The command receives the position and the new field itself; the stored object is not
        // changed here.
        ModifyRunningTotalFieldCommand op = new ModifyRunningTotalFieldCommand();
        op.setController( this.dataDefController );
        op.for__2( pos, newRunningTotalField );
        this.dataDefController.a( op, false );
    };

    /**
     * Resolves the target by identity through indexOf, which rejects null and absent fields, then
     * follows the same path as modify by position.
     */
    public void modify( IRunningTotalField targetField, IRunningTotalField newRunningTotalField ) throws ReportSDKException
    {
        this.dataDefController.a();

        int targetIndex = this.indexOf( targetField );
        this.modify( targetIndex, newRunningTotalField );
    };

    /**
     * Unlike modify, this changes the stored object in place, copying the new content into it
     * rather than replacing it in the collection.
     */
    void updateAt( int pos, IRunningTotalField newRunningTotalField ) throws ReportSDKException
    {
        // get running total field at given position
        Fields fields = this.dataDefController.Z
                .getRunningTotalFields();
        // Valid positions run from 0 to size minus 1; anything else is an IllegalArgumentException
        // rather than the SDK not-found error.
        if ( pos < 0 || pos >= fields.size() )
        {
            throw new IllegalArgumentException();
        }
        IClone target = (IRunningTotalField) fields.get( pos );
        // The deep clone taken before copying keeps the previous state, so the ReportDefController
        // call below receives both the old and the new content.
        IRunningTotalField from = (IRunningTotalField) target.clone( true );
        // With a null new field the stored entry stays as it was, but the old snapshot and null
        // are still passed on when B() is false.
        if ( newRunningTotalField != null )
        {
            ( (IClone) newRunningTotalField ).copyTo( target, true );
        }
        ReportDefController reportDefController = this.dataDefController.x();
        if ( !reportDefController.B() )
        {
            reportDefController.a( from, newRunningTotalField );
        } ;
    };

    /**
     * Checks the controller and the index before removing, so a bad position fails before any
     * dependent report object is touched.
     */
    public void remove( int pos ) throws ReportSDKException
    {
        this.dataDefController.a();

        this.checkIndex( pos );

        this.removeInternal( pos );
    };

    /**
     * indexOf resolves the field first, so null or an absent field fails before removal starts.
     */
    public void remove( IRunningTotalField runningTotalField ) throws ReportSDKException
    {
        this.dataDefController.a();

        this.remove( this.indexOf( runningTotalField ) );
    };

    /**
     * Dependents are handled before the removal command while the field is still in the
     * collection, and the command is issued on both branches.
     */
    void removeInternal( int pos ) throws ReportSDKException
    {
        IRunningTotalField runningTotalField = this.getAt( pos );
        if ( runningTotalField == null )
        {
            throw new IllegalArgumentException();
        } ;

        // The B() result chooses between calls on the report definition controller and a single
        // call on the data definition controller.
        ReportDefController reportDefController = this.dataDefController.x();
        if ( !reportDefController.B() )
        {
            // The running total's position in the result field controller, if it has one, is
            // passed to void__2 before try__3 gets the field itself.
            int idx = this.dataDefController
                    .getResultFieldController().indexOf( runningTotalField );
            if ( idx >= 0 )
            {
                reportDefController.void__2( idx );
            }

            reportDefController.try__3( runningTotalField );
        }
        else
        {
            // Used when B() is true; here only dataDefController.if__7 gets the field before the
            // remove command.
            this.dataDefController.if__7( runningTotalField );
        }

        // Removal by position goes through a command like add and modify, not through removeAt.
        RemoveRunningTotalFieldCommand op = new RemoveRunningTotalFieldCommand();
        op.setController( this.dataDefController );
        op.do__2( pos );
        this.dataDefController.a( op, false );
    }

    /**
     * Throws the not-found error unless pos holds a running total; the error code is the same one
     * indexOf uses.
     */
    private void checkIndex( int pos ) throws ReportSDKException
    {
        IField field = null;
        // Negative positions skip the lookup and leave field null, which leads straight to the
        // error below.
        if ( pos > -1 )
        {
            field = this.dataDefController.getDataDefinition()
                    .getRunningTotalFields().getField( pos );
        } ;

        // An entry that is not an IRunningTotalField is treated as missing.
        if ( ( field == null ) || !( field instanceof IRunningTotalField ) )
        {
            ReportSDKRunningTotalFieldException
                    .throwReportSDKRunningTotalFieldException(
                            -2147213310,
                            SDKResourceManager.getString(
                                    "Error_RunningTotalFieldNotFound",
                                    this.locale ) );
        }
    }

    /**
     * Check if there are running totals summarizing the specified field in RT
     * fields collection starting from the specified position.
     * 
     * @return the index of the first running total summarizing the field
     * @return -1 if there is none.
     */
    int indexOfSummarizedField( int start, IField field )
    {
        // Only database and formula fields are searched; any other kind, including null, returns
        // -1 at once.
        if ( !( field instanceof IDBField ) && !( field instanceof IFormulaField ) )
        {
            return -1;
        } ;

        Fields fields = this.dataDefController.Z
                .getRunningTotalFields();
        int numFields = fields.size();
        // The scan starts at start and returns the first match at or after it: with matches at 1
        // and 4 and start 2, the result is 4. Entries that are not running totals are skipped.
        for ( int i = start; i < numFields; i++ )
        {
            IField runningTotalField = fields.getField( i );
            if ( runningTotalField instanceof IRunningTotalField )
            {
                if ( summarizesField(
                        field,
                        (IRunningTotalField) runningTotalField ) )
                {
                    return i;
                }
            }
        }

        return -1;
    };

    /**
     * Check if there are running totals with condition on the specified field
     * starting from the specified position in RT fields collection.
     * 
     * @return the index of the first running total having conditions on the
     *         field
     * @return -1 if there is none.
     */
    int indexOfConditionField( int start, IField field )
    {
        // Same type filter and scan as indexOfSummarizedField, but the test is whether a condition
        // refers to the field.
        if ( !( field instanceof IDBField ) && !( field instanceof IFormulaField ) )
        {
            return -1;
        } ;

        Fields fields = this.dataDefController.Z
                .getRunningTotalFields();
        int numFields = fields.size();
        for ( int i = start; i < numFields; i++ )
        {
            IField runningTotalField = fields.getField( i );
            if ( runningTotalField instanceof IRunningTotalField )
            {
                if ( hasConditionOn(
                        field,
                        (IRunningTotalField) runningTotalField ) )
                {
                    return i;
                }
            }
        }

        return -1;
    };

    /**
     * Check if the running total detects changes on the field, either for
     * reset, either for data recompute (evaluation condition)
     */
    private boolean hasConditionOn( IField field, IRunningTotalField runningTotalField )
    {
        // A null on either side counts as no condition, so callers can pass entries as they come.
        if ( ( field == null ) || ( runningTotalField == null ) )
        {
            return false;
        } ;

        // evaluation condition
        Object evaluateCondition = runningTotalField.getEvaluateCondition();
        // Only conditions that are IField objects can match; group and formula conditions are
        // passed over whatever their type value.
        if ( ( evaluateCondition != null )
                && ( evaluateCondition instanceof IField ) )
        {
            IField evaluateField = (IField) evaluateCondition;
            if ( ( evaluateField != null ) && DataDefinitionHelper.areEqualFields( field, evaluateField ) )
            {
                return true;
            }
        } ;

        // reset condition
        Object resetCondition = runningTotalField.getResetCondition();
        if ( ( resetCondition != null )
                && ( resetCondition instanceof IField ) )
        {
            IField resetField = (IField) resetCondition;
            if ( ( resetField != null ) && DataDefinitionHelper.areEqualFields( field, resetField ) )
            {
                return true;
            }
        } ;

        return false;
    } ;

    /**
     * Check if the running total summarizes the field, either as
     * SummarizedField, either as SecondarySummarize Field
     */
    boolean summarizesField( IField field, IRunningTotalField runningTotalField )
    {
        // The summarized field is checked first and the secondary one only if it does not match;
        // either match gives true.
        if ( ( field == null ) || ( runningTotalField == null ) )
        {
            return false;
        } ;

        // check summarized field
        IField summarizedField = runningTotalField.getSummarizedField();
        if ( ( summarizedField != null ) && DataDefinitionHelper.areEqualFields( field, summarizedField ) )
        {
            return true;
        } ;

        // check secondary summarized field
        IField secondarySummarizedField = ( runningTotalField )
                .getSecondarySummarizedField();
        if ( ( secondarySummarizedField != null )
                && DataDefinitionHelper.areEqualFields( field, secondarySummarizedField ) )
        {
            return true;
        } ;

        return false;
    };

    /**
     * Non-database, non-formula fields cannot be conditions here, so the method returns without
     * scanning.
     */
    void clearConditionsOn( IField field ) throws ReportSDKException
    {
        if ( !( field instanceof IDBField ) && !( field instanceof IFormulaField ) )
        {
            return;
        } ;

        Fields fields = this.dataDefController.Z
                .getRunningTotalFields();
        int numFields = fields.size();
        // The count is read once before the loop; each matching running total is changed through
        // modify at its own index.
        for ( int i = 0; i < numFields; i++ )
        {
            IField runningTotalField = fields.getField( i );
            if ( runningTotalField instanceof IRunningTotalField )
            {
                // At most one clone is made per running total, so evaluation and reset changes end
                // up in a single modify call.
                IRunningTotalField clonedRunningTotalField = null;

                IRunningTotalField targetField = (IRunningTotalField) runningTotalField;

                // evaluation condition (when field changed)
                if ( targetField.getEvaluateConditionType().value() == 1 )
                {
                    Object evaluateCondition = targetField
                            .getEvaluateCondition();
                    // A type value of 1 with a condition that is not an IField stops the whole
                    // pass; running totals before it have already been modified.
                    if ( ( evaluateCondition == null )
                            || !( evaluateCondition instanceof IField ) )
                    {
                        ReportSDKRunningTotalFieldException
                                .throwReportSDKRunningTotalFieldException(
                                        -2147213263,
                                        SDKResourceManager
                                                .getString(
                                                        "Error_InvalidRunningTotalEvaluationCondition",
                                                        this.locale ) );
                    } ;

                    // On a match the evaluation condition is cleared and the type set to
                    // foreachrecord, so the evaluation no longer depends on the field.
                    if ( DataDefinitionHelper.areEqualFields( field, (IField) evaluateCondition ) )
                    {
                        if ( clonedRunningTotalField == null )
                        {
                            clonedRunningTotalField = (IRunningTotalField) ( (IClone) targetField )
                                    .clone( true );
                        } ;
                        // work on a clone so that the one in the fields
                        // collection is not modified.
                        clonedRunningTotalField.setEvaluateCondition( null );
                        clonedRunningTotalField
                                .setEvaluateConditionType( RunningTotalEvaluateConditionType.foreachrecord );
                    } ;
                }

                // reset condition (when field changed)
                if ( targetField.getResetConditionType().value() == 1 )
                {
                    Object resetCondition = targetField.getResetCondition();
                    if ( ( resetCondition == null )
                            || !( resetCondition instanceof IField ) )
                    {
                        ReportSDKRunningTotalFieldException
                                .throwReportSDKRunningTotalFieldException(
                                        -2147213263,
                                        SDKResourceManager
                                                .getString(
                                                        "Error_InvalidRunningTotalResetCondition",
                                                        this.locale ) );
                    } ;

                    if ( DataDefinitionHelper.areEqualFields( field, (IField) resetCondition ) )
                    {
                        if ( clonedRunningTotalField == null )
                        {
                            clonedRunningTotalField = (IRunningTotalField) ( (IClone) targetField )
                                    .clone( true );
                        } ;
                        // work on a clone so that the one in the fields
                        // collection is not modified.
                        clonedRunningTotalField.setResetCondition( null );
                        clonedRunningTotalField
                                .setResetConditionType( RunningTotalResetConditionType.never );
                    } ;
                } ;

                // No clone means nothing matched, so untouched running totals get no command.
                if ( clonedRunningTotalField != null )
                {
                    this.modify( i, clonedRunningTotalField );
                } ;
            }
        }
        ;
    } ;

    /**
     * Works like the field version, but matches conditions of type value 2 against the group with
     * areEqualGroups and applies no type filter to the argument.
     */
    void clearConditionsOn( IGroup group ) throws ReportSDKException
    {
        Fields fields = this.dataDefController.Z
                .getRunningTotalFields();
        int numFields = fields.size();
        for ( int i = 0; i < numFields; i++ )
        {
            IField runningTotalField = fields.getField( i );
            if ( runningTotalField instanceof IRunningTotalField )
            {
                IRunningTotalField clonedRunningTotalField = null;

                IRunningTotalField targetField = (IRunningTotalField) runningTotalField;

                // evaluation condition (when group changed)
                if ( targetField.getEvaluateConditionType().value() == 2 )
                {
                    // A type value of 2 requires an IGroup condition; anything else raises the
                    // evaluation error and stops the pass.
                    Object evaluateCondition = targetField
                            .getEvaluateCondition();
                    if ( ( evaluateCondition == null )
                            || !( evaluateCondition instanceof IGroup ) )
                    {
                        ReportSDKRunningTotalFieldException
                                .throwReportSDKRunningTotalFieldException(
                                        -2147213263,
                                        SDKResourceManager
                                                .getString(
                                                        "Error_InvalidRunningTotalEvaluationCondition",
                                                        this.locale ) );
                    } ;

                    // A matching evaluation group is replaced by no condition with type
                    // foreachrecord on the shared clone.
                    if ( DataDefinitionHelper.areEqualGroups( group, (IGroup) evaluateCondition ) )
                    {
                        if ( clonedRunningTotalField == null )
                        {
                            clonedRunningTotalField = (IRunningTotalField) ( (IClone) targetField )
                                    .clone( true );
                        } ;
                        // work on a clone so that the one in the fields
                        // collection is not modified.
                        clonedRunningTotalField.setEvaluateCondition( null );
                        clonedRunningTotalField
                                .setEvaluateConditionType( RunningTotalEvaluateConditionType.foreachrecord );
                    } ;
                }

                // reset condition (when group changed)
                if ( targetField.getResetConditionType().value() == 2 )
                {
                    Object resetCondition = targetField.getResetCondition();
                    if ( ( resetCondition == null )
                            || !( resetCondition instanceof IGroup ) )
                    {
                        ReportSDKRunningTotalFieldException
                                .throwReportSDKRunningTotalFieldException(
                                        -2147213263,
                                        SDKResourceManager
                                                .getString(
                                                        "Error_InvalidRunningTotalResetCondition",
                                                        this.locale ) );
                    } ;

                    if ( DataDefinitionHelper.areEqualGroups( group, (IGroup) resetCondition ) )
                    {
                        if ( clonedRunningTotalField == null )
                        {
                            clonedRunningTotalField = (IRunningTotalField) ( (IClone) targetField )
                                    .clone( true );
                        } ;
                        // work on a clone so that the one in the fields
                        // collection is not modified.
                        clonedRunningTotalField.setResetCondition( null );
                        clonedRunningTotalField
                                .setResetConditionType( RunningTotalResetConditionType.never );
                    } ;
                } ;

                // Clones changed by either or both branches are written back through modify, which
                // validates them and issues the modify command.
                if ( clonedRunningTotalField != null )
                {
                    this.modify( i, clonedRunningTotalField );
                } ;
            }
        }
        ;
    } ;
}
