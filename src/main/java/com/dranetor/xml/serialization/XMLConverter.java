/*
 * Static helpers for both directions. The number and boolean readers take the text that
 * String.valueOf writes, with surrounding whitespace trimmed. The type-name pair maps classes
 * under one package root to shorter names and back.
 */
package com.dranetor.xml.serialization;

/**
 * Conversions between XML text and values: numbers and booleans as {@link XMLWriter} writes them,
 * and the type names that stand for classes in the XML.
 */
public final class XMLConverter
{
    /**
     * The package root left out of the type names, so the type of
     * com.dranetor.sdk.occa.report.data.Field is written as sdk.occa.report.data.Field.
     */
    private static final String PACKAGE_ROOT = "com.dranetor.";

    private XMLConverter()
    {
    }

    /**
     * "true" (in any case) and "1" are true, anything else false.
     */
    public static boolean getBooleanValue(String text)
    {
        if (text == null)
        {
            return false;
        }
        String value = text.trim();
        // Example: " TRUE " and "1" give true; "yes", "0" and "" give false.
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    /**
     * Throws NumberFormatException for text that is not an integer.
     */
    public static int getInt(String text)
    {
        // Example: " 42 " gives 42; a null text throws NullPointerException from trim.
        return Integer.parseInt(text.trim());
    }

    public static double getDoubleValue(String text)
    {
        // Reads back String.valueOf output such as "1.0E20", "NaN" and "Infinity".
        return Double.parseDouble(text.trim());
    }

    /**
     * The type name that stands for the named class in the XML.
     */
    public static String getXMLFromClassName(String className)
    {
        // A class outside the root is written under its full name.
        if (className.startsWith(PACKAGE_ROOT))
        {
            return className.substring(PACKAGE_ROOT.length());
        }
        return className;
    }

    /**
     * The class name that a type name of {@link #getXMLFromClassName} stands for.
     */
    public static String getClassNameFromXML(String xmlName)
    {
        String fullName = PACKAGE_ROOT + xmlName;
        // The prefixed name wins; the name as written is used only when that class exists and the
        // prefixed one does not. When neither exists, the prefixed name is returned, so the later
        // Class.forName failure names it.
        if (!isClassPresent(fullName) && isClassPresent(xmlName))
        {
            return xmlName;
        }
        return fullName;
    }

    private static boolean isClassPresent(String className)
    {
        try
        {
            // Loads the class without initializing it, so probing runs no static initializer; a
            // LinkageError also counts as absent.
            Class.forName(className, false, XMLConverter.class.getClassLoader());
            return true;
        }
        catch (ClassNotFoundException | LinkageError e)
        {
            return false;
        }
    }
}
