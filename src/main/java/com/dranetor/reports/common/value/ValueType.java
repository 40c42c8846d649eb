/*
 * Interns type codes so that every code has exactly one ValueType, which lets the rest of the
 * package test types with ==. The predicates work on code ranges. The range, array and range-array
 * helpers rebuild a code from its low twelve bits plus the wanted flag bits.
 */
package com.dranetor.reports.common.value;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type of a value, kept as the numeric code stored with fields and records. Codes 0 to 5 are
 * the integer kinds (1, 2 and 4 bytes, signed and unsigned), 6 number, 7 currency, 8 boolean,
 * 9 date, 10 time, 11 string, 13 text (a memo), 14 blob and 15 date-time; 255 marks a type that
 * is not specified. A range of a type adds 0x1000 to its code, an array 0x2000 and an array of
 * ranges 0x3000. fromInt hands out one shared instance per code, so types compare with ==.
 */
public final class ValueType
{
    private static final int RANGE = 0x1000;
    private static final int ARRAY = 0x2000;
    private static final int BASE_MASK = 0x0FFF;

    /**
     * Declared before the constants because their initializers call fromInt, which reads this map;
     * if it were moved below them, class initialization would see a null map.
     */
    private static final Map<Integer, ValueType> TYPES = new ConcurrentHashMap<Integer, ValueType>();

    public static final ValueType INTEGER = fromInt(4);
    public static final ValueType NUMBER = fromInt(6);
    public static final ValueType CURRENCY = fromInt(7);
    public static final ValueType BOOLEAN = fromInt(8);
    public static final ValueType DATE = fromInt(9);
    public static final ValueType TIME = fromInt(10);
    public static final ValueType STRING = fromInt(11);
    public static final ValueType TEXT = fromInt(13);
    public static final ValueType BLOB = fromInt(14);
    public static final ValueType DATE_TIME = fromInt(15);
    /** A picture field; like OBJECT it has no fixed storage size. */
    public static final ValueType BITMAP = fromInt(16);
    /** An arbitrary object, such as a connection property holding one. */
    public static final ValueType OBJECT = fromInt(17);
    public static final ValueType UNSPECIFIED = fromInt(255);
    /** The type given to a value whose type is not defined. */
    public static final ValueType DEFAULT = STRING;

    private final int code;

    private ValueType(int code)
    {
        this.code = code;
    }

    public static ValueType fromInt(int code)
    {
        ValueType type = TYPES.get(code);
        if (type == null)
        {
            // putIfAbsent keeps whichever instance reached the map first, and the second get
            // returns that one, so two threads asking for a new code at once still share one
            // instance. Any int is accepted and added.
            TYPES.putIfAbsent(code, new ValueType(code));
            type = TYPES.get(code);
        }
        return type;
    }

    public int intValue()
    {
        return code;
    }

    /**
     * True for number and the integer kinds (codes 0 to 6).
     */
    public boolean isNumber()
    {
        // Range and array codes such as 0x1006 fall outside 0 to 6 and give false.
        return code >= 0 && code <= 6;
    }

    /**
     * True for the number types and currency (codes 0 to 7).
     */
    public boolean isNumeric()
    {
        return code >= 0 && code <= 7;
    }

    /**
     * True for string and text, the two kinds of string.
     */
    public boolean isStringType()
    {
        return this == STRING || this == TEXT;
    }

    public boolean isUndefined()
    {
        return this == UNSPECIFIED;
    }

    public ValueType rangeType()
    {
        // Masking with BASE_MASK drops any array flag first, so the range type of code 0x2006 is
        // 0x1006, not 0x3006.
        return fromInt((code & BASE_MASK) | RANGE);
    }

    public ValueType arrayType()
    {
        return fromInt((code & BASE_MASK) | ARRAY);
    }

    public ValueType rangeArrayType()
    {
        return fromInt((code & BASE_MASK) | RANGE | ARRAY);
    }

    public String toString()
    {
        return "ValueType(" + code + ")";
    }
}
