/*
 * Five fixed instances numbered 0 to 4. toString gives the number as text and the static a parses
 * it back, so the two round-trip.
 */
package com.dranetor.proxy.remoteagent;

/**
 * How the page numbers of fetched report pages are to be worked out, sent in a report viewing
 * request by its number.
 */
public final class m
{
    public static final m a = new m(0);
    public static final m if_ = new m(1);
    public static final m do_ = new m(2);
    public static final m for_ = new m(3);
    public static final m int_ = new m(4);

    /**
     * Indexed by number, so ALL[v] is the instance whose value is v. The array order must match
     * the constructor arguments.
     */
    private static final m[] ALL = { a, if_, do_, for_, int_ };

    private final int value;

    private m(int value)
    {
        this.value = value;
    }

    /**
     * The format whose number toString wrote; any other text gives m.a.
     */
    public static m a(String text)
    {
        try
        {
            int v = Integer.parseInt(text.trim());
            // For example, " 3 " trims to 3 and gives for_, while "7", "-1" or "x" all fall back
            // to a.
            if (v >= 0 && v < ALL.length)
                return ALL[v];
        }
        catch (NumberFormatException e)
        {
        }
        return a;
    }

    public String toString()
    {
        return Integer.toString(value);
    }
}
