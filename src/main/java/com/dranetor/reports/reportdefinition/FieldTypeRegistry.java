/*
 * Static helpers for value types that callers use without an instance: a size lookup per value
 * type code, padding a list with nulls, and one fixed text layout for date-time values. Only the
 * static formatter is shared between calls.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.ValueType;

import java.text.MessageFormat;
import java.util.List;

/**
 * Describes properties of field kinds.
 */
public class FieldTypeRegistry
{
    public static final int STRING_LIMIT = 65534;
    /**
     * Twice STRING_LIMIT, and the same number sizeOf returns for code 13.
     */
    public static final int DOUBLE_STRING_LIMIT = 131070;
    static final int DEFAULT_WIDTH = 46;
    private static final MessageFormat FORMAT = new MessageFormat("{0,number,0000}/{1,number,00}/{2,number,00} {3,number,00}:{4,number,00}:{5,number,00}.{6,number,00}");

    /**
     * Private, so only the static members are used.
     */
    private FieldTypeRegistry()
    {
    }

    public static int sizeOf(ValueType valueType)
    {
        // Codes not listed fall through to the assertion below and, if it returns, to a size of 0.
        switch (valueType.intValue()) {
        case 0: 
        case 1: {
            return 1;
        }
        case 2: 
        case 3: 
        case 8: {
            return 2;
        }
        case 4: 
        case 5: 
        case 9: 
        case 10: {
            return 4;
        }
        case 6: 
        case 7: 
        case 15: {
            return 8;
        }
        case 11: {
            return 0;
        }
        case 13: {
            return 131070;
        }
        case 14: {
            return Integer.MAX_VALUE;
        }
        }
        Assertions.check(false, "Unexpected ValueType");
        return 0;
    }

    static void addNulls(List list, int count)
    {
        // Appends count nulls at the end; a count of zero or less adds nothing.
        for (int i = 0; i < count; ++i) {
            list.add(null);
        }
    }

    public static String formatDateTime(DateTimeValue value)
    {
        DateValue dateValue = value.getDateValue();
        TimeValue timeValue = value.getTimeValue();
        // The last part is hundredths of a second: 123,456,789 nanoseconds times 100, divided by
        // 1,000,000,000, gives 12, printed as .12. Multiplying by 100L keeps the product in long
        // arithmetic, so values near one billion do not overflow int.
        Object[] parts = new Object[]{new Integer(dateValue.getYear()), new Integer(dateValue.getMonth()), new Integer(dateValue.getDay()), new Integer(timeValue.getHours()), new Integer(timeValue.getMinutes()), new Integer(timeValue.getWholeSeconds()), new Integer((int)(timeValue.getNanoseconds() * 100L / 1000000000L))};
        return FORMAT.format(parts, new StringBuffer(), null).toString();
    }
}
