/*
 * isDefault tests identity, so only the shared defaultMode is default; any other instance, made
 * through the implicit public constructor, is not.
 */
package com.dranetor.reports.dataengine;

/**
 * The way a formatted object's data is processed when it is formatted. Every object starts in the
 * default mode; the formatter reports a mode only when it differs from the default.
 */
public final class ProcessingMode
{
    public static final ProcessingMode defaultMode = new ProcessingMode();

    public boolean isDefault()
    {
        return this == defaultMode;
    }
}
