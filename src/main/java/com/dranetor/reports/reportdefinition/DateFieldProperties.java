/*
 * Gathers in one read-only set the fifteen property names that a date field's format can carry.
 */
package com.dranetor.reports.reportdefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The names of the format properties of a date field: the default Windows format, calendar, order
 * and form of day, month, year, era and weekday, and the separators, as SetObjectPropertiesCommand
 * matches them.
 */
public final class DateFieldProperties
{
    /**
     * The set is unmodifiable, so adding or removing a name throws UnsupportedOperationException;
     * it offers membership tests, not an order.
     */
    public static final Set KEYS = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
        "windowsDefaultType", "calendarType", "dateOrder", "dayType", "monthType", "yearType",
        "eraType", "dayOfWeekType", "dayOfWeekSeparator", "dayOfWeekEnclosure",
        "dayOfWeekPosition", "zeroSeparator", "firstSeparator", "secondSeparator", "thirdSeparator"
    })));

    /**
     * Private, so no instances are ever made.
     */
    private DateFieldProperties()
    {
    }
}
