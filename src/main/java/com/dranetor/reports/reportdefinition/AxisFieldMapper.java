/*
 * Finds the report field that an axis property field stands for by matching its name through the
 * field item's lookup.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Maps the fields of a grid axis to the fields of the report.
 */
final class AxisFieldMapper
{
    /**
     * No instances are made; only the static method is used.
     */
    private AxisFieldMapper()
    {
    }

    /**
     * The report field a property field of an axis stands for: the field of the report's field
     * manager with the property's name, or null when there is none.
     */
    static DataField2 mapField(FieldItem fields, AxisField field)
    {
        return fields.getFieldByName(field.getName());
    }
}
