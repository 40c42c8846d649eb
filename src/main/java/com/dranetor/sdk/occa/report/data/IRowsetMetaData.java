/*
 * Gives and replaces the fields that describe each record of a rowset.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The fields of the records of a rowset.
 */
public interface IRowsetMetaData
{
    Fields getDataFields();
    void setDataFields(Fields fields);
}
