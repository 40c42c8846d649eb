/*
 * Lets an axis ask where its fields come from: either a list read through getFieldCount and
 * getField, or only a member label built as getMemberDisplay describes.
 */
package com.dranetor.reports.reportdefinition;

/**
 * The source of the fields an axis of a multidimensional grid shows: either the fields
 * themselves, or, where it provides none, the label of the axis's active slice.
 */
public interface AxisDataSource
{
    /**
     * True when the source provides some or all of the axis fields, false when it gives only a
     * label.
     */
    boolean providesFields();

    /**
     * How the label of the axis's active slice is built.
     */
    AxisMemberDisplay getMemberDisplay();

    int getFieldCount();

    /**
     * Indexes run from 0 to getFieldCount minus 1.
     */
    DataField2 getField(int index);

    /**
     * True when the property field stands for a field of the report that may be shown instead.
     */
    boolean isMapped(AxisField field);
}
