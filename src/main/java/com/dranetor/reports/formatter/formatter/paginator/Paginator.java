/*
 * Turns a report definition into numbered pages on demand. At construction, every body section the
 * report prints is listed as a record position, in print order. moveToPage formats pages strictly
 * in sequence. Each page starts at nextPosition and takes positions until one does not fit or
 * breaks, and the index it started at is recorded in pageStarts, so an evicted page can be rebuilt
 * by pointing nextPosition back there. The layout context (objectFormatter) is shared state:
 * layoutSection lays out whatever section it stands on, so every layout is preceded by a
 * shouldBreakAt that moves it to the wanted position. The complete flag stops further formatting
 * once the last position is placed.
 */
package com.dranetor.reports.formatter.formatter.paginator;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.FormatterResources;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatState;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutResult;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectFormatterFactory;
import com.dranetor.reports.formatter.formatter.objectformatter.ReportLayoutContext;
import com.dranetor.reports.formatter.formatter.objectformatter.SectionFormatInfo;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.GroupArea;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Formats a report definition into pages. Each page holds the page header sections at its top,
 * the page footer sections at its bottom, and between them as many of the report's other sections
 * as fit, in the order they print (with saved data, the details once for each record and the
 * group headers and footers where their group's value changes; without, each section once): a
 * section goes to the next page when it does not fit, when it
 * starts a new page, or when the section before it ends its page; a group kept together starts on a
 * new page when it does not fit in the rest of one, and the headers of the groups open at the top of
 * a page repeat there when the group asks for it. A box or line over sections on several pages runs
 * on each from its start (or the body's top) to its end (or the body's bottom). A page wider than the paper is
 * cut into horizontal pages. Pages are kept in a page cache; a page that has left the cache is
 * formatted again from the section it started with.
 */
public class Paginator extends PaginatorBase implements PageFormatter
{
    /**
     * The size the page cache is made with; moveToPage formats a page again once the cache no
     * longer holds it.
     */
    private static final int CACHED_PAGES = 5;

    /** the kinds of body sections, in the order collectPositions asks for them */
    private static final int SECTION_REPORT_HEADER = 0;
    private static final int SECTION_GROUP_HEADER = 1;
    private static final int SECTION_DETAIL = 2;
    private static final int SECTION_GROUP_FOOTER = 3;
    /**
     * addSections treats any kind outside 0 to 3 as the report footer, through its default branch.
     */
    private static final int SECTION_REPORT_FOOTER = 4;

    private final PageCache pageCache = new PageCache(CACHED_PAGES);
    /**
     * Built from the paper size and margins; it gives the printable area every page is laid out in
     * and cuts pages wider than that area.
     */
    private final PageSplitter pageSplitter;

    /** the record positions of the sections between the page header and footer, in print order */
    private final List positions = new ArrayList();

    /** for each page formatted, the index in positions of its first section */
    private final List pageStarts = new ArrayList();

    /** the index in positions of the first section not yet on a page */
    private int nextPosition = 0;

    /**
     * Set only by moveToPage, so it stays null until moveToPage is called with a page number of 1
     * or more.
     */
    private FormattedPage currentPage = null;

    /** for each section placed on the page being formatted, the height of its last place */
    private final Map sectionTops = new HashMap();

    /**
     * Without saved data each body section is listed once; after construction positions never
     * changes, and pages are formatted only when moveToPage asks for them.
     */
    public Paginator(ReportDefinition reportDefinition, ViewContext viewContext) throws FormatterException
    {
        super(reportDefinition, viewContext, null, null);
        pageSplitter = new PageSplitter(reportDefinition.getPageSize(), reportDefinition.getMargins());
        collectPositions();
    }

    /**
     * @param records the report's saved data
     */
    public Paginator(ReportDefinition reportDefinition, ViewContext viewContext, SortedDataView records)
        throws FormatterException
    {
        // The layout context is built over the saved records before collectPositions runs, because
        // collectPositions selects the records through that context.
        super(reportDefinition, viewContext,
              ObjectFormatterFactory.createLayoutContext(reportDefinition, viewContext, records), null);
        pageSplitter = new PageSplitter(reportDefinition.getPageSize(), reportDefinition.getMargins());
        collectPositions(records);
    }

    /**
     * Without saved data, each section once, at record 1.
     */
    private void collectPositions()
    {
        List sections = reportDefinition.getSectionList();
        for (int i = 0; i < sections.size(); i++)
        {
            ReportSection section = (ReportSection) sections.get(i);
            // Page headers and footers are laid out by formatPage on every page, so they never
            // enter positions.
            if (!section.isPageHeader() && !section.isPageFooter())
            {
                positions.add(positionOf(section));
            }
        }
    }

    /**
     * With saved data, whose records come sorted by the report's groups: the report header at the
     * first record; for each record, the headers of the groups whose value changes at it (and of
     * the groups inside them), the details, and the footers of the groups whose value changes after
     * it (innermost first); the report footer at the last record.
     */
    private void collectPositions(SortedDataView records) throws FormatterException
    {
        ((ReportLayoutContext) objectFormatter).selectRecords();
        int recordCount = records.getRecordCount();
        int groupCount = reportDefinition.getGroupTotal();
        List sections = reportDefinition.getSectionList();
        addSections(sections, SECTION_REPORT_HEADER, -1, 1);
        for (int record = 1; record <= recordCount; record++)
        {
            /**
             * Headers run from the first group whose value changes between the previous record and
             * this one, down to the innermost group. Example: with groups 0 and 1 and only group 1
             * changing at record 5, firstChangedGroup gives 1, so only group 1's headers are
             * added.
             */
            for (int group = firstChangedGroup(records, record - 1, record); group < groupCount; group++)
            {
                addSections(sections, SECTION_GROUP_HEADER, group, record);
            }
            addSections(sections, SECTION_DETAIL, -1, record);
            /**
             * Footers are added innermost first, from the last group down to the first group that
             * changes before the next record. Example: with 2 groups and a result of 0, footers of
             * group 1 then group 0 are added; a result equal to groupCount adds none.
             */
            for (int group = groupCount - 1; group >= firstChangedGroup(records, record, record + 1); group--)
            {
                addSections(sections, SECTION_GROUP_FOOTER, group, record);
            }
        }
        // Math.max places the report footer at record 1 when there are no records, so it still
        // prints once.
        addSections(sections, SECTION_REPORT_FOOTER, -1, Math.max(recordCount, 1));
    }

    /**
     * Adds the positions of the sections of a kind (of one group), in their order, at a record.
     */
    private void addSections(List sections, int kind, int group, int record)
    {
        // The whole section list is scanned on every call so that the sections of one kind keep
        // the report definition's order.
        for (int i = 0; i < sections.size(); i++)
        {
            ReportSection section = (ReportSection) sections.get(i);
            boolean matches;
            switch (kind)
            {
                case SECTION_REPORT_HEADER:
                    matches = section.isReportHeader();
                    break;
                case SECTION_GROUP_HEADER:
                    // The group argument matters only for group headers and footers; the other
                    // kinds are passed -1.
                    matches = section.isGroupHeader() && section.getGroupNumber() == group;
                    break;
                case SECTION_DETAIL:
                    matches = section.isDetail();
                    break;
                case SECTION_GROUP_FOOTER:
                    matches = section.isGroupFooter() && section.getGroupNumber() == group;
                    break;
                default:
                    matches = section.isReportFooter();
            }
            if (matches)
            {
                positions.add(new RecordPosition(record, section.getSectionCode(), 0));
            }
        }
    }

    private int firstChangedGroup(SortedDataView records, int before, int record) throws FormatterException
    {
        return ReportLayoutContext.firstChangedGroup(reportDefinition, records, before, record);
    }

    private static RecordPosition positionOf(ReportSection section)
    {
        return new RecordPosition(1, section.getSectionCode(), 0);
    }

    public int moveToPage(int pageN) throws FormatterException
    {
        // A page number below 1 reaches no page and leaves the current page unchanged.
        if (pageN < 1)
        {
            return 0;
        }
        // Each page starts where the one before it stopped, so pages can only be made in order;
        // the complete flag ends the loop once every position is placed.
        while (!complete && pageStarts.size() < pageN)
        {
            formatPage(pageStarts.size() + 1);
        }
        // When the report is shorter than asked, reached falls back to its last page. Example:
        // asking for page 9 of a 4-page report gives 4.
        int reached = Math.min(pageN, pageStarts.size());
        FormattedPage page = pageCache.getPage(reached);
        if (page == null)
        {
            // The page has left the cache: format it again from its first section.
            int next = nextPosition;
            // formatPage always starts from nextPosition, so nextPosition is pointed at the page's
            // saved start. It is then restored so that the next new page still begins where the
            // last new page stopped.
            nextPosition = ((Integer) pageStarts.get(reached - 1)).intValue();
            page = formatPage(reached);
            nextPosition = next;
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
        // moveToPage returns a smaller number when the report ends first, so a page past the end
        // gives null here rather than the last page.
        if (moveToPage(pageN) != pageN)
        {
            return null;
        }
        // formatPage put every horizontal page of the page into the cache, so the cache is read
        // again by page and horizontal number.
        return pageCache.getPage(pageN, horizontalPageN);
    }

    /**
     * Formats the whole report.
     *
     * @return the number of pages
     */
    public int getPageCount() throws FormatterException
    {
        // Integer.MAX_VALUE makes moveToPage format until the report is complete, after which
        // pageStarts holds exactly one entry per page.
        moveToPage(Integer.MAX_VALUE);
        return pageStarts.size();
    }

    /**
     * Formats one page from the section at nextPosition, and adds its horizontal pages to the
     * cache.
     */
    private FormattedPage formatPage(int pageN) throws FormatterException
    {
        // Only a page formatted for the first time records its start; a page rebuilt from
        // moveToPage's cache path already has one.
        if (pageN > pageStarts.size())
        {
            pageStarts.add(Integer.valueOf(nextPosition));
        }
        ((ReportLayoutContext) objectFormatter).setPageNumber(pageN);
        FormattedPage page = new FormattedPage(pageN, reportDefinition.getMargins());
        // sectionTops holds only this page's entries; boxes and lines still open from earlier
        // pages are entered again below from the printed map.
        sectionTops.clear();
        TwipSize area = pageSplitter.getPrintableArea();

        // The page header shows the page's first record, the footer its last; the footer's
        // height is known before the body is laid out.
        int firstRecord = nextPosition < positions.size()
            ? ((RecordPosition) positions.get(nextPosition)).getPrintRecordNumber() : 1;
        // Footers are only measured here, at the first record, to find where the body ends; they
        // are laid out again at the page's last record after the body.
        List footers = new ArrayList();
        int top = 0;
        int footerHeight = 0;
        List sections = reportDefinition.getSectionList();
        for (int i = 0; i < sections.size(); i++)
        {
            ReportSection section = (ReportSection) sections.get(i);
            // Only page headers and footers are laid out in this pass; a suppressed one gives null
            // and takes no height.
            SectionFormatInfo layout = section.isPageHeader() || section.isPageFooter()
                ? layoutPageSection(section, firstRecord, area) : null;
            if (layout != null && section.isPageHeader())
            {
                addSection(page, layout, top);
                top += layout.getHeight();
            }
            else if (layout != null)
            {
                footers.add(section);
                footerHeight += layout.getHeight();
            }
        }
        // The body must fit between top and bottom. Example: a printable height of 15000 with
        // footers of 600 and 400 gives a bottom of 14000.
        int bottom = area.getHeight() - footerHeight;

        // The index in positions where each section was last printed before the page tells which
        // groups are still open (their headers repeat, where the group asks for it) and which boxes
        // and lines (they run on from the body's top).
        Map printed = new HashMap();
        // Every position before nextPosition is on an earlier page, and later indexes overwrite
        // earlier ones, so each section maps to the last index at which it printed.
        for (int i = 0; i < nextPosition; i++)
        {
            printed.put(reportDefinition.getSection(((RecordPosition) positions.get(i)).getSection()), Integer.valueOf(i));
        }
        int y = top;
        for (int i = 0; i < sections.size(); i++)
        {
            ReportSection section = (ReportSection) sections.get(i);
            GroupArea group = section.getGroup();
            // A group header repeats when its group asks for it and it last printed after the
            // group's last footer section, meaning the group is still open; a section never
            // printed counts as -1. Example: header last at index 12 and last footer at index 3,
            // so the header repeats.
            if (section.isGroupHeader() && ((GroupArea.Group) group).isRepeatGroupHeader() && (Integer) printed.getOrDefault(
                section, -1) > (Integer) printed.getOrDefault(group.getLowerSection(group.getLowerCount() - 1), -1))
            {
                // The context is moved back to where the header last printed, so it shows that
                // group's values; the body loop later moves the context on with its own
                // shouldBreakAt.
                objectFormatter.shouldBreakAt((RecordPosition) positions.get((Integer) printed.get(section)));
                // A null layout, from a suppressed header or one with no room, adds nothing to the
                // page.
                SectionFormatInfo layout = layoutSection(area.getWidth(), bottom - y, true, new LayoutResult());
                if (layout != null)
                {
                    addSection(page, layout, y);
                    y += layout.getHeight();
                }
            }
            for (int o = 0; o < section.getObjectCount(); o++)
            {
                ReportObject drawing = section.getObject(o);
                // A cross-section box or line whose parent section printed at a later index than
                // this section is open when the page starts, so its top is recorded as the body's
                // top.
                if (drawing.isCrossSectionLink() && (Integer) printed.getOrDefault(drawing.getParentSection(), -1)
                    > (Integer) printed.getOrDefault(section, -1))
                {
                    sectionTops.put(drawing, Integer.valueOf(top));
                }
            }
        }
        // empty stays true until a section with a layout is placed; while it is true, sections are
        // laid out as at the top and are not pushed to the next page by breaks.
        boolean empty = true;
        while (nextPosition < positions.size())
        {
            RecordPosition position = (RecordPosition) positions.get(nextPosition);
            ReportSection section = reportDefinition.getSection(position.getSection());
            GroupArea group = section.getGroup();
            // A group kept together starts on a new page when it does not fit in the height left.
            boolean keepApart = !empty && section.isGroupHeader() && section == group.getUpperSection(0)
                && ((GroupArea.Group) group).isKeepGroupTogether() && groupHeight(group, area.getWidth()) > bottom - y;
            // Besides answering whether to break, this moves the layout context to the position
            // that layoutSection below lays out. It must come after keepApart, because groupHeight
            // moves the context through the whole group.
            boolean breakBefore = objectFormatter.shouldBreakAt(position);
            // An empty page takes the section anyway, so a break or a kept-together group can
            // never leave a page with nothing on it.
            if ((breakBefore || keepApart) && !empty)
            {
                break;
            }
            LayoutResult result = new LayoutResult();
            // The section gets only the height left between y and bottom.
            SectionFormatInfo layout = layoutSection(area.getWidth(), bottom - y, empty, result);
            if (result.noRoom)
            {
                // No room left on this page for the section.
                if (empty)
                {
                    // A section that does not fit even on an empty page could never be placed, so
                    // formatting stops with an error instead of making empty pages forever.
                    throw new FormatterException(FormatterResources.getFactory(), "detailHeightTooLarge");
                }
                break;
            }
            // The position is used up even when its layout is null, so a suppressed section takes
            // no room and is not tried again.
            nextPosition++;
            if (layout != null)
            {
                addSection(page, layout, y);
                y += layout.getHeight();
                empty = false;
                // A section that ends its page stays on that page; the next page begins with the
                // following position.
                if (layout.getFormatResult().isNewPageAfter())
                {
                    break;
                }
            }
        }
        int pageStart = ((Integer) pageStarts.get(pageN - 1)).intValue();
        if (nextPosition > pageStart)
        {
            // The layout context keeps the state of the page's last section, for the page's totals.
            objectFormatter.shouldBreakAt((RecordPosition) positions.get(nextPosition - 1));
            objectFormatter.setLayoutOffset(objectFormatter.getSectionState(), pageN);
        }
        // A page with an empty body uses its first record for the footers as well.
        int lastRecord = nextPosition > pageStart
            ? ((RecordPosition) positions.get(nextPosition - 1)).getPrintRecordNumber() : firstRecord;
        y = bottom;
        for (int i = 0; i < footers.size(); i++)
        {
            // Footers are laid out again at the page's last record so they show that record's
            // values; their room was set aside by the first pass.
            SectionFormatInfo footer = layoutPageSection((ReportSection) footers.get(i), lastRecord, area);
            if (footer == null)
            {
                continue;
            }
            addSection(page, footer, y);
            y += footer.getHeight();
        }
        // Boxes and lines still open at the end of the body are drawn down to bottom.
        ReportLayoutContext.placeOpenDrawings(sections, bottom, sectionTops, page::addObject);
        // Once every position is placed the report is complete, and the layout context is moved
        // past the last position.
        if (nextPosition == positions.size())
        {
            complete = true;
            objectFormatter.shouldBreakAt(RecordPosition.MAX_POSITION);
        }

        // The page is at least the printable width and exactly the printable height, even when the
        // body is short; wider content keeps its width so the splitter can cut it.
        page.setSize(new TwipSize(Math.max(page.getWidth(), area.getWidth()), area.getHeight()));
        pageSplitter.splitOversizedPage(page);
        // Every horizontal page goes into the cache, and the page given back is the one the cache
        // then holds for pageN.
        for (int h = 1; h <= page.getHorizontalPageCount(); h++)
        {
            pageCache.addPage(page.getHorizontalPage(h));
        }
        return pageCache.getPage(pageN);
    }

    /**
     * Adds a section's layout to the page at the height, then the boxes and lines that end in it.
     */
    private void addSection(FormattedPage page, SectionFormatInfo layout, int y) throws FormatterException
    {
        page.addObject(layout, new TwipPoint(0, y));
        // placeDrawings shares sectionTops with the repeat-header pass and placeOpenDrawings, so
        // all three see the same open boxes and lines.
        ReportLayoutContext.placeDrawings((ReportSection) layout.getReportObject(), y, sectionTops, page::addObject);
    }

    /**
     * The height of the sections from the group's header at nextPosition to its last footer section.
     */
    private int groupHeight(GroupArea group, int width) throws FormatterException
    {
        // The group's last lower section marks where the measuring stops.
        ReportSection last = group.getLowerSection(group.getLowerCount() - 1);
        int height = 0;
        // Measuring starts at nextPosition, the group's first header, and walks every record of
        // the group; each step moves the layout context, so the caller has to move it back
        // afterwards.
        for (int i = nextPosition; i < positions.size(); i++)
        {
            RecordPosition position = (RecordPosition) positions.get(i);
            objectFormatter.shouldBreakAt(position);
            // The height is unlimited so no section reports a lack of room; a suppressed section
            // counts as 0.
            SectionFormatInfo layout = layoutSection(width, Integer.MAX_VALUE, false, new LayoutResult());
            height += layout == null ? 0 : layout.getHeight();
            // Stops the first time the group's last footer section appears; if it never does, the
            // rest of the report is measured.
            if (reportDefinition.getSection(position.getSection()) == last)
            {
                break;
            }
        }
        return height;
    }

    /**
     * Lays out a page header or footer section at a record, in the whole printable area.
     *
     * @return the section's layout, or null when it is suppressed
     */
    private SectionFormatInfo layoutPageSection(ReportSection section, int record, TwipSize area)
        throws FormatterException
    {
        // Headers are laid out at the page's first record and footers at its last, as the caller
        // passes them in.
        objectFormatter.shouldBreakAt(new RecordPosition(record, section.getSectionCode(), 0));
        LayoutResult result = new LayoutResult();
        // The section gets the whole printable area and is laid out as at the top, so only a
        // section taller than the page reports no room, which is treated as an error.
        SectionFormatInfo layout = layoutSection(area.getWidth(), area.getHeight(), true, result);
        if (result.noRoom)
        {
            throw new FormatterException(FormatterResources.getFactory(), "UnexpectedFormattingError");
        }
        return layout;
    }

    /**
     * Lays out the section the layout context stands on, in the height left.
     *
     * @return the section's layout, or null when it is suppressed or (result.noRoom) does not fit
     */
    private SectionFormatInfo layoutSection(int width, int height, boolean atTop, LayoutResult result)
        throws FormatterException
    {
        // Only the size and atTop change from call to call; the pagination strategy comes from
        // PaginatorBase and the other arguments are fixed.
        FormatState state = objectFormatter.createObjectLayout(paginationStrategy, new TwipSize(width, height),
            false, 0, 0, null, null, atTop, false, null, false);
        return objectFormatter.createLayoutUnit(state, result);
    }
}
