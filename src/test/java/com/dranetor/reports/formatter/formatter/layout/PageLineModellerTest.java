package com.dranetor.reports.formatter.formatter.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.enums.LayoutMode;
import com.dranetor.reports.formattedcontentmodel.FormattedPageContents;
import com.dranetor.reports.formattedlinemodel.ILMPageLineContents;
import com.dranetor.reports.formattedlinemodel.LMTypes;
import com.dranetor.reports.formatter.formatter.paginator.Paginator;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Modelling a formatted page of a report, built with the model's commands, into lines.
 */
class PageLineModellerTest
{
    @Test
    void textObjectsSideBySideShareALineAndTheOneBelowHasItsOwn() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportContext2 report = document.getContext();
        ReportSection details = (ReportSection) report.getSectionList().get(2);
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(100, 60, 2980, 300), "Left", "Hello").execute();
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(4000, 60, 6880, 300), "Right", "World").execute();
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(100, 1000, 2980, 1240), "Below", "Again").execute();
        Paginator paginator = new Paginator(report, null);
        paginator.moveToPage(1);

        PageLineModeller modeller = new PageLineModeller();
        modeller.initialize(new LMTypes.LMInitParams(), null);
        modeller.modelFCMPage(new FormattedPageContents(paginator.getCurrentPage(), report.getMargins(),
                                                        paginator.getPageCount()), 0);

        // Empty lines stand for the space above, between and below the objects.
        ILMPageLineContents contents = modeller.getPageContents();
        List lines = new ArrayList();
        for (int i = 0; i < contents.getLineCount(); i++)
        {
            if (((PageLine) contents.getLineByIndex(i)).getObjectCount() > 0)
                lines.add(contents.getLineByIndex(i));
        }
        assertEquals(2, lines.size());
        PageLine first = (PageLine) lines.get(0);
        assertEquals(2, first.getObjectCount());
        assertEquals("Hello", first.getObject(0).getTextElementByIndex(0).getTextRun());
        assertEquals("World", first.getObject(1).getTextElementByIndex(0).getTextRun());
        PageLine second = (PageLine) lines.get(1);
        assertEquals(1, second.getObjectCount());
        assertEquals("Again", second.getObject(0).getTextElementByIndex(0).getTextRun());
        assertEquals(940, second.getBaselineOffset() - first.getBaselineOffset());
    }
}
