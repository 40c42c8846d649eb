/*
 * Renders a map object as a blank white bitmap sized to the object's bounds. Both getImage and
 * getRawBytes convert the twip size to pixels at the screen resolution and paint a fresh white
 * image on each call. getRawBytes then encodes that image as DIB bytes, while getImage wraps it
 * together with the resolution. encapsulate writes the map's archive record only when the object
 * has been registered in the encapsulation context.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.CrystalImage;
import com.dranetor.reports.common.CrystalGraphicsUtil;
import com.dranetor.reports.common.DibEncoder;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.ImageType;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportSizedSection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

public class MapObject extends BoundedObjectFormatter
{
    private static final Logger logger;

    MapObject (final ChildFormat childFormat, final ChildFormat parentFormat, final ReportSizedSection reportSizedSection, final FieldValueAccessor fieldValueAccessor) throws FormatterException
    {
        super(childFormat, parentFormat, reportSizedSection, fieldValueAccessor);
    }

    public byte[] getRawBytes ()
    {
        DibEncoder dibEncoder = null;
        // Any failure while sizing, painting or encoding is logged and turns into a null result
        // rather than an exception.
        try
        {
            final TwipSize size = this.getSize();
            final Image blankImage = this.createBlankImage(
                CrystalGraphicsUtil.TwipsToPixelsInt(CrystalGraphicsUtil.GetScreenResolution(), size.cx),
                CrystalGraphicsUtil.TwipsToPixelsInt(CrystalGraphicsUtil.GetScreenResolution(), size.cy));
            dibEncoder = new DibEncoder(blankImage, null);
            return dibEncoder.encode();
        }
        catch (final Exception ex)
        {
            MapObject.logger.error("Failed to get the DibData for a map", ex);
            return null;
        }
    }

    public ImageType getImageType ()
    {
        // Always bitmap, matching the DIB bytes produced by getRawBytes.
        return ImageType.BITMAP;
    }

    public ICrystalImage getImage ()
    {
        final TwipSize size = this.getSize();
        final Image blankImage = this.createBlankImage(
                CrystalGraphicsUtil.TwipsToPixelsInt(CrystalGraphicsUtil.GetScreenResolution(), size.cx),
                CrystalGraphicsUtil.TwipsToPixelsInt(CrystalGraphicsUtil.GetScreenResolution(), size.cy));
        // The image carries the same screen resolution used for sizing, so its pixel size maps
        // back to the same twip size.
        return new CrystalImage(blankImage, CrystalGraphicsUtil.GetScreenResolution());
    }

    private Image createBlankImage (final int width, final int height)
    {
        // Type 1 is BufferedImage.TYPE_INT_RGB, an opaque image, which is then filled white so
        // that no pixel keeps its default black.
        final Image image = new BufferedImage(width, height, 1);
        final Graphics2D graphics = (Graphics2D)image.getGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, width, height);
        return image;
    }

    @Override
    public void encapsulate (final EncapsulationContext encapInfo, final ArchiveWriter writer) throws ArchiveException
    {
        final int objectIndex = encapInfo.indexOfObject(this);
        Assertions.check(objectIndex != -1, "Cannot find map object in encapInfo");
        // An unregistered object writes no record at all.
        if (objectIndex < 0)
        {
            return;
        }
        // The record is opened before super.encapsulate so the base data sits inside it, followed
        // by the index, format, hyperlink and condition in that order.
        writer.startRecord(79, encapInfo.getVersion(), 2);
        super.encapsulate(encapInfo, writer);
        writer.writeShort(objectIndex);
        this.encapsulateFormat(writer);
        writer.writeString(this.getHyperlink());
        this.encapsulateCondition(encapInfo, writer);
        writer.endRecord();
    }

    static
    {
        logger = Logger.getLogger("com.dranetor.reports.formatter.formatter.objectformatter");
    }
}
