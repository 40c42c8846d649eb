/*
 * Gives the source and target field names of one mapping.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Maps a field of the report, by formula form, onto a field of a new data source.
 */
public interface IFieldMappingInfo
{
    String getSourceField();
    String getTargetField();
}
