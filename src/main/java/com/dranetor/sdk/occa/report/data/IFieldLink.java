/*
 * Pairs a from field and a to field with the operator that compares them in a join; all three can
 * be replaced.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A pair of fields of a table join and the operator comparing them.
 */
public interface IFieldLink
{
    IField getFromField();
    void setFromField(IField field);
    IField getToField();
    void setToField(IField field);
    TableJoinType getLinkOperator();
    void setLinkOperator(TableJoinType linkOperator);
}
