/*
 * Holds only the constant set of time format property names. The private constructor stops
 * instances, and KEYS is wrapped unmodifiable, so it can be tested for membership but not changed.
 */
package com.dranetor.reports.reportdefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The names of the format properties of a time field: the 12 or 24 hour base, the AM and PM
 * strings and their placement, the form of hours, minutes and seconds, and the separators, as
 * SetObjectPropertiesCommand matches them.
 */
public final class TimeFieldProperties
{
    public static final Set KEYS = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
        "timeBase", "amString", "pmString", "amPMType", "hourType", "secondType", "minuteType",
        "hourMinuteSeparator", "minuteSecondSeparator"
    })));

    private TimeFieldProperties()
    {
    }
}
