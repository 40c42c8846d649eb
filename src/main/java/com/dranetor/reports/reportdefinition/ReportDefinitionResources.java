/*
 * Holds the one CrystalResourcesFactory of the report definition package, and looks up strings and
 * messages through it for a locale, never returning null: a missing entry falls back to the key
 * itself.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalResourcesFactory;

import java.util.Locale;

/**
 * The resources of the report definition model: messages of the exceptions it raises and the
 * localized labels of sections, special fields and group names.
 */
public final class ReportDefinitionResources
{
    /**
     * Created once at class load and shared by every caller of getFactory, loadString and
     * loadMessage.
     */
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.reportdefinition.ReportDefinitionResources");

    /**
     * Private so the class is used only through its static members.
     */
    private ReportDefinitionResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }

    /**
     * The text stored under key for the locale; the key itself where the bundle lacks it.
     */
    public static String loadString(Locale locale, String key)
    {
        String text = FACTORY.loadString(locale, key);
        // Falling back to the key means callers can show the result without a null check, e.g. a
        // missing label shows as its key.
        return text == null ? key : text;
    }

    /**
     * The message stored under key with the argument (or the elements of an Object[] argument)
     * filled in; the key itself where the bundle lacks it.
     */
    public static String loadMessage(Locale locale, String key, Object argument)
    {
        String text = FACTORY.loadMessage(locale, key, argument);
        return text == null ? key : text;
    }
}
