/*
 * A colour value stored as a colour reference. It converts to and from java.awt.Color and RGB
 * parts. Formulas and comparisons see it as its integer reference.
 */
package com.dranetor.reports.common.value;

import java.awt.Color;
import java.util.Comparator;

/**
 * A colour, held as a colour reference: red in the low byte, then green, then blue (0x00BBGGRR).
 * The reference -1 stands for no colour; it has the single instance noColour, so it compares
 * with ==. Formulas see a colour as its reference number.
 */
public final class ColourValue extends FormulaValue
{
    /**
     * The only reference that maps to noColour. Every construction path sends -1 to the shared
     * instance, so identity checks on noColour hold.
     */
    private static final int NO_COLOUR_REF = -1;

    public static final ColourValue noColour = new ColourValue(NO_COLOUR_REF);
    public static final ColourValue white = new ColourValue(0x00FFFFFF);

    private final int colorRef;

    private ColourValue(int colorRef)
    {
        this.colorRef = colorRef;
    }

    public static ColourValue fromColorRef(int colorRef)
    {
        // Any other value, including refs with bits above the blue byte, gets a new instance.
        return colorRef == NO_COLOUR_REF ? noColour : new ColourValue(colorRef);
    }

    /**
     * A null colour gives noColour.
     */
    public static ColourValue fromColor(Color color)
    {
        if (color == null)
        {
            return noColour;
        }
        // Alpha is dropped. A reference built from RGB lies between 0 and 0x00FFFFFF, so it can
        // never be -1.
        return new ColourValue(getColorRefFromRGB(color.getRed(), color.getGreen(), color.getBlue()));
    }

    public static int getColorRefFromRGB(int red, int green, int blue)
    {
        // For example, red 0x12, green 0x34 and blue 0x56 give 0x00563412. Masking keeps each part
        // to 8 bits, so 0x112 red becomes 0x12.
        return (red & 0xFF) | ((green & 0xFF) << 8) | ((blue & 0xFF) << 16);
    }

    /**
     * The reference of the given colour; -1 for noColour or null.
     */
    public static int getColorRef(ColourValue colour)
    {
        return colour == null ? NO_COLOUR_REF : colour.colorRef;
    }

    public int getColorRef()
    {
        return colorRef;
    }

    /**
     * The colour, or null for noColour.
     */
    public Color getColor()
    {
        if (this == noColour)
        {
            return null;
        }
        // Reverses getColorRefFromRGB. For 0x00563412 it gives red 0x12, green 0x34 and blue 0x56,
        // fully opaque.
        return new Color(colorRef & 0xFF, (colorRef >> 8) & 0xFF, (colorRef >> 16) & 0xFF);
    }

    /**
     * A colour reference is a 32-bit integer.
     */
    public ValueType getValueType()
    {
        return ValueType.INTEGER;
    }

    public int compareTo(Value other, Comparator collator)
    {
        // Compared as signed ints, so noColour at -1 orders before every reference built from RGB.
        // A non-colour argument throws ClassCastException.
        return Integer.compare(colorRef, ((ColourValue) other).colorRef);
    }

    public boolean equals(Object obj)
    {
        // Equality by reference number agrees with hashCode, which returns that number.
        return obj instanceof ColourValue && colorRef == ((ColourValue) obj).colorRef;
    }

    public int hashCode()
    {
        return colorRef;
    }

    public String toString()
    {
        // For example, 0x00563412 prints as "0x563412".
        return this == noColour ? "noColour" : String.format("0x%06X", colorRef);
    }
}
