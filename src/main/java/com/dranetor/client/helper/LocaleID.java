/*
 * Converts between Java locales and numeric locale identifiers using one fixed table. The
 * constructor scans the table by language and country, and toLocale scans it back by identifier.
 * from_int wraps a raw identifier without checking it against the table, so toLocale can receive
 * an identifier that has no row.
 */
package com.dranetor.client.helper;

import java.util.Locale;

/**
 * A locale as the numeric locale identifier (LCID) that the report application server takes: the
 * language in the low ten bits and the country variant above them.
 */
public final class LocaleID
{
    /** The identifier of the user's default locale, used for a locale not in the table. */
    private static final int USER_DEFAULT = 0x0400;

    /**
     * Identifiers and their locales. A language alone maps to its first row.
     */
    private static final Object[][] TABLE = {
        { Integer.valueOf(0x0409), "en", "US" },
        { Integer.valueOf(0x0809), "en", "GB" },
        { Integer.valueOf(0x0C09), "en", "AU" },
        { Integer.valueOf(0x1009), "en", "CA" },
        { Integer.valueOf(0x040C), "fr", "FR" },
        { Integer.valueOf(0x0C0C), "fr", "CA" },
        { Integer.valueOf(0x080C), "fr", "BE" },
        { Integer.valueOf(0x100C), "fr", "CH" },
        { Integer.valueOf(0x0407), "de", "DE" },
        { Integer.valueOf(0x0C07), "de", "AT" },
        { Integer.valueOf(0x0807), "de", "CH" },
        { Integer.valueOf(0x0410), "it", "IT" },
        { Integer.valueOf(0x0C0A), "es", "ES" },
        { Integer.valueOf(0x080A), "es", "MX" },
        { Integer.valueOf(0x0416), "pt", "BR" },
        { Integer.valueOf(0x0816), "pt", "PT" },
        { Integer.valueOf(0x0413), "nl", "NL" },
        { Integer.valueOf(0x0813), "nl", "BE" },
        { Integer.valueOf(0x0406), "da", "DK" },
        { Integer.valueOf(0x041D), "sv", "SE" },
        { Integer.valueOf(0x0414), "nb", "NO" },
        { Integer.valueOf(0x040B), "fi", "FI" },
        { Integer.valueOf(0x0415), "pl", "PL" },
        { Integer.valueOf(0x0405), "cs", "CZ" },
        { Integer.valueOf(0x040E), "hu", "HU" },
        { Integer.valueOf(0x0419), "ru", "RU" },
        { Integer.valueOf(0x041F), "tr", "TR" },
        { Integer.valueOf(0x0408), "el", "GR" },
        { Integer.valueOf(0x040D), "he", "IL" },
        { Integer.valueOf(0x0401), "ar", "SA" },
        { Integer.valueOf(0x0411), "ja", "JP" },
        { Integer.valueOf(0x0412), "ko", "KR" },
        { Integer.valueOf(0x0804), "zh", "CN" },
        { Integer.valueOf(0x0404), "zh", "TW" },
        { Integer.valueOf(0x0C04), "zh", "HK" },
        { Integer.valueOf(0x041E), "th", "TH" },
    };

    private final int id;

    /**
     * The identifier of locale: its language and country when the table has them, else its
     * language, else (and for no locale) the user's default.
     */
    public LocaleID(Locale locale)
    {
        // The result stays at the user default when locale is null, because the loop condition
        // fails at once, or when no row has the language.
        int found = USER_DEFAULT;
        // The scan runs from the last row to the first, so when the country is not found, found
        // ends on the earliest row for the language. For fr with country LU it takes 0x100C,
        // 0x080C and 0x0C0C in turn and ends on 0x040C. A matching country stops the scan at once:
        // for fr-CA it stops at 0x0C0C.
        for (int i = TABLE.length - 1; locale != null && i >= 0; i--)
        {
            if (TABLE[i][1].equals(locale.getLanguage()))
            {
                found = ((Integer) TABLE[i][0]).intValue();
                if (TABLE[i][2].equals(locale.getCountry()))
                {
                    break;
                }
            }
        }
        this.id = found;
    }

    private LocaleID(int id)
    {
        this.id = id;
    }

    /**
     * Any int is accepted, including one that is not in the table.
     */
    public static LocaleID from_int(int id)
    {
        return new LocaleID(id);
    }

    public int value()
    {
        return id;
    }

    /**
     * The locale of the identifier, or the default locale for an identifier not in the table.
     */
    public Locale toLocale()
    {
        // The first row with the identifier wins, so a language-only locale does not round-trip:
        // new LocaleID(Locale.ENGLISH).toLocale() gives en_US.
        for (int i = 0; i < TABLE.length; i++)
        {
            if (((Integer) TABLE[i][0]).intValue() == id)
            {
                return new Locale((String) TABLE[i][1], (String) TABLE[i][2]);
            }
        }
        // An identifier not in the table, such as one from from_int or the user default 0x0400,
        // yields the JVM default locale instead of failing.
        return Locale.getDefault();
    }
}
