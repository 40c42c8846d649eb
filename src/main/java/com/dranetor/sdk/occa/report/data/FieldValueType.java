/*
 * Gives a fixed set of value-type constants, each both an int code and a shared instance that
 * wraps it. The private constructor means the instances declared here are the only ones, so code
 * may compare them with ==. from_string returns those same instances, so identity holds after a
 * round trip through toString. isPrimitiveType reads the int code, so it depends on the numbering
 * order of the codes.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The value type of a field. Values 0 to 11 and date-time are the primitive types, which a
 * table link may join on.
 */
public final class FieldValueType
{
    /**
     * The int codes are compile-time constants, so they can serve as switch case labels, as
     * toString uses them.
     */
    public static final int _int8sField = 0;
    public static final int _int8uField = 1;
    public static final int _int16sField = 2;
    public static final int _int16uField = 3;
    public static final int _int32sField = 4;
    public static final int _int32uField = 5;
    public static final int _numberField = 6;
    public static final int _currencyField = 7;
    public static final int _booleanField = 8;
    public static final int _dateField = 9;
    public static final int _timeField = 10;
    public static final int _stringField = 11;
    public static final int _transientMemoField = 12;
    public static final int _persistentMemoField = 13;
    public static final int _blobField = 14;
    public static final int _dateTimeField = 15;
    public static final int _oleField = 16;
    /**
     * 255 lies outside the 0 to 16 run, so isPrimitiveType, which tests numeric ranges, reports it
     * false.
     */
    public static final int _unknownField = 255;

    /**
     * Each constant wraps the matching code above. Keep the two lists in step, since toString and
     * from_string map between them by these codes and names.
     */
    public static final FieldValueType int8sField = new FieldValueType(_int8sField);
    public static final FieldValueType int8uField = new FieldValueType(_int8uField);
    public static final FieldValueType int16sField = new FieldValueType(_int16sField);
    public static final FieldValueType int16uField = new FieldValueType(_int16uField);
    public static final FieldValueType int32sField = new FieldValueType(_int32sField);
    public static final FieldValueType int32uField = new FieldValueType(_int32uField);
    public static final FieldValueType numberField = new FieldValueType(_numberField);
    public static final FieldValueType currencyField = new FieldValueType(_currencyField);
    public static final FieldValueType booleanField = new FieldValueType(_booleanField);
    public static final FieldValueType dateField = new FieldValueType(_dateField);
    public static final FieldValueType timeField = new FieldValueType(_timeField);
    public static final FieldValueType stringField = new FieldValueType(_stringField);
    public static final FieldValueType transientMemoField = new FieldValueType(_transientMemoField);
    public static final FieldValueType persistentMemoField = new FieldValueType(_persistentMemoField);
    public static final FieldValueType blobField = new FieldValueType(_blobField);
    public static final FieldValueType dateTimeField = new FieldValueType(_dateTimeField);
    public static final FieldValueType oleField = new FieldValueType(_oleField);
    public static final FieldValueType unknownField = new FieldValueType(_unknownField);

    /**
     * The int code that value() returns and toString switches on.
     */
    private final int value;

    private FieldValueType(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final FieldValueType from_string(String value)
    {
        // Tests each name in turn; a null value throws NullPointerException on the first equals
        // call.
        if (value.equals("int8sField"))
            return int8sField;
        if (value.equals("int8uField"))
            return int8uField;
        if (value.equals("int16sField"))
            return int16sField;
        if (value.equals("int16uField"))
            return int16uField;
        if (value.equals("int32sField"))
            return int32sField;
        if (value.equals("int32uField"))
            return int32uField;
        if (value.equals("numberField"))
            return numberField;
        if (value.equals("currencyField"))
            return currencyField;
        if (value.equals("booleanField"))
            return booleanField;
        if (value.equals("dateField"))
            return dateField;
        if (value.equals("timeField"))
            return timeField;
        if (value.equals("stringField"))
            return stringField;
        if (value.equals("transientMemoField"))
            return transientMemoField;
        if (value.equals("persistentMemoField"))
            return persistentMemoField;
        if (value.equals("blobField"))
            return blobField;
        if (value.equals("dateTimeField"))
            return dateTimeField;
        if (value.equals("oleField"))
            return oleField;
        if (value.equals("unknownField"))
            return unknownField;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        // Each case returns exactly the text that from_string accepts, so toString and from_string
        // invert each other for every constant.
        switch (value)
        {
            case _int8sField:
                return "int8sField";
            case _int8uField:
                return "int8uField";
            case _int16sField:
                return "int16sField";
            case _int16uField:
                return "int16uField";
            case _int32sField:
                return "int32sField";
            case _int32uField:
                return "int32uField";
            case _numberField:
                return "numberField";
            case _currencyField:
                return "currencyField";
            case _booleanField:
                return "booleanField";
            case _dateField:
                return "dateField";
            case _timeField:
                return "timeField";
            case _stringField:
                return "stringField";
            case _transientMemoField:
                return "transientMemoField";
            case _persistentMemoField:
                return "persistentMemoField";
            case _blobField:
                return "blobField";
            case _dateTimeField:
                return "dateTimeField";
            case _oleField:
                return "oleField";
            case _unknownField:
                return "unknownField";
            // Not reached by any instance of this class, since the private constructor is only
            // called with the codes handled above.
            default:
                return null;
        }
    }

    /**
     * Returns the raw code, for example 11 for stringField, for code that switches on ints instead
     * of instances.
     */
    public int value()
    {
        return value;
    }

    /**
     * True for the number, currency, boolean, date, time, string and date-time types; false for
     * memo, blob, ole and unknown values, and for null.
     */
    public static boolean isPrimitiveType(FieldValueType type)
    {
        if (type == null)
            return false;
        // Codes 0 to 11 form one contiguous primitive run, and date-time is the one primitive
        // above it. For example, blobField, code 14, fails both tests and gives false;
        // dateTimeField, code 15, passes the second test; unknownField, 255, fails both. A new
        // primitive type with a code above 11 would need its own test here.
        return type.value <= _stringField || type.value == _dateTimeField;
    }
}
