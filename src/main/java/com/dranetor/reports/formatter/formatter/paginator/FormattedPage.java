/*
 * Holds the sections placed on one page as two parallel lists, an object and its position at the
 * same index, and grows the page size as each section is added. Drawing, hit testing and writing
 * all map a content position onto the page by the left and top margins. A horizontal page also
 * shifts left by the content offset of its page break. getHorizontalPage makes views that share
 * the lists and the break array, so sections added later appear in every view, and encapsulate
 * prepares every section before it writes the page record.
 */
package com.dranetor.reports.formatter.formatter.paginator;

import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatObject;
import com.dranetor.reports.formatter.formatter.objectformatter.HitResult;
import com.dranetor.reports.formatter.formatter.objectformatter.RenderContext;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * One formatted page: the sections placed on it, each at its place in the printable area (the
 * page less its margins). The size of a page is the size of its content; a page too wide for the
 * paper gets page breaks, and each part between them is a horizontal page of its own, numbered from
 * 1, that shares the content.
 */
public class FormattedPage
{
    /** record type of a page in the record stream */
    public static final int PAGE_RECORD = 60;

    private final int pageNumber;
    private final int horizontalPageNumber;
    private final PageMargins margins;
    /**
     * Parallel to positions: index i of each list describes the same section, and both lists may
     * be shared with horizontal page views.
     */
    private final List objects;
    private final List positions;
    private TwipSize size;
    /**
     * There are no breaks by default, so a page is a single horizontal page.
     */
    private int[] pageBreaks = new int[0];

    public FormattedPage(int pageNumber, PageMargins margins)
    {
        this(pageNumber, 1, margins, new ArrayList(), new ArrayList(), TwipSize.ZERO_SIZE);
    }

    private FormattedPage(int pageNumber, int horizontalPageNumber, PageMargins margins,
                          List objects, List positions, TwipSize size)
    {
        this.pageNumber = pageNumber;
        this.horizontalPageNumber = horizontalPageNumber;
        // A null margin set is replaced by zero margins, so later code never checks margins for
        // null.
        this.margins = margins == null ? new PageMargins(0, 0, 0, 0) : margins;
        this.objects = objects;
        this.positions = positions;
        this.size = size;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public int getHorizontalPageNumber()
    {
        return horizontalPageNumber;
    }

    /**
     * Places a formatted object (a section) at a point of the printable area; the page grows to
     * hold it.
     */
    public void addObject(FormatObject object, TwipPoint position)
    {
        objects.add(object);
        positions.add(position);
        // The size takes the far edge of every object: an object at (100, 200) measuring 500 by
        // 300 makes the page at least 600 by 500. Adding an object never shrinks the page.
        size = new TwipSize(Math.max(size.getWidth(), position.x + object.getWidth()),
                            Math.max(size.getHeight(), position.y + object.getHeight()));
    }

    public int getObjectCount()
    {
        return objects.size();
    }

    public FormatObject getObject(int index)
    {
        return (FormatObject) objects.get(index);
    }

    public TwipPoint getObjectPosition(int index)
    {
        return (TwipPoint) positions.get(index);
    }

    public TwipSize getSize()
    {
        return size;
    }

    public void setSize(TwipSize size)
    {
        this.size = size;
    }

    public int getWidth()
    {
        return size.getWidth();
    }

    public int getHeight()
    {
        return size.getHeight();
    }

    /**
     * @param pageBreaks the horizontal offsets, from the page's left edge, where the page is cut
     */
    public void setPageBreaks(int[] pageBreaks)
    {
        // The array is kept as given, not copied, and horizontal pages made from this page share
        // it.
        this.pageBreaks = pageBreaks;
    }

    /**
     * @return the number of horizontal pages the page is cut into
     */
    public int getHorizontalPageCount()
    {
        return pageBreaks.length + 1;
    }

    /**
     * @param horizontalPageNumber from 1 to getHorizontalPageCount()
     * @return the part of this page between two page breaks, as a page of its own
     */
    public FormattedPage getHorizontalPage(int horizontalPageNumber)
    {
        // Valid numbers run from 1 to the horizontal page count; 0, or a number above the count,
        // makes getContentOffset index outside the break array.
        FormattedPage page = new FormattedPage(pageNumber, horizontalPageNumber, margins, objects,
                                               positions, size);
        page.pageBreaks = pageBreaks;
        return page;
    }

    /**
     * The left edge of this horizontal page in the content: 0 for the first, else the page break
     * before it less the left margin.
     */
    private int getContentOffset()
    {
        // The breaks include the left margin, while content positions do not. With breaks at 10000
        // and 20000 and a 1440 left margin, page 2 starts at content 8560 and page 3 at 18560.
        return horizontalPageNumber == 1 ? 0 : pageBreaks[horizontalPageNumber - 2] - margins.getLeft();
    }

    /**
     * Draws the page, its top left corner at the origin of the graphics.
     */
    public void draw(Graphics2D g, RenderContext context) throws FormatterException
    {
        AffineTransform old = g.getTransform();
        try
        {
            // Shifting by the margin less the offset puts this page's own stretch of content at
            // the margin. For page 2 above, the shift is 1440 - 8560 = -7120 twips, converted to
            // points for the graphics.
            g.translate(Twip.TwipsToPoints(margins.getLeft() - getContentOffset()),
                        Twip.TwipsToPoints(margins.getTop()));
            for (int i = 0; i < objects.size(); i++)
            {
                TwipPoint position = getObjectPosition(i);
                // Each section's translation is undone after it renders, even if rendering throws,
                // so positions do not add up across sections.
                AffineTransform section = g.getTransform();
                g.translate(Twip.TwipsToPoints(position.x), Twip.TwipsToPoints(position.y));
                try
                {
                    getObject(i).render(g, context);
                }
                finally
                {
                    g.setTransform(section);
                }
            }
        }
        finally
        {
            // The caller's transform is restored on every exit.
            g.setTransform(old);
        }
    }

    /**
     * @param point a point of the page, from its top left corner
     * @return the innermost formatted object at the point, with the point relative to it; null
     *     when the point lies on no object
     */
    public HitResult hitTest(TwipPoint point)
    {
        // This reverses the translation that draw applies, turning a page point into a content
        // point.
        TwipPoint content = point.offset(getContentOffset() - margins.getLeft(), -margins.getTop());
        // The list is searched from the end because later sections draw over earlier ones, so the
        // topmost hit wins.
        for (int i = objects.size() - 1; i >= 0; i--)
        {
            TwipPoint position = getObjectPosition(i);
            HitResult hit = getObject(i).hitTest(content.offset(-position.x, -position.y));
            if (hit != null)
            {
                return hit;
            }
        }
        return null;
    }

    /**
     * Writes the page record: its numbers, size and number of sections, then one record for each
     * section at its place on the page.
     */
    public void encapsulate(EncapsulationContext context, ArchiveWriter writer) throws ArchiveException
    {
        // Every section is prepared before any part of the page record is written.
        for (int i = 0; i < objects.size(); i++)
        {
            getObject(i).prepareFormatting(context);
        }
        writer.startRecord(PAGE_RECORD, 0, 4);
        // The header is written as page number, horizontal number, width, height and section
        // count, and a reader must take the values in that order.
        writer.writeInt(pageNumber);
        writer.writeInt(horizontalPageNumber);
        writer.writeInt(getWidth());
        writer.writeInt(getHeight());
        writer.writeInt(objects.size());
        for (int i = 0; i < objects.size(); i++)
        {
            TwipPoint position = getObjectPosition(i);
            // The context gets each section's position on this horizontal page in twips, using the
            // same translation as draw, before the section writes its own record.
            context.moveTo(margins.getLeft() - getContentOffset() + position.x, margins.getTop() + position.y);
            getObject(i).encapsulate(context, writer);
        }
        // Closing the record after the loop nests the section records within the page record.
        writer.endRecord();
    }
}
