/*
 * Static helpers around javax.imageio for embedded pictures. convert decodes arbitrary bytes and
 * re-encodes them as PNG; load reads a file and accepts it only if some reader recognises its
 * format; toPng is the shared PNG encoder, which EmbeddedImageStorage.getBytes also uses.
 */
package com.dranetor.reports.common;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * Brings picture files and data into the form that embedded pictures are stored in: PNG.
 */
public final class ImageConverter
{
    private ImageConverter()
    {
    }

    /**
     * Returns the picture in the given data (any format that javax.imageio reads) encoded as PNG,
     * or null if the data is no picture that can be read.
     */
    public static byte[] convert(byte[] image)
    {
        try
        {
            // ImageIO.read returns null when no reader recognises the data, and that null is
            // passed on.
            BufferedImage pixels = ImageIO.read(new ByteArrayInputStream(image));
            if (pixels == null)
            {
                return null;
            }
            return toPng(pixels);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Returns the bytes of a picture file as they are, or null if the file holds no picture that
     * can be read.
     */
    public static byte[] load(File file) throws IOException
    {
        // The file is not decoded here, so a file with a recognised header but a damaged body is
        // still returned.
        byte[] data = Files.readAllBytes(file.toPath());
        ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        try
        {
            return ImageIO.getImageReaders(input).hasNext() ? data : null;
        }
        finally
        {
            input.close();
        }
    }

    static byte[] toPng(BufferedImage pixels) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A missing writer is reported by a false result, which is turned into an IOException
        // here.
        if (!ImageIO.write(pixels, "png", out))
        {
            throw new IOException("No PNG writer");
        }
        return out.toByteArray();
    }
}
