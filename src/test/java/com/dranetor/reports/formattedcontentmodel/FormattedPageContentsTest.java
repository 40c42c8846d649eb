package com.dranetor.reports.formattedcontentmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.formatter.formatter.paginator.Paginator;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;

import org.junit.jupiter.api.Test;

/**
 * The formatted content model of a page the formatter makes of a report built with the model's
 * commands.
 */
class FormattedPageContentsTest
{
    @Test
    void aPageShowsItsSectionsAndTheirTextObjectsLaidOutWhereTheyLie() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportContext2 report = document.getContext();
        ReportSection details = (ReportSection) report.getSectionList().get(2);
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(100, 60, 2980, 300), "Note", "Hello\nworld").execute();
        Paginator paginator = new Paginator(report, null);
        paginator.moveToPage(1);

        FormattedPageContents page = new FormattedPageContents(paginator.getCurrentPage(), report.getMargins(),
                                                               paginator.getPageCount());
        assertTrue(page.isLastPage());
        assertEquals(5, page.getContainedObjectCount());
        IFCMSection pageHeader = (IFCMSection) page.getContainedObjectByIndex(0);
        assertEquals(AreaKind.PAGE, pageHeader.getSectionType());
        assertTrue(pageHeader.isHeader());
        IFCMSection pageFooter = (IFCMSection) page.getContainedObjectByIndex(4);
        assertEquals(AreaKind.PAGE, pageFooter.getSectionType());
        assertFalse(pageFooter.isHeader());
        IFCMSection section = (IFCMSection) page.getContainedObjectByIndex(2);
        assertEquals(AreaKind.DETAIL, section.getSectionType());

        IFCMTextObject text = (IFCMTextObject) section.getObjectContents().getContainedObjectByIndex(0);
        assertEquals(FormattedObjectType.text, text.getObjectType());
        assertEquals(section.getLocation().offset(100, 60).toString(), text.getLocation().toString());
        assertEquals(2, text.getParagraphCount());
        IFCMTextLine first = text.getTextParagraphByIndex(0).getTextLineByIndex(0);
        IFCMTextLine second = text.getTextParagraphByIndex(1).getTextLineByIndex(0);
        assertEquals("Hello", first.getTextElementByIndex(0).getTextRun());
        assertEquals(text.getLocation().y + first.getAscent(), first.getBaselineLocation().y);
        assertEquals(first.getHeight(), second.getBaselineLocation().y - first.getBaselineLocation().y);
    }
}
