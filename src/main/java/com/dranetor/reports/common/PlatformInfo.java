/*
 * Probes the runtime by loading a class by name on every call; nothing is cached.
 */
package com.dranetor.reports.common;

/**
 * Tells what the Java platform the library runs on provides.
 */
public final class PlatformInfo
{
    private PlatformInfo()
    {
    }

    /**
     * True when java.util.regex, which String.replaceAll uses, can be loaded.
     */
    public static boolean supportsRegex()
    {
        try
        {
            // Loads and initialises Pattern; ClassNotFoundException means the package is absent.
            Class.forName("java.util.regex.Pattern");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
