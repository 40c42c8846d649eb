/*
 * Keeps an element's name and moves it to and from a record archive; writeName and readName must
 * run at matching points of a subclass's save and load.
 */
package com.dranetor.reports.common;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * Base of a report element that has a name. A subclass stores the name inside its own record:
 * writeName puts it at the point where the record holds it, and readName reads it back from the
 * same point.
 */
public abstract class NamedElement
{
    private String name = "";

    public String getName()
    {
        return name;
    }

    protected void writeName(ArchiveWriter writer) throws ArchiveException
    {
        writer.writeString(name);
    }

    protected void readName(ArchiveReader reader) throws ArchiveException
    {
        // ArchiveReader.readString gives null for a negative count, so after a load the name can
        // be null.
        name = reader.readString();
    }
}
