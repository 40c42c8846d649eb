/*
 * Keeps a time of day to the nanosecond, while the stored form keeps whole seconds. The hour,
 * minute and second getters all divide the one nanosecond count, and -1 maps to null both ways.
 */
package com.dranetor.reports.common.value;

import java.util.Comparator;

/**
 * A time of day, held in nanoseconds after midnight. Its stored (CR) form is the whole seconds
 * after midnight, 0 to 86399, and -1 for no time, so fromCRTime(-1) gives null and getCRTime(null)
 * gives -1.
 */
public final class TimeValue extends ScalarValue
{
    private static final long NANOS_PER_SECOND = 1000000000L;

    private final long nanoOfDay;

    private TimeValue(long nanoOfDay)
    {
        this.nanoOfDay = nanoOfDay;
    }

    public static TimeValue fromCRTime(int crTime)
    {
        // The int is multiplied by a long, so the product is computed in long. For example, 3661
        // becomes 3,661,000,000,000 nanoseconds, which reads back as 01:01:01.
        return crTime == -1 ? null : new TimeValue(crTime * NANOS_PER_SECOND);
    }

    public static int getCRTime(TimeValue time)
    {
        // Division drops the fraction of a second, so a time made by fromNanoOfDay with spare
        // nanoseconds does not survive a round trip through the stored form.
        return time == null ? -1 : (int) (time.nanoOfDay / NANOS_PER_SECOND);
    }

    static TimeValue fromNanoOfDay(long nanoOfDay)
    {
        return new TimeValue(nanoOfDay);
    }

    public int getHours()
    {
        return (int) (nanoOfDay / NANOS_PER_SECOND / 3600);
    }

    public int getMinutes()
    {
        return (int) (nanoOfDay / NANOS_PER_SECOND / 60 % 60);
    }

    public int getWholeSeconds()
    {
        return (int) (nanoOfDay / NANOS_PER_SECOND % 60);
    }

    /**
     * The fraction of the current second, in nanoseconds.
     */
    public int getNanoseconds()
    {
        return (int) (nanoOfDay % NANOS_PER_SECOND);
    }

    public ValueType getValueType()
    {
        return ValueType.TIME;
    }

    public int compareTo(Value other, Comparator collator)
    {
        return Long.compare(nanoOfDay, ((TimeValue) other).nanoOfDay);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof TimeValue && nanoOfDay == ((TimeValue) obj).nanoOfDay;
    }

    public int hashCode()
    {
        return Long.hashCode(nanoOfDay);
    }

    public String toString()
    {
        return String.format("%02d:%02d:%02d", getHours(), getMinutes(), getWholeSeconds());
    }
}
