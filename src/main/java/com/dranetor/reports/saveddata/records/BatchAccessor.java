/*
 * Gives package code access to the data source behind a batch of records. Every stream opener,
 * every size and position query and every spill, limit or skip setting is forwarded unchanged to
 * the dataSource held by BatchAccessorBase. One constructor takes a report definition reference
 * and an archive reader. The private one takes only the reader and is used by load, which then
 * fills the new accessor through readFrom.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.reportdefinition.ObjectReference;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;

import java.io.IOException;

/**
 * The BatchAccessor exposes the streams, sizes and positions of the data
 * source that backs a batch of records.
 */
class BatchAccessor extends BatchAccessorBase
{
    /**
     * constructs an accessor for the particular batch of records
     */
    BatchAccessor(ObjectReference reportDefObject,  ArchiveReader dataStream)
    {
        super(reportDefObject,  dataStream);
    }

    /**
     * constructs an accessor that is filled in by load
     */
    private BatchAccessor( ArchiveReader dataStream)
    {
        super(  dataStream);
    }

    /**
     * Each opener returns whatever reader dataSource gives and lets its IOException pass to the
     * caller.
     */
    ArchiveReader openStream() throws IOException
    {
        return dataSource.openStream();
    }

    ArchiveReader openTextStream() throws IOException
    {
        return dataSource.openTextStream();
    }

    ArchiveReader openIndexStream() throws IOException
    {
        return dataSource.openIndexStream();
    }

    ArchiveReader openDataStream() throws IOException
    {
        return dataSource.openDataStream();
    }

    long getSize()
    {
        return dataSource.getSize();
    }

    long getLength()
    {
        return dataSource.getLength();
    }

    long getOffset()
    {
        return dataSource.getOffset();
    }

    long getCapacity()
    {
        return dataSource.getCapacity();
    }
    boolean isSpilled()
    {
        return dataSource.isSpilled();
    }

    /**
     * These setters change the state of dataSource rather than of the accessor itself.
     */
    void setSpilled(boolean spilled)
    {
        dataSource.setSpilled(spilled);
    }
    void setLimit(long limit)
    {
        dataSource.setLimit(limit);
    }
    void skip(long count)
    {
        dataSource.skip(count);
    }
    /**
     * dataReader goes to readFrom together with the factory, while dataStream goes to the private
     * constructor; failures in readFrom propagate as the declared exceptions.
     */
    static void load(ArchiveReader dataReader, ArchiveReader dataStream,
                        BatchAccessorBase headerTable, ReportObjectFactory factory)
                        throws SaveLoadException, ArchiveFormatException, IOException
    {
        new BatchAccessor(  dataStream).readFrom(dataReader, factory);
    }
}
