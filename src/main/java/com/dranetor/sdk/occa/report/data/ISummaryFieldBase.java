/*
 * Gives the summarized field, a secondary field, the summary operation and an integer parameter
 * for that operation.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A field summarizing another field with an operation.
 */
public interface ISummaryFieldBase extends IField
{
    IField getSummarizedField();
    IField getSecondarySummarizedField();
    void setSecondarySummarizedField(IField field);
    SummaryOperation getOperation();
    void setOperation(SummaryOperation operation);
    int getOperationParameter();
    void setOperationParameter(int parameter);
}
