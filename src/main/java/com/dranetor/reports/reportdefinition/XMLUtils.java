/*
 * Turns report values into the text that is stored for them. A null value becomes the empty
 * string. A date-time value is written as its date, then "T" and its time. Every other value is
 * written by its own toString.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.enums.FormatStyle;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;

/**
 * Turns values into the text that report files and value items store for them.
 */
final class XMLUtils
{
    private XMLUtils()
    {
    }

    /**
     * Returns the value as text in the given style. The standard style is the lexical form of XML
     * schema data: 2004-01-31 for a date, 13:05:00 for a time, 2004-01-31T13:05:00 for a date-time,
     * true or false for a boolean and plain decimals for numbers. A null value gives "".
     */
    static String formatValue(ValueType type, Value value, FormatStyle style)
    {
        if (value == null)
        {
            return "";
        }
        if (type == ValueType.DATE_TIME)
        {
            // The cast relies on the caller passing a DATE_TIME type only with a DateTimeValue.
            DateTimeValue dateTime = (DateTimeValue) value;
            // A date-time with no time part is written as its date alone, with no "T", so a
            // date-only value does not end in "Tnull".
            if (dateTime.getTimeValue() == null)
            {
                return String.valueOf(dateTime.getDateValue());
            }
            return dateTime.getDateValue() + "T" + dateTime.getTimeValue();
        }
        return value.toString();
    }
}
