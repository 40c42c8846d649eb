/*
 * The offset methods all funnel into offset, and LoadFrom reads exactly the two ints that store
 * writes, x first.
 */
package com.dranetor.reports.common;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * An immutable point in twips. The offset methods return a new point and leave this one as it is.
 */
public final class TwipPoint
{
    /** The point (0, 0). */
    public static final TwipPoint ORIGIN = new TwipPoint(0, 0);

    public final int x;
    public final int y;

    public TwipPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns this point moved by dx across and dy down: (100, 200) offset by (-60, 20) gives
     * (40, 220).
     */
    public TwipPoint offset(int dx, int dy)
    {
        // Plain int addition, so sums past the int range wrap.
        return new TwipPoint(x + dx, y + dy);
    }

    /**
     * Returns this point moved by the width and height of the given size.
     */
    public TwipPoint offsetBy(TwipSize size)
    {
        // A null size throws NullPointerException.
        return offset(size.cx, size.cy);
    }

    public TwipPoint offsetX(int dx)
    {
        return offset(dx, 0);
    }

    public TwipPoint offsetY(int dy)
    {
        return offset(0, dy);
    }

    /**
     * Reads a point that store wrote.
     */
    public static TwipPoint LoadFrom(ArchiveReader reader) throws ArchiveException
    {
        int x = reader.readInt();
        int y = reader.readInt();
        // An ArchiveException from the reads passes through unchanged; only store wraps it.
        return new TwipPoint(x, y);
    }

    /**
     * Writes x and then y, each as an int.
     * @throws SaveLoadException if the archive cannot be written
     */
    public void store(ArchiveWriter writer) throws SaveLoadException
    {
        // Both writes share one try, so a failure of either surfaces as one SaveLoadException
        // wrapping the ArchiveException; if the y write fails, x has already been written.
        try
        {
            writer.writeInt(x);
            writer.writeInt(y);
        }
        catch (ArchiveException e)
        {
            throw new SaveLoadException(e);
        }
    }

    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
