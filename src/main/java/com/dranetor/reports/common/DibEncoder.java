/*
 * Renders any AWT image onto an opaque 24-bit BGR bitmap, writes it with the javax.imageio BMP
 * writer, and strips the file header, leaving the DIB bytes that report pictures export.
 */
package com.dranetor.reports.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Encodes an image as a 24-bit device independent bitmap (DIB): the bytes of a BMP file without
 * its 14-byte file header, so they start with the BITMAPINFOHEADER.
 */
public class DibEncoder
{
    private static final int FILE_HEADER_SIZE = 14;

    private final Image image;
    private final Color background;

    /**
     * @param image the image, fully loaded
     * @param background the colour put under the image's transparent parts; null leaves them black
     */
    public DibEncoder(Image image, Color background)
    {
        this.image = image;
        this.background = background;
    }

    public byte[] encode() throws IOException
    {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        // The BGR type has no alpha, so transparent pixels end up as the background colour, or as
        // the black of the new zero-filled bitmap when background is null.
        BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = bitmap.createGraphics();
        try
        {
            g.drawImage(image, 0, 0, background, null);
        }
        finally
        {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false instead of throwing when no BMP writer is installed.
        if (!ImageIO.write(bitmap, "bmp", out))
        {
            throw new IOException("No BMP writer");
        }
        byte[] file = out.toByteArray();
        // Drops the 14-byte file header: a 200-byte BMP file yields 186 bytes.
        return Arrays.copyOfRange(file, FILE_HEADER_SIZE, file.length);
    }
}
