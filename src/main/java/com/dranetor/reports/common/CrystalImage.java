/*
 * Pairs decoded pixels with their resolution so report code can size, draw and export a picture.
 * createImage decodes bytes through javax.imageio and reads the resolution from the standard
 * metadata tree; the public constructor takes an AWT image that is already loaded. Sizes in twips
 * are computed from pixels and resolution, and DIB export hands the pixels, rescaled where asked,
 * to DibEncoder. Pictures here are always raster, never metafiles.
 */
package com.dranetor.reports.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A raster picture: pixels at a resolution in dots per inch.
 */
public class CrystalImage implements ICrystalImage
{
    private static final Logger logger = Logger.getLogger("com.dranetor.reports.common");
    private static final int TWIPS_PER_INCH = 1440;
    private static final double MM_PER_INCH = 25.4;
    /** The resolution of pictures whose data does not give one. */
    private static final int DEFAULT_RESOLUTION = 96;

    private final BufferedImage image;
    /**
     * Horizontal resolution in width, vertical in height; it never changes after construction.
     */
    private final Dimension resolution;

    /**
     * @param image the pixels, fully loaded
     * @param resolution dots per inch, across and down alike
     */
    public CrystalImage(Image image, int resolution)
    {
        this(toBufferedImage(image), new Dimension(resolution, resolution));
    }

    private CrystalImage(BufferedImage image, Dimension resolution)
    {
        this.image = image;
        this.resolution = resolution;
    }

    /**
     * Decodes a picture in any format that javax.imageio reads (PNG, JPEG, BMP, GIF ...). Its
     * resolution comes from the data where the format gives one, and is 96 dots per inch
     * otherwise.
     * @return the picture, or null if the data is no picture that can be read
     */
    public static ICrystalImage createImage(byte[] data)
    {
        try
        {
            // The stream lets ImageIO find a reader from the data's own leading bytes, not from a
            // file extension or a stored type.
            ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            try
            {
                Iterator readers = ImageIO.getImageReaders(input);
                // No registered reader recognises the data. The finally block still closes the
                // stream.
                if (!readers.hasNext())
                {
                    return null;
                }
                ImageReader reader = (ImageReader) readers.next();
                try
                {
                    // The stream is read forward only, but metadata is not ignored, because
                    // readResolution needs it.
                    reader.setInput(input, true, false);
                    BufferedImage pixels = reader.read(0);
                    // Only image 0 is read, so any further frames of a multi-image file are
                    // dropped.
                    return new CrystalImage(pixels, readResolution(reader.getImageMetadata(0)));
                }
                finally
                {
                    reader.dispose();
                }
            }
            finally
            {
                input.close();
            }
        }
        catch (IOException e)
        {
            // Decoding failures are logged and turned into null, the same result as an
            // unrecognised format, so callers only need to test for null.
            logger.warn("Unreadable picture data", e);
            return null;
        }
    }

    /**
     * Reads the pixel size in millimetres that the standard metadata tree gives.
     */
    private static Dimension readResolution(IIOMetadata metadata)
    {
        // Each axis keeps 96 unless the metadata gives a usable pixel size for it.
        int across = DEFAULT_RESOLUTION;
        int down = DEFAULT_RESOLUTION;
        if (metadata != null && metadata.isStandardMetadataFormatSupported())
        {
            // The standard metadata format gives pixel sizes in millimetres under its Dimension
            // node.
            Node root = metadata.getAsTree("javax_imageio_1.0");
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
            {
                if (!"Dimension".equals(node.getNodeName()))
                {
                    continue;
                }
                for (Node child = node.getFirstChild(); child != null;
                    child = child.getNextSibling())
                {
                    if ("HorizontalPixelSize".equals(child.getNodeName()))
                    {
                        across = toDotsPerInch(child, across);
                    }
                    else if ("VerticalPixelSize".equals(child.getNodeName()))
                    {
                        down = toDotsPerInch(child, down);
                    }
                }
            }
        }
        return new Dimension(across, down);
    }

    private static int toDotsPerInch(Node pixelSize, int fallback)
    {
        NamedNodeMap attributes = pixelSize.getAttributes();
        Node value = attributes == null ? null : attributes.getNamedItem("value");
        if (value == null)
        {
            return fallback;
        }
        double millimetres = Double.parseDouble(value.getNodeValue());
        // Converts millimetres per pixel into dots per inch: 0.2645833 mm gives 25.4 / 0.2645833 =
        // 96. A size of zero or below keeps the fallback.
        return millimetres > 0 ? (int) Math.round(MM_PER_INCH / millimetres) : fallback;
    }

    private static BufferedImage toBufferedImage(Image image)
    {
        // A BufferedImage is used as it is, not copied, so later changes to its pixels show in
        // this picture.
        if (image instanceof BufferedImage)
        {
            return (BufferedImage) image;
        }
        // Other images are drawn into an ARGB copy, which keeps their transparency. getWidth(null)
        // relies on the image being fully loaded.
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        try
        {
            g.drawImage(image, 0, 0, null);
        }
        finally
        {
            g.dispose();
        }
        return copy;
    }

    /**
     * Returns the size in twips: 192 pixels at 96 dots per inch are 2880 twips.
     */
    public TwipSize getSize()
    {
        // Integer division truncates: 100 pixels at 96 dpi give 1500 twips, but 1 pixel at 300 dpi
        // gives 4, not 4.8.
        return new TwipSize(image.getWidth() * TWIPS_PER_INCH / resolution.width,
            image.getHeight() * TWIPS_PER_INCH / resolution.height);
    }

    public Dimension getResolution()
    {
        // Returns a copy so that callers cannot change this picture's resolution.
        return new Dimension(resolution);
    }

    public void draw(Graphics2D g, int x, int y, int width, int height, Color background)
    {
        g.drawImage(image, x, y, width, height, background, null);
    }

    public byte[] getDibData(Color background)
    {
        return encode(image, background);
    }

    public byte[] getDibData(Rectangle size, Color background)
    {
        // The ARGB target keeps transparency, so the background is applied by DibEncoder, not by
        // this scaling step.
        BufferedImage scaled =
            new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        try
        {
            // Bilinear interpolation blends neighbouring pixels while resampling to the requested
            // size.
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, size.width, size.height, null);
        }
        finally
        {
            g.dispose();
        }
        return encode(scaled, background);
    }

    public boolean canFetchAsMetafile()
    {
        // Always false, because pictures held here are raster only; getMetafileData accordingly
        // returns null.
        return false;
    }

    public byte[] getMetafileData()
    {
        return null;
    }

    private static byte[] encode(BufferedImage pixels, Color background)
    {
        try
        {
            return new DibEncoder(pixels, background).encode();
        }
        catch (IOException e)
        {
            // The interface methods declare no checked exceptions, so an encoder failure comes out
            // as UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }
}
