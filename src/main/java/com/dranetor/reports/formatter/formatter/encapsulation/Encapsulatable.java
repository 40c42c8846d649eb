/*
 * Two-pass contract: every object on a page gets prepareFormatting with the shared context before
 * any object writes through the ArchiveWriter, so every index a record refers to is fixed before
 * writing starts.
 */
package com.dranetor.reports.formatter.formatter.encapsulation;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * A formatted object that writes itself to the record stream: prepareFormatting runs over the
 * whole page first, then encapsulate writes the object's records.
 */
public interface Encapsulatable
{
    void prepareFormatting(EncapsulationContext context) throws ArchiveException;

    void encapsulate(EncapsulationContext context, ArchiveWriter writer) throws ArchiveException;
}
