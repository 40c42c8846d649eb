package com.dranetor.reports.formatter.formatter.paginator;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.FormatterResources;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatState;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutResult;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectFormatterFactory;
import com.dranetor.reports.formatter.formatter.objectformatter.SectionFormatInfo;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats a report definition into pages. Each page holds the page header sections at its top,
 * the page footer sections at its bottom, and between them as many of the report's other sections
 * as fit, in the order they print (the details once for each record of the report's saved data,
 * or once without data; the report header with the first record, the footer with the last): a
 * section goes to the next page when it does not fit, when it
 * starts a new page, or when the section before it ends its page. A page wider than the paper is
 * cut into horizontal pages. Pages are kept in a page cache; a page that has left the cache is
 * formatted again from the section it started with.
 */
public class Paginator extends PaginatorBase implements PageFormatter
{
    private static final int CACHED_PAGES = 5;

    private final PageCache pageCache = new PageCache(CACHED_PAGES);
    private final PageSplitter pageSplitter;

    /** the record positions of the sections between the page header and footer, in print order */
    private final List positions = new ArrayList();

    /** for each page formatted, the index in positions of its first section */
    private final List pageStarts = new ArrayList();

    /** the index in positions of the first section not yet on a page */
    private int nextPosition = 0;

    private FormattedPage currentPage = null;

    public Paginator(ReportDefinition reportDefinition, ViewContext viewContext) throws FormatterException
    {
        super(reportDefinition, viewContext, null, null);
        pageSplitter = new PageSplitter(reportDefinition.getPageSize(), reportDefinition.getMargins());
        collectPositions(1);
    }

    /**
     * @param records the report's saved data
     */
    public Paginator(ReportDefinition reportDefinition, ViewContext viewContext, SortedDataView records)
        throws FormatterException
    {
        super(reportDefinition, viewContext,
              ObjectFormatterFactory.createLayoutContext(reportDefinition, viewContext, records), null);
        pageSplitter = new PageSplitter(reportDefinition.getPageSize(), reportDefinition.getMargins());
        collectPositions(records.getRecordCount());
    }

    private void collectPositions(int recordCount)
    {
        List sections = reportDefinition.getSectionList();
        for (int i = 0; i < sections.size(); i++)
        {
            ReportSection section = (ReportSection) sections.get(i);
            if (section.isDetail())
            {
                for (int record = 1; record <= recordCount; record++)
                {
                    positions.add(new RecordPosition(record, section.getSectionCode(), 0));
                }
            }
            else if (!section.isPageHeader() && !section.isPageFooter())
            {
                positions.add(new RecordPosition(section.isReportFooter() ? Math.max(recordCount, 1) : 1,
                                                 section.getSectionCode(), 0));
            }
        }
    }

    private static RecordPosition positionOf(ReportSection section)
    {
        return new RecordPosition(1, section.getSectionCode(), 0);
    }

    public int moveToPage(int pageN) throws FormatterException
    {
        if (pageN < 1)
        {
            return 0;
        }
        while (!complete && pageStarts.size() < pageN)
        {
            formatPage(pageStarts.size() + 1);
        }
        int reached = Math.min(pageN, pageStarts.size());
        FormattedPage page = pageCache.getPage(reached);
        if (page == null)
        {
            // The page has left the cache: format it again from its first section.
            nextPosition = ((Integer) pageStarts.get(reached - 1)).intValue();
            page = formatPage(reached);
        }
        currentPage = page;
        return reached;
    }

    public FormattedPage getCurrentPage()
    {
        return currentPage;
    }

    /**
     * @return the horizontal page of a page, or null when there is no such page
     */
    public FormattedPage getPage(int pageN, int horizontalPageN) throws FormatterException
    {
        if (moveToPage(pageN) != pageN)
        {
            return null;
        }
        return pageCache.getPage(pageN, horizontalPageN);
    }

    /**
     * Formats the whole report.
     *
     * @return the number of pages
     */
    public int getPageCount() throws FormatterException
    {
        moveToPage(Integer.MAX_VALUE);
        return pageStarts.size();
    }

    /**
     * Formats one page from the section at nextPosition, and adds its horizontal pages to the
     * cache.
     */
    private FormattedPage formatPage(int pageN) throws FormatterException
    {
        if (pageN > pageStarts.size())
        {
            pageStarts.add(Integer.valueOf(nextPosition));
        }
        FormattedPage page = new FormattedPage(pageN, reportDefinition.getMargins());
        TwipSize area = pageSplitter.getPrintableArea();

        List headers = new ArrayList();
        List footers = new ArrayList();
        int top = 0;
        int footerHeight = 0;
        List sections = reportDefinition.getSectionList();
        for (int i = 0; i < sections.size(); i++)
        {
            ReportSection section = (ReportSection) sections.get(i);
            if (section.isPageHeader() || section.isPageFooter())
            {
                objectFormatter.shouldBreakAt(positionOf(section));
                LayoutResult result = new LayoutResult();
                SectionFormatInfo layout = layoutSection(area.getWidth(), area.getHeight(), true, result);
                if (result.noRoom)
                {
                    throw new FormatterException(FormatterResources.getFactory(), "UnexpectedFormattingError");
                }
                if (layout != null && section.isPageHeader())
                {
                    page.addObject(layout, new TwipPoint(0, top));
                    top += layout.getHeight();
                }
                else if (layout != null)
                {
                    footers.add(layout);
                    footerHeight += layout.getHeight();
                }
            }
        }
        int bottom = area.getHeight() - footerHeight;

        int y = top;
        boolean empty = true;
        while (nextPosition < positions.size())
        {
            boolean breakBefore = objectFormatter.shouldBreakAt((RecordPosition) positions.get(nextPosition));
            if (breakBefore && !empty)
            {
                break;
            }
            LayoutResult result = new LayoutResult();
            SectionFormatInfo layout = layoutSection(area.getWidth(), bottom - y, empty, result);
            if (result.noRoom)
            {
                // No room left on this page for the section.
                if (empty)
                {
                    throw new FormatterException(FormatterResources.getFactory(), "detailHeightTooLarge");
                }
                break;
            }
            nextPosition++;
            if (layout != null)
            {
                page.addObject(layout, new TwipPoint(0, y));
                y += layout.getHeight();
                empty = false;
                if (layout.getFormatResult().isNewPageAfter())
                {
                    break;
                }
            }
        }
        if (nextPosition == positions.size())
        {
            complete = true;
            objectFormatter.shouldBreakAt(RecordPosition.MAX_POSITION);
        }

        y = bottom;
        for (int i = 0; i < footers.size(); i++)
        {
            SectionFormatInfo footer = (SectionFormatInfo) footers.get(i);
            page.addObject(footer, new TwipPoint(0, y));
            y += footer.getHeight();
        }

        page.setSize(new TwipSize(Math.max(page.getWidth(), area.getWidth()), area.getHeight()));
        pageSplitter.splitOversizedPage(page);
        for (int h = 1; h <= page.getHorizontalPageCount(); h++)
        {
            pageCache.addPage(page.getHorizontalPage(h));
        }
        return pageCache.getPage(pageN);
    }

    /**
     * Lays out the section the layout context stands on, in the height left.
     *
     * @return the section's layout, or null when it is suppressed or (result.noRoom) does not fit
     */
    private SectionFormatInfo layoutSection(int width, int height, boolean atTop, LayoutResult result)
        throws FormatterException
    {
        FormatState state = objectFormatter.createObjectLayout(paginationStrategy, new TwipSize(width, height),
            false, 0, 0, null, null, atTop, false, null, false);
        return objectFormatter.createLayoutUnit(state, result);
    }
}
