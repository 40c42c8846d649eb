/*
 * Holds one mapping as a pair of field names fixed by the constructor. There are no setters, so an
 * instance never changes after it is built.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * How a field of the report maps to a field of its new data source: the source field's formula
 * form, and the target field's (empty for a field left unmapped).
 */
public class FieldMappingInfo implements IFieldMappingInfo
{
    private final String sourceField;
    private final String targetField;

    /**
     * Both names are stored as given, including null.
     */
    public FieldMappingInfo(String sourceField, String targetField)
    {
        this.sourceField = sourceField;
        this.targetField = targetField;
    }

    public String getSourceField()
    {
        return sourceField;
    }

    public String getTargetField()
    {
        return targetField;
    }
}
