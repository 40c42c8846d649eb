/*
 * Both directions use the condition code as an index into one of two name tables and accept it
 * only inside the range that firstCondition and lastCondition give for the value type. Time codes
 * share the date-time table, starting at index 8, and date-time fields may use the whole table.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.ValueType;

/**
 * Turns the group condition codes into the condition strings formulas write after a field, as in
 * GroupName ({Orders.Date}, "monthly"), and back. Date fields group by the periods daily (0) to
 * annually (7), time fields by second (8) to AMPM (11), date-time fields by either, boolean fields
 * by anyChange (0) to nextIsNo (6); the names are those of the data model's date and boolean
 * conditions. Fields of other types group on any change of value (code 0) and take no string.
 */
public final class FormulaFormatter
{
    /**
     * The array index equals the condition code, so the entries must not be reordered.
     */
    private static final String[] DATE_TIME_CONDITIONS = {
        "daily", "weekly", "biweekly", "semimonthly", "monthly", "quarterly", "semiannually", "annually",
        "second", "minute", "hour", "AMPM"
    };

    private static final String[] BOOLEAN_CONDITIONS = {
        "anyChange", "changeToYes", "changeToNo", "everyYes", "everyNo", "nextIsYes", "nextIsNo"
    };

    /**
     * Index of the first time condition in DATE_TIME_CONDITIONS; the date periods end just before
     * it.
     */
    private static final int FIRST_TIME_CONDITION = 8;

    private FormulaFormatter()
    {
    }

    /**
     * The condition string of the code for a field of the type; an empty string where the type
     * takes no condition string or the code does not suit it.
     */
    public static String formatCondition(ValueType type, int condition)
    {
        int first = firstCondition(type);
        int last = lastCondition(type);
        // For example TIME with code 9 passes (range 8 to 11) and gives minute, while DATE with
        // code 9 fails (range 0 to 7) and gives an empty string.
        if (first < 0 || condition < first || condition > last)
        {
            return "";
        }
        return type == ValueType.BOOLEAN ? BOOLEAN_CONDITIONS[condition] : DATE_TIME_CONDITIONS[condition];
    }

    /**
     * The code of the condition string for a field of the type, matched without regard to case. An
     * empty string gives the type's first condition.
     *
     * @throws IllegalArgumentException where the type takes no condition string or the string names
     *         none of its conditions
     */
    public static int parseConditionString(String condition, ValueType type)
    {
        int first = firstCondition(type);
        if (first < 0)
        {
            throw new IllegalArgumentException("No group condition for " + type);
        }
        // A null condition throws NullPointerException here; leading and trailing blanks are
        // ignored, so " Monthly " for a date field gives 4.
        String text = condition.trim();
        if (text.length() == 0)
        {
            return first;
        }
        String[] names = type == ValueType.BOOLEAN ? BOOLEAN_CONDITIONS : DATE_TIME_CONDITIONS;
        // Only names inside the type's range match, so hour for a date field throws instead of
        // returning 10.
        for (int code = first; code <= lastCondition(type); code++)
        {
            if (names[code].equalsIgnoreCase(text))
            {
                return code;
            }
        }
        throw new IllegalArgumentException("Unknown group condition " + condition);
    }

    /** The first condition code of the type, -1 where it takes no condition string. */
    private static int firstCondition(ValueType type)
    {
        if (type == ValueType.DATE || type == ValueType.DATE_TIME || type == ValueType.BOOLEAN)
        {
            return 0;
        }
        // Any type other than date, date-time, boolean and time has no range, which both public
        // methods treat as taking no condition string.
        return type == ValueType.TIME ? FIRST_TIME_CONDITION : -1;
    }

    private static int lastCondition(ValueType type)
    {
        if (type == ValueType.BOOLEAN)
        {
            return BOOLEAN_CONDITIONS.length - 1;
        }
        // Time and date-time both end at the last table entry, 11.
        return type == ValueType.DATE ? FIRST_TIME_CONDITION - 1 : DATE_TIME_CONDITIONS.length - 1;
    }
}
