/*
 * Checks a group condition code against the value type of the grouped field, using a switch over
 * FormulaValueType. The codes are plain ints, so the same number can mean different conditions for
 * different types.
 */
package com.dranetor.reports.common.enums;

import com.dranetor.reports.common.value.FormulaValueType;

/**
 * The condition that starts a new group, as an int code read by the value type of the field
 * grouped on. Date fields group by a period, codes 0 (daily) to 7 (annually); time fields by a part
 * of the time, codes 8 (second) to 11 (AM/PM); date-time fields by either. For the other types code
 * 0 groups on every change of value; booleans also have their own conditions, coded upwards from 0.
 */
public final class GroupConditionType
{
    private static final int DAILY = 0;
    private static final int ANNUALLY = 7;
    private static final int SECOND = 8;
    private static final int AM_PM = 11;
    /**
     * Shares code 0 with DAILY; which meaning applies depends on the field's type.
     */
    private static final int ANY_CHANGE = 0;

    private GroupConditionType()
    {
    }

    /**
     * Whether the condition code suits a field of the given type.
     */
    public static boolean isApplicable(int condition, FormulaValueType type)
    {
        switch (type)
        {
            case date:
                return condition >= DAILY && condition <= ANNUALLY;
            case time:
                return condition >= SECOND && condition <= AM_PM;
            case dateTime:
                // Date-time accepts 0 to 11, the union of the date and time ranges: 9, for
                // example, is valid here and for time but not for date.
                return condition >= DAILY && condition <= AM_PM;
            case bool:
                // Any non-negative code passes for booleans; no upper bound is checked.
                return condition >= 0;
            default:
                // Every other type accepts only 0, so 3, for example, fails.
                return condition == ANY_CHANGE;
        }
    }
}
