/*
 * Wraps a day number so that report dates can be stored, compared and split into year, month and
 * day. Every calendar question goes through LocalDate by shifting the day number by EPOCH_DAY. The
 * stored form -1 maps to null in both directions.
 */
package com.dranetor.reports.common.value;

import java.time.LocalDate;
import java.util.Comparator;

/**
 * A date, held as its day number in the stored (CR) form: days counted so that 1753-01-01 is day
 * 2361330 and 1970-01-01 day 2440587, on the Gregorian calendar. The stored form writes -1 for no
 * date, so fromCRDate(-1) gives null and getCRDate(null) gives -1.
 */
public final class DateValue extends ScalarValue
{
    /** The day number of 1970-01-01, where LocalDate counts epoch days from. */
    private static final int EPOCH_DAY = 2440587;

    private final int crDate;

    private DateValue(int crDate)
    {
        this.crDate = crDate;
    }

    public static DateValue fromCRDate(int crDate)
    {
        return crDate == -1 ? null : new DateValue(crDate);
    }

    public static int getCRDate(DateValue date)
    {
        return date == null ? -1 : date.crDate;
    }

    static DateValue fromLocalDate(LocalDate date)
    {
        return new DateValue((int) (date.toEpochDay() + EPOCH_DAY));
    }

    private LocalDate toLocalDate()
    {
        // The subtraction is done in long so that a day number far below EPOCH_DAY cannot wrap an
        // int. For example, day 2440588 gives epoch day 1, which is 1970-01-02.
        return LocalDate.ofEpochDay((long) crDate - EPOCH_DAY);
    }

    public int getYear()
    {
        return toLocalDate().getYear();
    }

    public int getMonth()
    {
        return toLocalDate().getMonthValue();
    }

    public int getDay()
    {
        return toLocalDate().getDayOfMonth();
    }

    /**
     * The start (midnight) of this date.
     */
    public DateTimeValue coerceToDateTime()
    {
        return DateTimeValue.fromDateAndTimeValues(this, TimeValue.fromCRTime(0));
    }

    public ValueType getValueType()
    {
        return ValueType.DATE;
    }

    public int compareTo(Value other, Comparator collator)
    {
        // Orders by day number alone and ignores the collator; the cast throws ClassCastException
        // for any value that is not a date.
        return Integer.compare(crDate, ((DateValue) other).crDate);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof DateValue && crDate == ((DateValue) obj).crDate;
    }

    public int hashCode()
    {
        return crDate;
    }

    public String toString()
    {
        return toLocalDate().toString();
    }
}
