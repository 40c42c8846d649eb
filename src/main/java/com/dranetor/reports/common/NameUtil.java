/*
 * Static-only name check; the private constructor keeps the class from being instantiated.
 */
package com.dranetor.reports.common;

/**
 * Checks the names that users give to report objects and sections.
 */
public final class NameUtil
{
    private NameUtil()
    {
    }

    /**
     * A valid name has at least one character that is not white space and no closing brace, the
     * character that ends a name inside a formula.
     */
    public static boolean isValidName(String name)
    {
        // For example "  " fails after trim, and "Sum}" fails on the brace.
        return name != null && name.trim().length() > 0 && name.indexOf('}') == -1;
    }
}
