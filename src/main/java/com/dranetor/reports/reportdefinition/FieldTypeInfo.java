/*
 * Holds an immutable set of flags, a sort index and a reference to a FieldInfo, and instances are
 * created only through three static factories that each fix a different subset of the flags.
 * getValueType derives a value type from the referenced field, using two flags to choose between
 * scalar and array forms and a third to choose the range variant.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.ValueType;

/**
 * Stores info about and reference to a field.
 */
class FieldTypeInfo
{
    private final boolean isFormulaBased;
    private final boolean isDescending;
    private final boolean isVisible;
    private final boolean isGrouped;
    private final boolean isNullFlag;
    private final boolean isAscending;
    private final int sortIndex;
    private final boolean isRange;
    private final FieldInfo fieldRef;

    /**
     * Private, so every instance comes from one of the factories below.
     */
    private FieldTypeInfo(boolean isFormulaBased, boolean isDescending, boolean isVisible,
                           boolean isGrouped, boolean isNullFlag, boolean isAscending,
                           int sortIndex, boolean isRange, FieldInfo fieldRef) {
        this.isFormulaBased = isFormulaBased;
        this.isDescending = isDescending;
        this.isVisible = isVisible;
        this.isGrouped = isGrouped;
        this.isNullFlag = isNullFlag;
        this.isAscending = isAscending;
        this.sortIndex = sortIndex;
        this.isRange = isRange;
        this.fieldRef = fieldRef;
    }

    /**
     * Leaves the formula, descending, grouped and null flags false and visible true, so
     * getValueType returns the field's plain type.
     */
    static FieldTypeInfo create(boolean isAscending, int sortIndex, boolean isRange,
                                FieldInfo fieldRef) {
        return new FieldTypeInfo(false, false, true, false, false, isAscending, sortIndex,
                isRange, fieldRef);
    }

    /**
     * Fixes the sort index at 0, ascending false and range true; only the flags passed in vary.
     */
    static FieldTypeInfo createFlagged(boolean isFormulaBased, boolean isDescending,
                                       boolean isVisible, boolean isGrouped, boolean isNullFlag,
                                       FieldInfo fieldRef) {
        return new FieldTypeInfo(isFormulaBased, isDescending, isVisible, isGrouped,
                isNullFlag, false, 0, true, fieldRef);
    }

    static FieldTypeInfo createDefault(FieldInfo fieldRef) {
        return new FieldTypeInfo(false, false, true, false, false, false, 0, true, fieldRef);
    }

    boolean isNullable() {
        return isFormulaBased;
    }
    boolean isRangeFlag() {
        return isDescending;
    }
    boolean isEnabled() {
        return isVisible;
    }
    boolean isGroupedFlag() {
        return isGrouped;
    }
    boolean isFormulaFlag() {
        return isNullFlag;
    }
    boolean isDescendingFlag() {
        return isAscending;
    }
    int getIndex() {
        return sortIndex;
    }

    boolean isAscendingFlag() {
        return isRange;
    }
    FieldInfo getFieldRef() {
        return fieldRef;
    }

    ValueType getValueType() {
        ValueType valueType = fieldRef.getValueType();
        // Example: with isGrouped true and isDescending false the result is valueType.arrayType();
        // with the grouped and null flags both false and isDescending true it is
        // valueType.rangeType().
        if (!isGrouped && !isNullFlag)
        {
            return isDescending ? valueType.rangeType() : valueType;
        }
        else
        {
            return isDescending ? valueType.rangeArrayType() : valueType.arrayType();
        }
    }
}
