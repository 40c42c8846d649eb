package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ImageSizeHelper;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * Base class for report objects that have a twip size.
 */
public abstract class TwipSizedObject extends ReportObject
{
    private int flags;

    private ImageSizeHelper bounds = new ImageSizeHelper();

    /**
     * Creates a TwipSizedObject.
     * @param reportSection the report section to which this object belongs 
     */
    TwipSizedObject(ReportSection reportSection)
    {
        super(reportSection);
        format = format.withCanGrow(false);
    }

    /**
     * Field order is super data, then bounds, then flags; read() must consume them in exactly this
     * order.
     */
    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        super.write(writer);
        // The bounds are stored untouched here, not fitted to or rescaled by the size.
        bounds.write(writer);  
        writer.writeInt(flags); 
    }

    void read(ArchiveReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        // Only objects read from a ReportSection are expected; any other source fails the
        // assertion before anything is read.
        Assertions.check(source instanceof ReportSection);
        super.read(reader, source);
        bounds = ImageSizeHelper.read(reader);
        flags = reader.readInt();
    }

    /**
     * The body holds only the bounds; flags are written separately by writeTo().
     */
    void writeBody(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        super.writeBody(writer, context);
        bounds.write(writer);
    }

    void readBody(ArchiveReader reader, ReportContext2 context, ReportSection section) throws SaveLoadException, ArchiveException
    {
        super.readBody(reader, context, section); 
        bounds = ImageSizeHelper.read(reader);
    }

    void readFrom(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The record read is version 101, while writeTo() writes version 1.
        reader.startRecord(0xAE, 0x700, 101);
        super.readFrom(reader, context);  
        // Records that end before the flags leave the field as it was, which is 0 on a new object.
        if (reader.bytesRemaining() > 0)
        {
             flags = reader.readInt();
        }
        reader.endRecord();
    }

    void writeTo(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord( 0xAE, 0x700, 1);
        super.writeTo(writer, context);
        writer.writeInt(flags);
        writer.endRecord();
    }


    /**
     * Always null for this type.
     */
    public ObjectLayoutState getLayoutState()
    {
        return null;
    }

    /**
     * Returns the size of this Object.
     * 
     * @see TwipSize
     * @return Size.
     */
    public abstract TwipSize getSize2();

    /**
     * Returns the size of the picture before any scaling.
     */
    public abstract TwipSize getOriginalSize();

    /**
     * The size is pushed to the superclass first, so getSize2() is read after that update.
     */
    void setSize(TwipSize twipSize)
    {
        super.setSize(twipSize);
        
        TwipSize oldSize=getSize2();
        // Bounds are first clamped to the current size and then scaled to the requested size.
        bounds = bounds.fitTo(oldSize);
        bounds = bounds.rescale(oldSize, twipSize);
    }

    public ImageSizeHelper getSizeHelper()
    {
        return this.bounds;
    }

    void setSizeHelper(ImageSizeHelper bounds)
    {
        this.bounds = bounds;
    }
}
