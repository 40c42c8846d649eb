/*
 * Holds a mutable font description for report objects. merge overlays a requested font onto this
 * one, taking its name, size and weight only where they are given. ensureValid checks the result
 * before use, and getHeight converts the point size into twips.
 */
package com.dranetor.reports.common;

/**
 * A font of a report object: face name, size in points, weight (100 to 900, 400 normal and 700
 * bold, 0 for the default weight), style flags, character set and pitch.
 */
public final class FontInfo
{
    private static final int TWIPS_PER_POINT = 20;
    /**
     * Upper bound that ensureValid accepts, so weights above 900 are allowed up to this value.
     */
    private static final int MAX_WEIGHT = 1000;

    /**
     * The fields are not final because merge overwrites them in place.
     */
    private String name;
    private int size;
    private int weight;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private int charSet;
    private int pitch;

    public FontInfo(String name, int size, int weight, boolean italic, boolean underline,
        boolean strikeout, int charSet, int pitch)
    {
        this.name = name;
        this.size = size;
        this.weight = weight;
        this.italic = italic;
        this.underline = underline;
        this.strikeout = strikeout;
        this.charSet = charSet;
        this.pitch = pitch;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the size in points.
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Returns the size in twips: a 10 point font is 200 twips high.
     */
    public int getHeight()
    {
        return size * TWIPS_PER_POINT;
    }

    public int getWeight()
    {
        return weight;
    }

    public boolean getItalic()
    {
        return italic;
    }

    public boolean getUnderline()
    {
        return underline;
    }

    public boolean getStrikeout()
    {
        return strikeout;
    }

    public int getCharSet()
    {
        return charSet;
    }

    public int getPitch()
    {
        return pitch;
    }

    /**
     * Takes over the settings of the requested font. Its name, size and weight replace these only
     * where it gives them (a name that is not empty, a size and a weight above 0); its style
     * flags, character set and pitch always replace these.
     */
    public void merge(FontInfo requested)
    {
        // Example: merging a request with name "", size 0, weight 700 and italic set keeps this
        // font's name and size, takes weight 700 and italic, and clears underline and strikeout if
        // the request leaves them unset.
        if (requested.name != null && requested.name.length() > 0)
        {
            name = requested.name;
        }
        if (requested.size > 0)
        {
            size = requested.size;
        }
        if (requested.weight > 0)
        {
            weight = requested.weight;
        }
        // The flags, character set and pitch are copied unconditionally, since false and 0 here
        // cannot be told apart from "not given".
        italic = requested.italic;
        underline = requested.underline;
        strikeout = requested.strikeout;
        charSet = requested.charSet;
        pitch = requested.pitch;
    }

    /**
     * Checks that the font can be used: it has a face name, a size above 0 and a weight from 0
     * to 1000.
     * @throws IllegalStateException if it has not
     */
    public void ensureValid()
    {
        // A weight of 0 passes, because 0 means the default weight.
        if (name == null || name.length() == 0 || size <= 0 || weight < 0 || weight > MAX_WEIGHT)
        {
            throw new IllegalStateException("Invalid font " + this);
        }
    }

    public String toString()
    {
        // Example: "Serif 10pt weight 700 italic charset 0 pitch 0". A null name prints as "null".
        return name + " " + size + "pt weight " + weight + (italic ? " italic" : "")
            + (underline ? " underline" : "") + (strikeout ? " strikeout" : "") + " charset "
            + charSet + " pitch " + pitch;
    }
}
