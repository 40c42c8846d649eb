/*
 * Keeps the summary fields in line with the data definition. It finds summaries of a given field
 * among the result fields, checks a summary's summarized field against its operation, and rewrites
 * a summary in place. Modifying checks the new field, keeps a copy of the old one, copies the new
 * content into the existing object, then points the group sorts that matched the copy at that
 * object and rebuilds the sort collection. Every read goes through the data definition
 * controller's Z.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.DataDefinitionHelper;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.Sorts;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKSummaryFieldException;

/**
 * Finds and changes the summary fields among the result fields of a report.
 */
public class SummaryFieldController
{
    private final DataDefController dataDefController;

    SummaryFieldController(DataDefController dataDefController)
    {
        this.dataDefController = dataDefController;
    }

    /**
     * The index, among the result fields, of the first summary from the given index on that
     * summarizes the given field; -1 when there is none.
     */
    int a(int start, IFormulaField field)
    {
        Fields fields = dataDefController.Z.getResultFields();
        // A negative start counts as 0. Summaries without a summarized field are skipped, and the
        // match is on formula form, ignoring case. Calling again with the returned index plus one
        // finds the next match.
        for (int i = Math.max(start, 0); i < fields.size(); i++)
        {
            if (fields.getField(i) instanceof ISummaryField)
            {
                IField summarized = ((ISummaryField) fields.getField(i)).getSummarizedField();
                if (summarized != null && summarized.getFormulaForm().equalsIgnoreCase(field.getFormulaForm()))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Gives a summary field of the report the content of another one.
     */
    public void modifySummaryField(ISummaryField oldField, ISummaryField newField) throws ReportSDKException
    {
        dataDefController.a();
        // The old field must be in the result fields by list equality; otherwise nothing changes
        // and IllegalArgumentException is thrown.
        if (oldField == null || newField == null || dataDefController.Z.getResultFields().indexOf(oldField) < 0)
            throw new IllegalArgumentException();
        // Validation comes before any change, so a new field that fails leaves the report as it
        // was.
        a(newField, true);
        // The copy keeps the old formula form that the sort update needs, because copyTo then
        // overwrites the old object.
        ISummaryField previous = (ISummaryField) ((IClone) oldField).clone(true);
        ((IClone) newField).copyTo(oldField, true);
        // Sorts that named the old summary now point at oldField, which now holds the new content,
        // so they follow the same object.
        a(previous, oldField);
    }

    /**
     * Checks a summary's summarized field and operation: the field must exist, and an operation
     * that needs numbers needs a numeric field.
     */
    void a(IField field, IField secondField, SummaryOperation operation, int parameter) throws ReportSDKException
    {
        // Fails when the field or the operation is null, or when DataDefinitionHelper says the
        // operation works only on numbers and FieldHelper says the field's type is not numeric.
        if (field == null || operation == null
            || (DataDefinitionHelper.isNumericalOnlyOperation(operation) && !FieldHelper.isNumericType(field.getType())))
        {
            ReportSDKSummaryFieldException.throwReportSDKSummaryFieldException(-2147213302,
                SDKResourceManager.getString("Error_InvalidSummaryFieldSummarizedField", dataDefController.for_()));
        }
    }

    /**
     * Checks the summarized field and operation of a summary field.
     */
    void a(ISummaryField summaryField, boolean modifying) throws ReportSDKException
    {
        // Takes all four parts from the summary field itself.
        a(summaryField.getSummarizedField(), summaryField.getSecondarySummarizedField(), summaryField.getOperation(),
            summaryField.getOperationParameter());
    }

    /**
     * After a summary field changed from the old state to the new one, points the group sorts on
     * the old summary at the new one.
     */
    void a(ISummaryField oldField, ISummaryField newField)
    {
        Sorts sorts = dataDefController.Z.getGroupSorts();
        for (int i = 0; i < sorts.size(); i++)
        {
            IField sortField = sorts.getSort(i).getSortField();
            // Sorts without a field are skipped; the match is on formula form, ignoring case, so a
            // sort that names the old summary is moved whether or not it holds the same object.
            if (sortField != null && sortField.getFormulaForm().equalsIgnoreCase(oldField.getFormulaForm()))
                sorts.getSort(i).setSortField(newField);
        }
        // Rebuilt once, after every matching sort has been moved.
        dataDefController.Z.rebuildSortCollection();
    }
}
