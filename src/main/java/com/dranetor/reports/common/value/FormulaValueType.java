/*
 * Names the value types a formula can have and maps them to and from ValueType codes. Range and
 * array are tested as bit flags on the code. fromValueType folds the integer kinds into number and
 * text into string before it looks up the matching constant, so this enum and ValueType share one
 * code space.
 */
package com.dranetor.reports.common.value;

/**
 * The type of a formula or of a value it computes. Each type's value() is the ValueType code of
 * the plain type it is built on (6 number, 7 currency, 8 boolean, 9 date, 10 time, 11 string,
 * 15 date-time); a range adds 0x1000, an array 0x2000 and an array of ranges 0x3000. unknown is
 * 255.
 */
public enum FormulaValueType
{
    unknown(255),
    number(6),
    currency(7),
    bool(8),
    date(9),
    time(10),
    dateTime(15),
    string(11),
    numberRange(0x1006),
    currencyRange(0x1007),
    dateRange(0x1009),
    timeRange(0x100A),
    dateTimeRange(0x100F),
    stringRange(0x100B),
    numberArray(0x2006),
    currencyArray(0x2007),
    booleanArray(0x2008),
    dateArray(0x2009),
    timeArray(0x200A),
    dateTimeArray(0x200F),
    stringArray(0x200B),
    numberRangeArray(0x3006),
    currencyRangeArray(0x3007),
    dateRangeArray(0x3009),
    timeRangeArray(0x300A),
    dateTimeRangeArray(0x300F),
    stringRangeArray(0x300B);

    private static final int RANGE = 0x1000;
    private static final int ARRAY = 0x2000;

    private final int code;

    private FormulaValueType(int code)
    {
        this.code = code;
    }

    public int value()
    {
        return code;
    }

    /**
     * True for ranges and arrays of ranges.
     */
    public boolean isRange()
    {
        // unknown is excluded by name, though its code 255 has neither flag set anyway. For
        // example, dateRangeArray 0x3009 has bit 0x1000 set, so it counts as a range as well as an
        // array.
        return this != unknown && (code & RANGE) != 0;
    }

    /**
     * True for arrays, including arrays of ranges.
     */
    public boolean isArray()
    {
        return this != unknown && (code & ARRAY) != 0;
    }

    /**
     * The value type with the same code; unknown gives ValueType.UNSPECIFIED.
     */
    public ValueType toValueType()
    {
        return ValueType.fromInt(code);
    }

    /**
     * The formula type of a value type: the integer kinds count as number and text as string,
     * ranges and arrays keep their kind. A type formulas do not know, or null, gives unknown.
     */
    public static FormulaValueType fromValueType(ValueType type)
    {
        if (type == null || type.isUndefined())
        {
            return unknown;
        }
        int code = type.intValue();
        // Strips the range and array bits, leaving the plain type; for an integer range with code
        // 0x1004 this leaves 4.
        int base = code & ~(RANGE | ARRAY);
        ValueType baseType = ValueType.fromInt(base);
        if (baseType.isNumber())
        {
            base = ValueType.NUMBER.intValue();
        }
        else if (baseType.isStringType())
        {
            base = ValueType.STRING.intValue();
        }
        // Puts the range and array bits back on the folded base, so 0x1004 becomes 0x1006,
        // numberRange. Codes with no matching constant, such as 16, fall through the loop to
        // unknown.
        int wanted = (code & (RANGE | ARRAY)) | base;
        for (FormulaValueType formulaType : values())
        {
            if (formulaType.code == wanted)
            {
                return formulaType;
            }
        }
        return unknown;
    }
}
