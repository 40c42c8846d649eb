/*
 * Builds the record content model of page 1 for a report whose details section holds a text object
 * and a box. It checks that each section becomes an area holding its report objects. Boxes sit
 * separately at the area's container level. Positions stay relative to their section.
 */
package com.dranetor.reports.recordcontentmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.formatter.formatter.paginator.Paginator;
import com.dranetor.reports.reportdefinition.InsertBoxCommand;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;

import org.junit.jupiter.api.Test;

/**
 * The record content model of a page the formatter makes of a report built with the model's
 * commands.
 */
class FormattedPageModellerTest
{
    @Test
    void sectionsAreAreasHoldingTheirObjectsWithBoxesAtTheirLevel() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportContext2 report = document.getContext();
        ReportSection details = (ReportSection) report.getSectionList().get(2);
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(100, 60, 2980, 300), "Note", "Hello").execute();
        InsertBoxCommand.createSimpleBox(document, details, new Bounds(50, 20, 3000, 340), details,
            new TwipPoint(3000, 340), false, "Frame").execute();
        // The page must be reached through moveToPage before getCurrentPage has a page to model.
        Paginator paginator = new Paginator(report, null);
        paginator.moveToPage(1);

        IRCMContentObject page = (IRCMContentObject) new FormattedPageModeller(paginator.getCurrentPage()).modelContent(false);
        // One contained object for each of the five sections on the page.
        assertEquals(5, page.getContainedObjectCount());
        // Index 2 is the details section, following the page header and report header.
        IRCMContentObject area = page.getContainedObject(2);
        assertTrue(area instanceof IRCMAreaObject);
        assertEquals(1, area.getContainedObjectCount());
        assertTrue(area.getContainedObject(0) instanceof IRCMReportObject);
        assertEquals("(100, 60)", area.getContainedObject(0).getPosition().toString());
        // The box is counted at the container level, not among the contained objects, so each list
        // holds exactly one entry.
        assertEquals(1, area.getContainerLevelObjectCount());
        assertEquals("(50, 20)", area.getContainerLevelObject(0).getPosition().toString());
    }
}
