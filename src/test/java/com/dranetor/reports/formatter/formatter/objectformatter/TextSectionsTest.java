/*
 * Checks how TextSections lays a text object's paragraphs out into lines, rows and runs. Each test
 * inserts a text object into the details section with the document's insert command, finds it
 * again by name and builds TextSections from its paragraphs, width and layout state. The
 * assertions then walk the paragraphs, their LineBuilder lines and each line's tab rows and runs.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.TextObject;

import org.junit.jupiter.api.Test;

/**
 * Laying out the paragraphs of a text object, placed with the model's commands, into lines.
 */
class TextSectionsTest
{
    private final ReportDocument document = new ReportDocument();

    /**
     * Each call inserts another object named Note, so a test calls it only once. findObjectByName
     * then finds that object.
     */
    private TextSections layOut(String text, int width) throws Exception
    {
        ReportSection details = (ReportSection) document.getContext().getSectionList().get(2);
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(0, 0, width, 240), "Note", text).execute();
        TextObject object = (TextObject) document.findObjectByName("Note");
        // The third argument is 0. Width and layout state come from the inserted object, so the
        // wrap width is the width given here.
        return new TextSections(object.getParagraphs(), object.getWidth(), 0, object.getLayoutState());
    }

    @Test
    void paragraphsWrapIntoLinesThatFollowEachOtherDownTheObject() throws Exception
    {
        String first = "The quick brown fox jumps over the lazy dog";
        // A width of 1440 twips is one inch, or 72 points, which forces the first sentence to wrap
        // onto several lines. The newline starts a second paragraph.
        TextSections sections = layOut(first + "\nsecond", 1440);

        assertEquals(2, sections.getParagraphCount());
        ParagraphLines paragraph = sections.getParagraph(0);
        assertTrue(paragraph.getLineCount() > 2);
        int next = 0;
        int y = 0;
        for (int i = 0; i < paragraph.getLineCount(); i++)
        {
            LineBuilder line = paragraph.getLine(i);
            // getTop and getBottom are character offsets into the paragraph. Each line starts
            // where the one before ended, so the lines cover the text with no gaps or overlaps.
            assertEquals(next, line.getTop());
            assertEquals(y, line.getYOffset(false));
            // Line widths are in points: 1440 twips / 20 = 72.
            assertTrue(line.getWidth() <= 72f);
            RunInfo run = (RunInfo) paragraph.getRuns().get(line.getFirstRun());
            // The line's first run holds exactly its own characters, so a wrapped line's text is
            // one run.
            assertEquals(first.substring(line.getTop(), line.getBottom()), run.getTextRun());
            next = line.getBottom();
            // getYOffset is the sum of the spacings of all lines above. The final y is therefore
            // the paragraph's height, and it is also where the next paragraph's first line starts.
            y += line.getSpacing();
        }
        assertEquals(first.length(), next);
        assertEquals(y, paragraph.getHeight());
        assertEquals(y, sections.getParagraph(1).getLine(0).getYOffset(false));
        // Every line of both paragraphs is one section: the wrapped first paragraph's lines plus
        // the one line of "second".
        assertEquals(paragraph.getLineCount() + 1, sections.getSectionCount());
    }

    @Test
    void aTabStartsARowAtTheNextStopAndRightToLeftTextRunsAtAnOddLevel() throws Exception
    {
        // The tab splits the first line into two rows at x 0 and the next stop. The escaped
        // characters after the space form a right-to-left run.
        TextSections sections = layOut("ab\tcd \u05e9\u05dc\u05d5\u05dd", 5760);

        LineBuilder line = sections.getParagraph(0).getLine(0);
        assertEquals(2, line.getRowCount());
        assertEquals(0, line.getRow(0).getPosition());
        // with no tab stops of its own, the paragraph has one every half inch
        assertEquals(720, line.getRow(1).getPosition());
        TextLineLayout row = line.getRow(1);
        assertEquals(2, row.getElementCount());
        assertEquals("cd ", row.getTextElementByIndex(0).getTextRun());
        // The left-to-right run "cd " stays at level 0 and the right-to-left run is at level 1.
        assertEquals(0, ((RunInfo) row.getTextElementByIndex(0)).level);
        assertEquals(1, ((RunInfo) row.getTextElementByIndex(1)).level);
        // The visual-to-logical array maps screen position to run index; here the two runs are
        // shown in their logical order.
        assertArrayEquals(new int[] {0, 1}, row.getVisualToLogicalOrderArray());
    }
}
