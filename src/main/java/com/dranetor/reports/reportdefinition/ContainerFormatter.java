/*
 * Places an object inside a cross-tab and is saved as record type 331. readFrom builds an empty
 * formatter with the private constructor and lets the inherited read fill it from the record.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

/**
 * Position of an object in a cross-tab object. The cross-tab lays the object out, so the object
 * cannot be moved on its own; its section is the cross-tab's section.
 */
final class ContainerFormatter extends FieldFormatter
{
    private ContainerFormatter()
    {
    }

    /**
     * A null span places the object at the origin of the cross-tab.
     */
    ContainerFormatter(CrossTabObject crossTab, TwipPoint span)
    {
        // Position and section both come from the cross-tab passed in.
        super(crossTab, span);
    }

    int getRecordType()
    {
        return 331;
    }

    static ObjectFormatter readFrom(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        return new ContainerFormatter().read(reader);
    }
}
