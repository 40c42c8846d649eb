/*
 * Looks up localised SDK messages by key and can fill in their parameters, falling back to the JVM
 * default locale when none is given.
 */
package com.dranetor.client.helper;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The SDK's localised messages, read from the SDKResourceManager resource bundle that ships with
 * the SDK.
 */
public final class SDKResourceManager
{
    private static final String BUNDLE_NAME = "com.dranetor.client.helper.resources.SDKResourceManager";

    private SDKResourceManager()
    {
    }

    /**
     * The message under key for locale (the default locale when null).
     *
     * @throws java.util.MissingResourceException when the bundle has no such key
     */
    public static String getString(String key, Locale locale)
    {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale != null ? locale : Locale.getDefault()).getString(key);
    }

    /**
     * The message under key with its placeholders {0}, {1}... filled from params.
     */
    public static String getStringWithParams(String key, Locale locale, Object[] params)
    {
        Locale messageLocale = locale != null ? locale : Locale.getDefault();
        // The same locale drives both the lookup and MessageFormat, so numbers in params are
        // formatted for the message's locale. In en_US, a message "Found {0} rows" with params
        // {1200} becomes "Found 1,200 rows".
        return new MessageFormat(getString(key, messageLocale), messageLocale).format(params);
    }
}
