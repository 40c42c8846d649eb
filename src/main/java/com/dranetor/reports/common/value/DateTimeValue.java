/*
 * Pairs a DateValue with a TimeValue, both required. Comparison, equality and hashing are built
 * from the two parts in that order.
 */
package com.dranetor.reports.common.value;

import java.time.LocalDateTime;
import java.util.Comparator;

/**
 * A date with a time of day. Date-times order by date, then by time.
 */
public final class DateTimeValue extends ScalarValue
{
    private final DateValue date;
    private final TimeValue time;

    private DateTimeValue(DateValue date, TimeValue time)
    {
        this.date = date;
        this.time = time;
    }

    /**
     * Gives null when either part is missing, as when both were read back from the stored -1.
     */
    public static DateTimeValue fromDateAndTimeValues(DateValue date, TimeValue time)
    {
        // Returning null instead of a half-built value keeps every instance's two fields non-null,
        // which compareTo, equals and hashCode rely on.
        return (date == null || time == null) ? null : new DateTimeValue(date, time);
    }

    public static DateTimeValue now()
    {
        // Reads the system clock once in the default time zone, so date and time come from the
        // same instant.
        LocalDateTime now = LocalDateTime.now();
        return new DateTimeValue(DateValue.fromLocalDate(now.toLocalDate()),
                                 TimeValue.fromNanoOfDay(now.toLocalTime().toNanoOfDay()));
    }

    public DateValue getDateValue()
    {
        return date;
    }

    public TimeValue getTimeValue()
    {
        return time;
    }

    /**
     * The date part; the time is dropped.
     */
    public DateValue coerceToDate()
    {
        return date;
    }

    public ValueType getValueType()
    {
        return ValueType.DATE_TIME;
    }

    public int compareTo(Value other, Comparator collator)
    {
        DateTimeValue that = (DateTimeValue) other;
        // The time is compared only when the dates are equal. The collator is passed on to both
        // parts.
        int result = date.compareTo(that.date, collator);
        return result != 0 ? result : time.compareTo(that.time, collator);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof DateTimeValue && date.equals(((DateTimeValue) obj).date)
            && time.equals(((DateTimeValue) obj).time);
    }

    public int hashCode()
    {
        // Combines the two part hashes in the usual 31-multiplier way, which agrees with equals on
        // both fields.
        return 31 * date.hashCode() + time.hashCode();
    }

    public String toString()
    {
        return date + " " + time;
    }
}
