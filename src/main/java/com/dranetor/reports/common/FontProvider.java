package com.dranetor.reports.common;

/**
 * Makes the fonts that a report context hands to new objects.
 */
public interface FontProvider
{
    /**
     * Returns the font with the given face name, size in points, weight, style flags, character
     * set and pitch, as this provider can give it.
     */
    FontInfo deriveFont(String name, int size, int weight, boolean italic, boolean underline,
        boolean strikeout, int charSet, int pitch);
}
