/*
 * Checks how a Paginator lays out the new report's five sections, and the objects added to them by
 * model commands, onto vertical and horizontal pages. Each test edits the sections through
 * commands first and only then builds a Paginator from the context. It then reads pages by number
 * through moveToPage with getCurrentPage, or through getPage. Positions are compared as strings in
 * twips from the page's top left, sections at x 0 and their objects relative to their section.
 */
package com.dranetor.reports.formatter.formatter.paginator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectContainer;
import com.dranetor.reports.reportdefinition.ChangeSectionHeightCommand;
import com.dranetor.reports.reportdefinition.FormatPropertyRecord;
import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.InsertBoxCommand;
import com.dranetor.reports.reportdefinition.InsertCrossTabObjectCommand;
import com.dranetor.reports.reportdefinition.InsertLineObjectCommand;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.SetSectionPropertiesCommand;
import com.dranetor.reports.common.value.BooleanValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Formatting a report document, built with the model's commands, into pages.
 */
class PaginatorTest
{
    /**
     * JUnit creates a fresh instance per test method by default, so every test starts from an
     * untouched new report.
     */
    private final ReportDocument document = new ReportDocument();
    private final ReportContext2 report = document.getContext();

    /**
     * Indexes the report's section list, in which the new report holds page header 0, report
     * header 1, details 2, report footer 3 and page footer 4.
     */
    private ReportSection section(int index)
    {
        return (ReportSection) report.getSectionList().get(index);
    }

    @Test
    void sectionsAndObjectsArePlacedOnPagesAndBreakWhenFull() throws Exception
    {
        // The new report's sections: page header, report header, details, report footer, page
        // footer, 360 twips each, on a page of 12240 x 15840 with margins of 360.
        ReportSection pageHeader = section(0);
        ReportSection reportHeader = section(1);
        ReportSection details = section(2);
        ReportSection reportFooter = section(3);
        ReportSection pageFooter = section(4);
        InsertTextObjectCommand.createNamedInsertText(document, reportHeader, new Bounds(300, 60, 2460, 300), "Title").execute();
        ChangeSectionHeightCommand.create(document, details, 14000).execute();
        InsertBoxCommand.createSimpleBox(document, details, new Bounds(100, 200, 2000, 1200), details,
            new TwipPoint(2000, 1200), false, "Frame").execute();
        InsertLineObjectCommand.createLine(document, details, new Bounds(100, 1500, 6000, 1500), details,
            new TwipPoint(6000, 1500), "Rule");

        // The paginator is built only after every command has run, so it sees the finished report.
        Paginator paginator = new Paginator(report, null);
        // Body height 15120 - 360 - 360 = 14400 holds the report header and the details only.
        assertEquals(2, paginator.getPageCount());

        // Page 1 is laid out as 360 + 360 for the report header and 360 + 14000 for the details,
        // which is 14360 of the 14400 body. Adding the report footer would make 14720, so it moves
        // to page 2.
        assertEquals(1, paginator.moveToPage(1));
        FormattedPage first = paginator.getCurrentPage();
        assertEquals(4, first.getObjectCount());
        // The page header comes first on every page and is a container, so the cast holds.
        assertSame(pageHeader, ((ObjectContainer) first.getObject(0)).getReportObject());
        assertSame(reportHeader, first.getObject(1).getReportObject());
        assertEquals("(0, 360)", first.getObjectPosition(1).toString());
        ObjectContainer header = (ObjectContainer) first.getObject(1);
        assertEquals("Title", header.getChild(0).getName());
        assertEquals("(300, 60)", header.getChildPosition(header.getChild(0)).toString());
        assertSame(details, first.getObject(2).getReportObject());
        assertEquals("(0, 720)", first.getObjectPosition(2).toString());
        ObjectContainer body = (ObjectContainer) first.getObject(2);
        assertEquals("Frame", body.getChild(0).getName());
        assertEquals("Rule", body.getChild(1).getName());
        assertEquals("(100, 1500)", body.getChildPosition(body.getChild(1)).toString());
        assertSame(pageFooter, first.getObject(3).getReportObject());
        // The page footer sits at the bottom of the body, 360 + 14400.
        assertEquals("(0, 14760)", first.getObjectPosition(3).toString());

        // Asking for page 5 of two lands on the last page, and moveToPage returns the page
        // actually reached.
        assertEquals(2, paginator.moveToPage(5));
        FormattedPage second = paginator.getCurrentPage();
        assertEquals(3, second.getObjectCount());
        // Object 0 of the second page is again the page header, so the report footer follows at
        // the top of the body.
        assertSame(reportFooter, second.getObject(1).getReportObject());
        assertEquals("(0, 360)", second.getObjectPosition(1).toString());
    }

    @Test
    void newPageAfterAndSuppressedSectionsChangeThePages() throws Exception
    {
        // With a new page after the report header and the report footer suppressed, page 1 holds
        // the page header, report header and page footer. Page 2 holds the page header, details
        // and page footer, and no third page is added for the footer.
        SetSectionPropertiesCommand.create(document, section(1), Collections.singletonList(
            new FormatPropertyRecord(FormatResult.NEW_PAGE_AFTER_KEY, BooleanValue.fromBoolean(true)))).execute();
        SetSectionPropertiesCommand.create(document, section(3), Collections.singletonList(
            new FormatPropertyRecord(FormatResult.SUPPRESS_KEY, BooleanValue.fromBoolean(true)))).execute();

        Paginator paginator = new Paginator(report, null);
        assertEquals(2, paginator.getPageCount());
        paginator.moveToPage(2);
        assertEquals(3, paginator.getCurrentPage().getObjectCount());
        assertSame(section(2), paginator.getCurrentPage().getObject(1).getReportObject());
    }

    @Test
    void aPageWiderThanThePaperIsCutIntoHorizontalPages() throws Exception
    {
        // The report footer, the second and last page, holds a box past the paper's right edge
        // (cut at the edge) and a cross-tab starting past it (spread over a second horizontal page).
        ChangeSectionHeightCommand.create(document, section(2), 14000).execute();
        // Growing the details to 14000 pushes the report footer to page 2, as in the first test.
        ReportSection footer = section(3);
        InsertBoxCommand.createSimpleBox(document, footer, new Bounds(10000, 0, 14000, 300), footer,
            new TwipPoint(14000, 300), false, "Wide").execute();
        Paginator paginator = new Paginator(report, null);
        assertEquals(2, paginator.getPageCount());
        // The box starts at 10000, inside the printable width of 12240 - 720 = 11520. So it is
        // clipped rather than given a second horizontal page.
        assertNull(paginator.getPage(2, 2));
        // The footer section is cut to the printable width even though its box reaches 14000.
        assertEquals(11520, paginator.getPage(2, 1).getObject(1).getWidth());

        // A cross-tab placed at 12000 starts beyond 11520, so page 2 gains a second horizontal
        // page. No third one appears because nothing starts past 23040.
        InsertCrossTabObjectCommand.create(document, footer, new TwipPoint(12000, 0)).execute();
        // A new paginator is needed because the first one was built before the cross-tab existed.
        paginator = new Paginator(report, null);
        FormattedPage right = paginator.getPage(2, 2);
        assertEquals(2, right.getHorizontalPageNumber());
        assertSame(footer, right.getObject(1).getReportObject());
        assertNotNull(paginator.getPage(2, 1));
        assertNull(paginator.getPage(2, 3));
        // Two printable widths of 11520 and the margins.
        assertEquals(2 * 11520 + 720, right.getWidth());
    }

    @Test
    void aHorizontalPageIsWrittenFromItsOwnLeftEdge() throws Exception
    {
        // The second horizontal page starts one printable width (11520) into the content, as drawn.
        ChangeSectionHeightCommand.create(document, section(2), 14000).execute();
        InsertCrossTabObjectCommand.create(document, section(3), new TwipPoint(12000, 0)).execute();
        Paginator paginator = new Paginator(report, null);
        // The first horizontal page writes the footer at the left margin of 360. The second writes
        // it shifted left by one printable width, so content at 11520 lands on that page's margin.
        assertEquals(360, writtenLeftOfFooter(paginator.getPage(2, 1)));
        assertEquals(360 - 11520, writtenLeftOfFooter(paginator.getPage(2, 2)));
    }

    /**
     * @return the left edge written for the page's second section, the report footer
     */
    private static int writtenLeftOfFooter(FormattedPage page) throws Exception
    {
        // The buffer size of 256 must match between writer and reader, or the archive is not read
        // back in step.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ArchiveWriter writer = new ArchiveWriter(bytes, 256);
        // Writes the page into an archive, then reads it back in the order it was written to reach
        // the second section's left edge.
        page.encapsulate(new EncapsulationContext(), writer);
        writer.close();
        ArchiveReader reader = new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()), 256);
        reader.startRecord(FormattedPage.PAGE_RECORD, 0, -1);
        reader.skip(20);
        // The first record of this kind, the page's first section, is entered and left unread so
        // the next one is the footer.
        reader.startRecord(59, 0, -1);
        reader.endRecord();
        reader.startRecord(59, 0, -1);
        // The second section's two leading strings are read only to step past them to its left
        // edge.
        reader.readString();
        reader.readString();
        return reader.readInt();
    }

    @Test
    void aBoxOverSeveralSectionsRunsFromItsStartToItsEndOnThePage() throws Exception
    {
        // From (100, 100) in the report header, at 360 on the page, to (2000, 200) in the report
        // footer, at 1080, over the details; the model keeps the box in the report footer.
        InsertBoxCommand.createSimpleBox(document, section(1), new Bounds(100, 100, 2000, 200), section(3),
            new TwipPoint(2000, 200), false, "Span").execute();
        Paginator paginator = new Paginator(report, null);
        paginator.moveToPage(1);
        FormattedPage page = paginator.getCurrentPage();
        // The box ends in the report footer and is lifted out of it, so the footer container stays
        // empty and the box is a page-level object at index 4.
        assertEquals(0, ((ObjectContainer) page.getObject(3)).getChildCount());
        assertEquals("Span", page.getObject(4).getName());
        // The box starts at the report header's 360 + 100 = 460.
        assertEquals("(100, 460)", page.getObjectPosition(4).toString());
        // The end is the report footer's top, 360 × 3 = 1080, plus 200, giving 1280. The height is
        // therefore 1280 - 460 = 820.
        assertEquals(1280 - 460, page.getObject(4).getHeight());
    }

    @Test
    void aBoxOverSeveralPagesRunsOnEachFromItsStartOrTheTopToItsEndOrTheBottom() throws Exception
    {
        // The report header, the details and the report footer each on its page; the body runs
        // from 360 to 14760.
        ChangeSectionHeightCommand.create(document, section(1), 14000).execute();
        ChangeSectionHeightCommand.create(document, section(2), 14100).execute();
        InsertBoxCommand.createSimpleBox(document, section(1), new Bounds(100, 100, 2000, 200), section(3),
            new TwipPoint(2000, 200), false, "Span").execute();
        Paginator paginator = new Paginator(report, null);
        assertEquals(3, paginator.getPageCount());
        // Page 1 runs from 360 + 100 = 460 to the body bottom 14760, for 14300. Page 2 covers the
        // whole body from 360 to 14760, for 14400. Page 3 runs from the top 360 down to the
        // footer's 200.
        String[] spans = {"(100, 460) 14300", "(100, 360) 14400", "(100, 360) 200"};
        for (int p = 1; p <= 3; p++)
        {
            FormattedPage page = paginator.getPage(p, 1);
            // Keeps the last object named Span on the page, or null if the page has none, so a
            // missing piece fails the comparison.
            String span = null;
            for (int i = 0; i < page.getObjectCount(); i++)
            {
                span = "Span".equals(page.getObject(i).getName())
                    ? page.getObjectPosition(i) + " " + page.getObject(i).getHeight() : span;
            }
            assertEquals(spans[p - 1], span);
        }
    }

    @Test
    void aSectionTallerThanAPageIsRefused() throws Exception
    {
        // The 16000-twip details exceed the 14400 body. Building the paginator does not fail; the
        // error surfaces only when getPageCount lays out the pages.
        ChangeSectionHeightCommand.create(document, section(2), 16000).execute();
        Paginator paginator = new Paginator(report, null);
        FormatterException e = assertThrows(FormatterException.class, paginator::getPageCount);
        assertEquals("A details section is too tall to fit on a page.", e.getMessage());
    }
}
