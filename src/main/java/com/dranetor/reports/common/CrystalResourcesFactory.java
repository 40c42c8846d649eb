/*
 * Resolves message keys against one properties bundle per base name. loadString finds the raw text
 * for a locale and loadMessage formats it with MessageFormat. Both turn a missing bundle or key
 * into null instead of an exception, and CrystalException relies on that to fall back to the bare
 * key.
 */
package com.dranetor.reports.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized strings and messages in one resource bundle (a properties file named by the
 * bundle's base name). A key that the bundle lacks, or a bundle that does not exist, gives null, so
 * that the caller can fall back to the key itself.
 */
public class CrystalResourcesFactory
{
    /**
     * Limits lookup to .properties files, so a class-based bundle of the same name is never
     * consulted.
     */
    private static final ResourceBundle.Control PROPERTIES_ONLY =
        ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private final String baseName;

    public CrystalResourcesFactory(String baseName)
    {
        this.baseName = baseName;
    }

    /**
     * Returns the string stored under key for the locale, or null where the bundle or the key is
     * missing. A null locale means the default locale.
     */
    public String loadString(Locale locale, String key)
    {
        if (key == null)
        {
            return null;
        }
        try
        {
            // getBundle and getString both signal that something is missing with
            // MessageResourceException, which ends up here as null.
            ResourceBundle bundle = ResourceBundle.getBundle(baseName,
                locale == null ? Locale.getDefault() : locale, PROPERTIES_ONLY);
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    /**
     * Returns the message stored under key with the argument put in its {0} placeholder (an
     * Object[] argument fills {0}, {1}, ... in order), or null where the bundle or key is missing.
     */
    public String loadMessage(Locale locale, String key, Object argument)
    {
        String pattern = loadString(locale, key);
        if (pattern == null)
        {
            return null;
        }
        // A null argument becomes {null}, so {0} prints "null". The pattern "Cannot open {0}" with
        // "a.rpt" gives "Cannot open a.rpt". MessageFormat treats single quotes specially, so
        // patterns must double them.
        Object[] arguments = (argument instanceof Object[]) ? (Object[]) argument : new Object[] {argument};
        MessageFormat format = new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale);
        return format.format(arguments);
    }
}
