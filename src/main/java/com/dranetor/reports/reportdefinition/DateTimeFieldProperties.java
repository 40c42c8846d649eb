/*
 * Holds in a read-only set the two extra property names that a date-time field's format adds to
 * those of its date and its time.
 */
package com.dranetor.reports.reportdefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The names of the format properties of a date-time field beyond those of its date and time: the
 * order of date and time and the separator between them, as SetObjectPropertiesCommand matches
 * them.
 */
public final class DateTimeFieldProperties
{
    public static final Set KEYS = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
        "dateTimeOrder", "separator"
    })));

    /**
     * Private, so the class is never instantiated.
     */
    private DateTimeFieldProperties()
    {
    }
}
