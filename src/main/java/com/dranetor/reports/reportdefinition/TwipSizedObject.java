package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.PersistenceException;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.diagnostics.AssertionUtils;
import com.dranetor.reports.common.io.ArchiveException;
import com.dranetor.reports.common.io.DataReader;
import com.dranetor.reports.common.io.DataWriter;
import com.dranetor.reports.common.io.RecordReader;
import com.dranetor.reports.common.io.RecordWriter;

/**
 * Base class for report objects that have a twip size.
 */
public abstract class TwipSizedObject extends ReportObject
{
    private int flags;

    private Bounds bounds = new Bounds();

    /**
     * Creates a TwipSizedObject.
     * @param reportSection the report section to which this object belongs 
     */
    TwipSizedObject(ReportSection reportSection)
    {
        super(reportSection);
        attributes = attributes.withOption(false);
    }

    /**
     * Field order is super data, then bounds, then flags; read() must consume them in exactly this
     * order.
     */
    public void write(DataWriter writer) throws SaveLoadException, ArchiveException, PersistenceException
    {
        super.write(writer);
        // The bounds are stored untouched here, not fitted to or rescaled by the size.
        bounds.write(writer);  
        writer.writeUnsignedInt(flags); 
    }

    void read(DataReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        // Only objects read from a ReportSection are expected; any other source fails the
        // assertion before anything is read.
        AssertionUtils.check(source instanceof ReportSection);
        super.read(reader, source);
        bounds = Bounds.read(reader);
        flags = reader.readUnsignedInt();
    }

    /**
     * The body holds only the bounds; flags are written separately by writeWithHeader().
     */
    void writeBody(RecordWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        super.writeBody(writer, context);
        bounds.write(writer);
    }

    void readBody(RecordReader reader, ReportContext2 context, ReportSection section) throws SaveLoadException, ArchiveException
    {
        super.readBody(reader, context, section); 
        bounds = Bounds.read(reader);
    }

    void readWithHeader(RecordReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // The record read is version 101, while writeWithHeader() writes version 1.
        reader.startRecord(0xAE, 0x700, 101);
        super.readWithHeader(reader, context);  
        // Records that end before the flags leave the field as it was, which is 0 on a new object.
        if (reader.getRemainingLength() > 0)
        {
             flags = reader.readUnsignedInt();
        }
        reader.endRecord();
    }

    void writeWithHeader(RecordWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord( 0xAE, 0x700, 1);
        super.writeWithHeader(writer, context);
        writer.writeUnsignedInt(flags);
        writer.endRecord();
    }


    /**
     * Always null for this type.
     */
    public ObjectLayoutState getContainer()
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

    public Bounds getBounds()
    {
        return this.bounds;
    }

    void setBounds(Bounds bounds)
    {
        this.bounds = bounds;
    }
}
