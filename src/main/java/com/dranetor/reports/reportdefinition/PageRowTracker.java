/*
 * Holds a name and a per-page flag for an area. save and load write and read them as a string
 * followed by a boolean. setName turns null into the empty string, so getName gives a string after
 * any setName call.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * The naming of an area: the name it is known by and whether it prints on each page.
 */
class PageRowTracker
{
    private String name = "";
    private boolean forEachPage;

    String getName()
    {
        return name;
    }

    void setName(String name)
    {
        // Null is stored as the empty string, so save never gets a null name from this setter.
        this.name = (name == null) ? "" : name;
    }

    void setForEachPage(boolean forEachPage)
    {
        this.forEachPage = forEachPage;
    }

    /**
     * Writes the name, then the flag; load reads them in this order.
     */
    void save(ArchiveWriter writer) throws ArchiveException
    {
        // The order here must match load, which reads the string first and then the boolean.
        writer.writeString(name);
        writer.writeBoolean(forEachPage);
    }

    void load(ArchiveReader reader) throws ArchiveException
    {
        name = reader.readString();
        forEachPage = reader.readBoolean();
    }
}
