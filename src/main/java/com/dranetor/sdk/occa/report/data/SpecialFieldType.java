/*
 * Lists the kinds of special field as three shared instances with int codes 0 to 2, compared by
 * identity. toString gives the name that SpecialField uses as its name and formula form.
 * from_string turns that name back into the instance when SpecialField reads XML.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The value a special field holds in a rowset: the record key, the report path or the group
 * path of the record.
 */
public final class SpecialFieldType
{
    public static final int _recordKey = 0;
    public static final int _reportPath = 1;
    public static final int _recordGroupPath = 2;

    public static final SpecialFieldType recordKey = new SpecialFieldType(_recordKey);
    public static final SpecialFieldType reportPath = new SpecialFieldType(_reportPath);
    public static final SpecialFieldType recordGroupPath = new SpecialFieldType(_recordGroupPath);

    private final int value;

    private SpecialFieldType(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final SpecialFieldType from_string(String value)
    {
        // equals is called on the argument, so a null value throws NullPointerException.
        if (value.equals("recordKey"))
            return recordKey;
        if (value.equals("reportPath"))
            return reportPath;
        if (value.equals("recordGroupPath"))
            return recordGroupPath;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        switch (value)
        {
            case _recordKey:
                return "recordKey";
            case _reportPath:
                return "reportPath";
            case _recordGroupPath:
                return "recordGroupPath";
            default:
                // This case cannot be reached, because only the private constructor creates
                // instances and it is called with the three codes above.
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
