/*
 * Classifies field value types for grouping and for matching one field's values against another's.
 * The six integer types and number form one interchangeable family, while currency counts as
 * numeric but only matches itself. Summary fields, and fields holding memos, blobs or OLE objects,
 * are kept out of grouping.
 */
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;

/**
 * Rules on field value types.
 */
public final class FieldHelper
{
    private FieldHelper()
    {
    }

    /**
     * The integer types and number.
     */
    private static boolean isIntegerOrNumberType(FieldValueType type)
    {
        return type == FieldValueType.int8sField || type == FieldValueType.int8uField
            || type == FieldValueType.int16sField || type == FieldValueType.int16uField
            || type == FieldValueType.int32sField || type == FieldValueType.int32uField
            || type == FieldValueType.numberField;
    }

    /**
     * The integer types, number and currency.
     */
    public static boolean isNumericType(FieldValueType type)
    {
        return isIntegerOrNumberType(type) || type == FieldValueType.currencyField;
    }

    /**
     * Date, time and date-time.
     */
    public static boolean isDateTimeType(FieldValueType type)
    {
        return type == FieldValueType.dateField || type == FieldValueType.timeField
            || type == FieldValueType.dateTimeField;
    }

    /**
     * True for two equal types among currency, string, date, time, date-time and boolean, or for
     * any two of the integer and number types. Memo, blob and unknown types match nothing.
     */
    public static boolean isValueTypeCompatible(FieldValueType first, FieldValueType second)
    {
        // The integer-or-number family is checked first, so int16sField and numberField match.
        // Currency is not in that family, so currencyField against numberField falls through and
        // fails the equality test below.
        if (isIntegerOrNumberType(first))
        {
            return isIntegerOrNumberType(second);
        }
        // Equal types match only when they are in this list, so two memo fields are equal yet
        // still incompatible.
        return first == second
            && (first == FieldValueType.currencyField || first == FieldValueType.stringField
                || first == FieldValueType.booleanField || isDateTimeType(first));
    }

    /**
     * A report can be grouped on a field that is not a summary, unless its values are memos,
     * blobs, OLE objects or of unknown type.
     */
    public static boolean canGroupOn(IField field)
    {
        // A null field or a summary field is rejected before its type is read, so getType is never
        // called on null.
        if (field == null || field.getKind() == FieldKind.summaryField)
        {
            return false;
        }
        FieldValueType type = field.getType();
        return type != FieldValueType.transientMemoField && type != FieldValueType.persistentMemoField
            && type != FieldValueType.blobField && type != FieldValueType.oleField
            && type != FieldValueType.unknownField;
    }
}
