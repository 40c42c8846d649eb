/*
 * Builds a report whose section 1 holds a subreport object, turns that object into an in-place
 * subreport named Orders, and places a named text object in section 1 of the subreport document.
 * It then paginates the main report and checks the page tree: the page object at index 1 holds the
 * subreport's frame as its first child. Inside that frame, the subreport's sections appear as
 * containers, and the inner text object appears as a child of the first one.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectContainer;
import com.dranetor.reports.formatter.formatter.paginator.Paginator;

import org.junit.jupiter.api.Test;

/**
 * Formatting a report with a subreport shown in place. No command inserts subreport objects, so
 * the object is placed the way the loader places it.
 */
class SubreportPageTest
{
    /**
     * JUnit builds a new test instance for each test method, so every test starts from its own
     * empty document; report is the context whose section list section() reads.
     */
    private final ReportDocument document = new ReportDocument();
    private final ReportContext2 report = document.getContext();

    private ReportSection section(int index)
    {
        // The cast is needed because the section list is read as plain objects; index 1 is used
        // below as the section that receives the subreport.
        return (ReportSection) report.getSectionList().get(index);
    }

    @Test
    void aSubreportInPlaceShowsItsSectionsInItsFrame() throws Exception
    {
        ReportDocument orders = document.createSubreport();
        // The object is built on section 1 and added to it before the command runs, so the command
        // works on an object that is already placed.
        SubreportObject object = new SubreportObject(section(1));
        section(1).addObject(object);
        // The command is executed at once with the name Orders and the IN_PLACE mode; after it
        // runs, the subreport document created above is where the inner text is placed.
        SubreportObjectInfoCommand.createSubreportCommand(document, object, "Orders", false,
            SubreportModes.SubreportMode.IN_PLACE).execute();
        ReportSection inner = (ReportSection) orders.getContext().getSectionList().get(1);
        InsertTextObjectCommand.createNamedInsertText(orders, inner, new Bounds(100, 0, 2000, 240), "Inner").execute();

        // The second constructor argument is null here; moveToPage(1) selects the page that
        // getCurrentPage returns below.
        Paginator paginator = new Paginator(report, null);
        paginator.moveToPage(1);
        ObjectContainer subreport = (ObjectContainer) ((ObjectContainer) paginator.getCurrentPage().getObject(1)).getChild(0);
        assertSame(object, subreport.getReportObject());
        // Its report header, details and report footer, one below the other.
        assertEquals(3, subreport.getChildCount());
        assertSame(inner, subreport.getChild(0).getReportObject());
        assertEquals("Inner", ((ObjectContainer) subreport.getChild(0)).getChild(0).getName());
        // The second band starts at x 0 and y 360, below the first band, so the bands stack
        // vertically with no horizontal offset.
        assertEquals("(0, 360)", subreport.getChildPosition(subreport.getChild(1)).toString());
    }
}
