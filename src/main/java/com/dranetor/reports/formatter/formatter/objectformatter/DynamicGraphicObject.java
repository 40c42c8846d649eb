/*
 * Formats an embedded picture whose image can be replaced at run time by a graphic loaded from a
 * location stored in the picture definition. The constructor tries to load that graphic through
 * the report's root node. When loading succeeds, the loaded image drives getImage, the image size
 * and a flag in the archive record. When it fails, a warning is logged and the embedded object's
 * own image is used, and the cache stamp is derived from whichever of the two is in effect.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.CrystalImage;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.RetrievalException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.ImageType;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.OleEmbeddedPicture;
import com.dranetor.reports.reportdefinition.ReportNode;

import org.apache.log4j.Logger;

public class DynamicGraphicObject extends PictureObject
{
    private static final Logger logger;
    private ICrystalImage dynamicImage;

    public DynamicGraphicObject (final ChildFormat childFormat, final ChildFormat parentFormat, final OleEmbeddedPicture oleEmbeddedPicture, final FieldValueAccessor fieldValueAccessor) throws FormatterException
    {
        super(childFormat, parentFormat, oleEmbeddedPicture, fieldValueAccessor);
        this.dynamicImage = null;
        final OleEmbeddedPicture originalPicture = oleEmbeddedPicture;
        final String location = this.pictureDefinition.getGraphicLocation();
        // A null or empty location skips loading and leaves the embedded picture in use.
        if (location != null && location.length() > 0)
        {
            this.dynamicImage = this.loadImage(location);
            if (this.dynamicImage != null)
            {
                this.updateImageSize();
            }
        }
        if (this.dynamicImage != null)
        {
            // The identity hash is shifted left 16 bits, which leaves the low 16 bits zero; a hash
            // of 0x12345 gives 0x23450000, because bits shifted past 32 are lost.
            this.cacheStamp = System.identityHashCode(this.dynamicImage) << 16;
        }
        else
        {
            this.cacheStamp = System.identityHashCode(originalPicture) << 16;
        }
    }

    private ReportNode getReportNode ()
    {
        return super.getContext().getDocument().getRootNode();
    }

    private ICrystalImage loadImage (final String location)
    {
        ICrystalImage image = null;
        try
        {
            // The location is resolved against the root node, and the resulting data is decoded
            // into an image.
            image = CrystalImage.createImage(this.getReportNode().resolve(location).getData());
        }
        catch (final RetrievalException ex)
        {
            // Only retrieval failures are caught; the warning names the location and the cause,
            // and null is returned so that the embedded picture is used instead.
            final StringBuffer sb = new StringBuffer("Failed to retrieve a dynamic graphic at location '");
            sb.append(location);
            sb.append("'. Falling back to the default OLE object. Reason: ");
            sb.append(ex);
            DynamicGraphicObject.logger.warn(sb);
            image = null;
        }
        return image;
    }

    private boolean hasDynamicImage ()
    {
        if (this.dynamicImage != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public ICrystalImage getImage ()
    {
        if (this.hasDynamicImage())
        {
            return this.dynamicImage;
        }
        return this.getOleObject().getImage();
    }

    @Override
    protected boolean usesImageSize ()
    {
        // Only a loaded graphic makes the base class use the image's own size.
        if (this.hasDynamicImage())
        {
            return true;
        }
        return false;
    }

    OleEmbeddedPicture getOleObject ()
    {
        return (OleEmbeddedPicture)super.reportObjectDef;
    }

    @Override
    public void encapsulate (final EncapsulationContext encapInfo, final ArchiveWriter writer) throws ArchiveException
    {
        // Record 69 is opened before the base class writes its data, so the base fields come first
        // inside the record.
        writer.startRecord(69, encapInfo.getVersion(), 2);
        super.encapsulate(encapInfo, writer);
        int objectIndex = encapInfo.indexOfObject(this);
        Assertions.check(objectIndex != -1, "Formatted ole object not found in encapInfo");
        // A missing object is written with the largest 16-bit index.
        if (objectIndex < 0)
        {
            objectIndex = 32767;
        }
        writer.writeShort(objectIndex);
        this.encapsulateFormat(writer);
        writer.writeString(this.getHyperlink());
        // Bit 0 of the flags byte records whether a dynamic image replaced the embedded one.
        int flags = 0;
        if (this.hasDynamicImage())
        {
            flags |= 0x1;
        }
        writer.writeByte(flags);
        this.encapsulateCondition(encapInfo, writer);
        writer.endRecord();
    }

    @Override
    public ImageType getImageType ()
    {
        // Reported as OLE even when a dynamic image is shown.
        return ImageType.OLE;
    }

    static
    {
        logger = Logger.getLogger("com.dranetor.reports.formatter.objectformatter");
    }
}
