/*
 * Static helper that hands the properties to DefaultObjectProperties.writeDefaults and turns its
 * SaveLoadException into an ArchiveException, matching the Encapsulatable write path. The context
 * argument is not read.
 */
package com.dranetor.reports.formatter.formatter.encapsulation;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.DefaultObjectProperties;

/**
 * Writes the conditional format of a formatted object (its default object properties, as
 * evaluated for the record shown) to the record stream, in the form the report file stores them.
 */
public final class ConditionalFormatEncapsulator
{
    private ConditionalFormatEncapsulator()
    {
    }

    public static void encapsulate(DefaultObjectProperties conditionalFormat, EncapsulationContext context,
                                   ArchiveWriter writer) throws ArchiveException
    {
        try
        {
            DefaultObjectProperties.writeDefaults(writer, conditionalFormat);
        }
        catch (SaveLoadException e)
        {
            // Rethrown as an ArchiveException built from the original, so callers that handle only
            // archive failures still see it.
            throw new ArchiveException(e);
        }
    }
}
