/*
 * Moves a picture between memory and a single POI stream named CONTENTS inside an object's
 * storage. getBytes turns an ICrystalImage into PNG bytes, storeImage writes such bytes, and
 * loadImage reads the stream back and decodes it through CrystalImage.createImage. Loading never
 * throws: a missing stream or a read failure is logged and gives null.
 */
package com.dranetor.reports.common;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

/**
 * The picture of an embedded picture object, kept as a stream in the object's storage in the
 * report's compound file.
 */
public class EmbeddedImageStorage
{
    private static final Logger logger = Logger.getLogger("com.dranetor.reports.common");
    /** The stream that holds the encoded picture. */
    private static final String CONTENTS = "CONTENTS";

    private final DirectoryEntry storage;

    public EmbeddedImageStorage(DirectoryEntry storage)
    {
        this.storage = storage;
    }

    /**
     * Stores the encoded picture in the storage.
     */
    public void storeImage(byte[] image) throws IOException
    {
        storage.createDocument(CONTENTS, new ByteArrayInputStream(image));
    }

    /**
     * Reads the stored picture. Pictures are recognised from their data, so the image type saved
     * with the object does not change how one is read.
     * @return the picture, or null if the storage holds none that can be read
     */
    public ICrystalImage loadImage(int imageType)
    {
        try
        {
            // getEntry throws FileNotFoundException when there is no CONTENTS entry; that case is
            // handled below.
            DocumentEntry entry = (DocumentEntry) storage.getEntry(CONTENTS);
            // The buffer is sized to the stream's recorded length and filled completely by
            // readFully.
            byte[] data = new byte[entry.getSize()];
            DocumentInputStream input = new DocumentInputStream(entry);
            try
            {
                input.readFully(data);
            }
            finally
            {
                input.close();
            }
            return CrystalImage.createImage(data);
        }
        catch (FileNotFoundException e)
        {
            // This catch must stay before the IOException one, because FileNotFoundException is a
            // subclass of IOException.
            logger.warn("Embedded picture storage " + storage.getName() + " has no picture");
            return null;
        }
        catch (IOException e)
        {
            logger.warn("Embedded picture storage " + storage.getName() + " cannot be read", e);
            return null;
        }
    }

    /**
     * Returns the picture encoded as PNG at its own pixel size, as storeImage takes it.
     */
    public static byte[] getBytes(ICrystalImage image) throws IOException
    {
        Dimension resolution = image.getResolution();
        TwipSize size = image.getSize();
        // Converts the twip size back into pixels at the picture's own resolution: 2880 twips at
        // 96 dpi give 192 pixels.
        BufferedImage pixels = new BufferedImage(
            CrystalGraphicsUtil.TwipsToPixelsInt(resolution.width, size.cx),
            CrystalGraphicsUtil.TwipsToPixelsInt(resolution.height, size.cy),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = pixels.createGraphics();
        try
        {
            // Drawing with no background keeps transparency in the ARGB buffer, and PNG keeps it
            // too.
            image.draw(g, 0, 0, pixels.getWidth(), pixels.getHeight(), null);
        }
        finally
        {
            g.dispose();
        }
        return ImageConverter.toPng(pixels);
    }
}
