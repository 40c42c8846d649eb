package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/** A tab stop within a field.
 *
 */
public class TabStop2 implements Comparable
{
    private int position;
    private Alignment alignment;
    
    
    /**
     * Placeholder values, which read then replaces from the stream.
     */
    TabStop2()
    {
        position = 0;
        alignment = Alignment.DEFAULT;
    }
    
    
    TabStop2(int position, Alignment alignment)
    {
        this.position = position;
        this.alignment = alignment;
    }
    
    
    /**
     * Orders tab stops by ascending position. Passing anything other than a TabStop2 throws
     * ClassCastException.
     */
    public int compareTo(Object that)
    {
        return (position - ((TabStop2)that).position);
    }
    
    
    /**
     * Get this tab stop's position within the field.
     * @return the TabStop's position within the field.
     */
    public int getPosition()
    {
        return position;
    }
    
    
    /**
     * Get this tab stop's alignment.
     * @return the TabStop's alignment.
     */
    public Alignment getAlignment()
    {
        return alignment;
    }
    
    
    
    //
    // Reading and writing.
    //
    
    private void writeFields(ArchiveWriter output) throws SaveLoadException, ArchiveException
    {
        // The layout is a 4-byte position followed by one alignment byte. readFields and
        // readFrom(ArchiveReader) must read them in the same order.
        output.writeInt(this.position);
        output.writeByte(this.alignment.intValue());
    }
    
    void writeValues(ArchiveWriter output) throws SaveLoadException, ArchiveException
    {
        writeFields(output);
    }
    
    private void readFields(ArchiveReader input) throws SaveLoadException, ArchiveException
    {
        position = input.readInt();
        alignment = Alignment.fromInt(input.readByte());
    }
    
    void readValues(ArchiveReader input) throws SaveLoadException, ArchiveException
    {
        readFields(input);
    }
    
    void writeTo(ArchiveWriter output) throws SaveLoadException, ArchiveException
    {
        // Record form: the same two fields wrapped in record 202, which readFrom(ArchiveReader)
        // expects on load.
        output.startRecord(202, 1792, 1);
        writeFields(output);
        output.endRecord();
    }
    
    static TabStop2 read(ArchiveReader input) throws SaveLoadException, ArchiveException
    {
        TabStop2 tabStop = new TabStop2();
        // readFrom reads the record form, so the header is consumed.
        tabStop.readFrom(input);
        return tabStop;
    }
    
    void readFrom(ArchiveReader input) throws SaveLoadException, ArchiveException
    {
        input.startRecord(202, 1792, 101);
        this.position = input.readInt();
        this.alignment = Alignment.fromInt(input.readByte());
        input.endRecord();
    }
}
