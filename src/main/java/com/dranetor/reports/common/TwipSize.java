/*
 * Value-equal twip size; store writes cx then cy and LoadFrom reads them back in that order, so
 * the two must stay matched.
 */
package com.dranetor.reports.common;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * An immutable size in twips: cx is the width and cy the height.
 */
public final class TwipSize
{
    /** The size with no width and no height. */
    public static final TwipSize ZERO_SIZE = new TwipSize(0, 0);

    public final int cx;
    public final int cy;

    public TwipSize(int cx, int cy)
    {
        this.cx = cx;
        this.cy = cy;
    }

    public int getWidth()
    {
        return cx;
    }

    public int getHeight()
    {
        return cy;
    }

    /**
     * Reads a size that store wrote.
     */
    public static TwipSize LoadFrom(ArchiveReader reader) throws ArchiveException
    {
        int cx = reader.readInt();
        int cy = reader.readInt();
        return new TwipSize(cx, cy);
    }

    /**
     * Writes the width and then the height, each as an int.
     * @throws SaveLoadException if the archive cannot be written
     */
    public void store(ArchiveWriter writer) throws SaveLoadException
    {
        // A failure of either write becomes a SaveLoadException wrapping the ArchiveException,
        // while LoadFrom lets the ArchiveException through.
        try
        {
            writer.writeInt(cx);
            writer.writeInt(cy);
        }
        catch (ArchiveException e)
        {
            throw new SaveLoadException(e);
        }
    }

    public boolean equals(Object other)
    {
        // Only TwipSize objects can be equal, and null fails the instanceof test.
        if (!(other instanceof TwipSize))
        {
            return false;
        }
        TwipSize size = (TwipSize) other;
        return cx == size.cx && cy == size.cy;
    }

    public int hashCode()
    {
        // Matches equals, so equal sizes give equal hashes; (2, 3) gives 31 * 2 + 3 = 65.
        return 31 * cx + cy;
    }

    public String toString()
    {
        return "(" + cx + " x " + cy + ")";
    }
}
