package com.dranetor.reports.common;

/**
 * The fonts known to a report environment.
 */
public interface FontRegistry
{
    /**
     * Returns the registered font that best matches the requested one.
     */
    FontInfo lookupFont(FontInfo requested);
}
