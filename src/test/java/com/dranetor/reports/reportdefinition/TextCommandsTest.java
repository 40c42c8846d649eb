package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.InvalidArgumentException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The text and paragraph commands on a text object of an empty report.
 */
class TextCommandsTest
{
    private ReportDocument document;
    private TextObject text;

    @BeforeEach
    void placeTextObject() throws Exception
    {
        document = new ReportDocument();
        ReportSection section = document.getContext().getSectionAt(0);
        text = TextObject.createWithText(section, "Hello world", null, null);
        text.setSize(new TwipSize(2880, 300));
        section.addObject(text);
    }

    @Test
    void deleteTextRemovesTheRangeAndUndoRestoresIt() throws Exception
    {
        DeleteTextCommand command = (DeleteTextCommand) DeleteTextCommand.create(document, text, 0, 6, true);
        command.execute();
        assertEquals("world", text.getText());

        command.undo();
        assertEquals("Hello world", text.getText());

        command.redo();
        assertEquals("world", text.getText());
    }

    @Test
    void paragraphFormatTakesAHangingIndentAndUndoRestoresTheOldOne() throws Exception
    {
        Paragraph format = new Paragraph();
        format.setLeftIndent(720);
        format.setFirstLineIndent(-360);
        CrossTabCommand command = ChangeParagraphFormatCommand.create(document, text, 0, format, true);
        command.execute();
        Paragraph paragraph = text.getParagraphs().getParagraph(0);
        assertEquals(720, paragraph.getLeftIndent());
        assertEquals(-360, paragraph.getFirstLineIndent());

        command.undo();
        paragraph = text.getParagraphs().getParagraph(0);
        assertEquals(0, paragraph.getLeftIndent());
        assertEquals(0, paragraph.getFirstLineIndent());
    }

    @Test
    void paragraphFormatRefusesIndentsWiderThanTheObject() throws Exception
    {
        Paragraph format = new Paragraph();
        format.setLeftIndent(2000);
        format.setRightIndent(1000);
        assertThrows(InvalidArgumentException.class,
            () -> ChangeParagraphFormatCommand.create(document, text, 0, format, true));
    }
}
