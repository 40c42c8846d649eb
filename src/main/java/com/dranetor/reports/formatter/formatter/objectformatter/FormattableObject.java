package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;

import java.awt.Graphics2D;
import java.util.List;

/**
 * Interface to allow the Formatter to render all report objects without having
 * to test the class of the object.
 */
interface FormattableObject
{

    TwipPoint getBounds();

    HitResult createLayout(TwipPoint extent, List pageLinks);

    /**
     * Callers should check canRender for the same Graphics2D first.
     */
    void render(Graphics2D g2d, RenderContext ctx) throws FormatterException;

    /**
     * Return true if the object can be rendered with this graphics context.
     */
    boolean canRender(Graphics2D g2d);

    /**
     * Both methods take the same EncapsulationContext. Only encapsulate writes to the archive, so
     * only it can also fail with ArchiveException.
     */
    void encapsulate(EncapsulationContext builder, ArchiveWriter objectOutput)
        throws ArchiveException;

    void prepare(EncapsulationContext builder)
        throws ArchiveException;

}
