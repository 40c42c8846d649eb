/*
 * Turns a field value into display text once, at creation, and keeps only the resulting string.
 * format picks a branch by the value's runtime class in a fixed order. The date and time branches
 * build a GregorianCalendar through calendar and hand it to a java.text formatter of the chosen
 * locale.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.reports.common.value.Value;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The text of a field's value, in the conventions of a locale: numbers with the locale's grouping
 * (currency amounts with two decimals), dates and times in the locale's short form, booleans as
 * True or False, no text for no value.
 */
public final class FormattedValueFactory
{
    private final String text;

    private FormattedValueFactory(String text)
    {
        this.text = text;
    }

    public static FormattedValueFactory create(Value value, FieldFormat fieldFormat, FormulaCache formulaCache,
                                               Locale locale, boolean forDisplay)
    {
        // A null locale falls back to the JVM default locale, so the text then depends on the
        // machine it runs on.
        Locale where = locale == null ? Locale.getDefault() : locale;
        return new FormattedValueFactory(format(value, where));
    }

    private static String format(Value value, Locale locale)
    {
        if (value == null)
        {
            // No value gives an empty string, not the text of null.
            return "";
        }
        if (value instanceof StringValue)
        {
            return ((StringValue) value).getString();
        }
        if (value instanceof BooleanValue)
        {
            return ((BooleanValue) value).getBoolean() ? "True" : "False";
        }
        if (value instanceof CurrencyValue)
        {
            // Currency always shows exactly two decimals: in Locale.US 1234.5 becomes 1,234.50 and
            // 7 becomes 7.00.
            NumberFormat format = NumberFormat.getNumberInstance(locale);
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
            return format.format(((CurrencyValue) value).getDouble());
        }
        if (value instanceof NumericValue)
        {
            // Plain numbers use the locale's default pattern, which keeps at most three decimals:
            // 3.14159 gives 3.142 in Locale.US.
            return NumberFormat.getNumberInstance(locale).format(((NumericValue) value).getDouble());
        }
        if (value instanceof DateValue)
        {
            return DateFormat.getDateInstance(DateFormat.SHORT, locale).format(calendar((DateValue) value, null).getTime());
        }
        if (value instanceof TimeValue)
        {
            return DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(calendar(null, (TimeValue) value).getTime());
        }
        if (value instanceof DateTimeValue)
        {
            DateTimeValue dateTime = (DateTimeValue) value;
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)
                .format(calendar(dateTime.getDateValue(), dateTime.getTimeValue()).getTime());
        }
        return value.toString();
    }

    private static Calendar calendar(DateValue date, TimeValue time)
    {
        // The calendar starts on a fixed day at midnight with zero milliseconds, so a time alone
        // is shown on that day and a date alone at midnight.
        Calendar calendar = new GregorianCalendar(1970, Calendar.JANUARY, 1);
        if (date != null)
        {
            // The value's month counts from 1 while Calendar counts from 0, hence the minus one:
            // month 3 becomes index 2, which is March.
            calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
        }
        if (time != null)
        {
            calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
            calendar.set(Calendar.MINUTE, time.getMinutes());
            // Only whole seconds are set, so any fraction of a second is dropped.
            calendar.set(Calendar.SECOND, time.getWholeSeconds());
        }
        return calendar;
    }

    public String getText()
    {
        return text;
    }
}
