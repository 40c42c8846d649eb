package com.dranetor.reports.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A picture that report objects show: its size, how to draw it, and its data as a device
 * independent bitmap (DIB: a BMP file without its 14-byte file header) or as a metafile.
 */
public interface ICrystalImage
{
    /**
     * Returns the picture's size in twips.
     */
    TwipSize getSize();

    /**
     * Returns the horizontal (width) and vertical (height) resolution in dots per inch.
     */
    Dimension getResolution();

    /**
     * Draws the picture scaled into the given rectangle, with the given colour under its
     * transparent parts (none if null).
     */
    void draw(Graphics2D g, int x, int y, int width, int height, Color background);

    /**
     * Returns the picture as a DIB at its own pixel size, with the given colour under its
     * transparent parts (black if null), or null when it has no bitmap of its own.
     */
    byte[] getDibData(Color background);

    /**
     * Returns the picture as a DIB drawn at the width and height of the given rectangle, with the
     * given colour under its transparent parts (black if null).
     */
    byte[] getDibData(Rectangle size, Color background);

    /**
     * Returns true if the picture is held as a metafile, which getMetafileData returns.
     */
    boolean canFetchAsMetafile();

    /**
     * Returns the metafile data, or null for a picture that is not held as a metafile.
     */
    byte[] getMetafileData();
}
