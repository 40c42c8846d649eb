/*
 * Tests the text deletion, paragraph format and field indentation commands in a new report, each
 * through execute and undo, plus one refusal. Before each test, placeTextObject puts a 2880 by 300
 * twip text object reading "Hello world" into the report's first section. The indentation tests
 * add a field object of the same size to that section.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaInfo;

import java.awt.Color;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The text and paragraph commands on a text object, and the indentation of a field object, of an
 * empty report.
 */
class TextCommandsTest
{
    private ReportDocument document;
    private ReportSection section;
    private TextObject text;

    @BeforeEach
    void placeTextObject() throws Exception
    {
        document = new ReportDocument();
        section = document.getContext().getSectionAt(0);
        text = TextObject.createWithText(section, "Hello world", null, null);
        // The 2880 twip width bounds the paragraph indents, as the last test shows.
        text.setSize(new TwipSize(2880, 300));
        section.addObject(text);
    }

    @Test
    void deleteTextRemovesTheRangeAndUndoRestoresIt() throws Exception
    {
        // The range 0 to 6 covers "Hello " with its space, which leaves "world".
        DeleteTextCommand command = (DeleteTextCommand) DeleteTextCommand.create(document, text, 0, 6, true);
        command.execute();
        assertEquals("world", text.getText());

        command.undo();
        assertEquals("Hello world", text.getText());

        // Redo repeats the deletion on the restored text.
        command.redo();
        assertEquals("world", text.getText());
    }

    @Test
    void paragraphFormatTakesAHangingIndentAndUndoRestoresTheOldOne() throws Exception
    {
        Paragraph format = new Paragraph();
        // A left indent of 720 with a first line of -360 starts the first line at 360 and the
        // other lines at 720: a hanging indent.
        format.setLeftIndent(720);
        format.setFirstLineIndent(-360);
        // Paragraph 0 is the only paragraph of the text.
        CrossTabCommand command = ChangeParagraphFormatCommand.create(document, text, 0, format, true);
        command.execute();
        Paragraph paragraph = text.getParagraphs().getParagraph(0);
        assertEquals(720, paragraph.getLeftIndent());
        assertEquals(-360, paragraph.getFirstLineIndent());

        command.undo();
        // The paragraph is looked up again after undo rather than the earlier reference being
        // reused.
        paragraph = text.getParagraphs().getParagraph(0);
        assertEquals(0, paragraph.getLeftIndent());
        assertEquals(0, paragraph.getFirstLineIndent());
    }

    @Test
    void indentationOfAStringFieldTakesAHangingIndentAndUndoRestoresTheOldOne() throws Exception
    {
        DataField name = (DataField) document.getContext().createFormula("Name", FormulaField.Kind.NAMED, null,
            "'Ada'", FormulaInfo.Syntax.crystalSyntax, null, null, null);
        // The formula is given the STRING type, and its field object's format then carries the
        // string properties where the indents are read.
        name.setField(ValueType.STRING);
        FieldObject2 field = FieldObject2.create(section, name, document.getContext().getDefaultFont(0), Color.black);
        field.setSize(new TwipSize(2880, 300));
        section.addObject(field);
        // 720 and -360 are the left and first-line indents read back below. The last argument is
        // 0.
        ReportCommandBase command = (ReportCommandBase) ChangeIndentationCommand.create(document, field, 720, -360, 0);
        command.execute();
        assertEquals(720, field.getFieldFormat().getStringProperties().getLeftIndent());
        assertEquals(-360, field.getFieldFormat().getStringProperties().getFirstLineIndent());

        command.undo();
        assertEquals(0, field.getFieldFormat().getStringProperties().getLeftIndent());
        assertEquals(0, field.getFieldFormat().getStringProperties().getFirstLineIndent());
    }

    @Test
    void indentationOfANumberFieldIsUndone() throws Exception
    {
        DataField amount = (DataField) document.getContext().createFormula("Amount", FormulaField.Kind.NAMED, null,
            "10", FormulaInfo.Syntax.crystalSyntax, null, null, null);
        // For this NUMBER field the test checks only that the left indent in the string properties
        // is back at 0 after undo.
        amount.setField(ValueType.NUMBER);
        FieldObject2 field = FieldObject2.create(section, amount, document.getContext().getDefaultFont(0), Color.black);
        field.setSize(new TwipSize(2880, 300));
        section.addObject(field);
        ReportCommandBase command = (ReportCommandBase) ChangeIndentationCommand.create(document, field, 720, 0, 0);
        command.execute();
        command.undo();
        assertEquals(0, field.getFieldFormat().getStringProperties().getLeftIndent());
    }

    @Test
    void paragraphFormatRefusesIndentsWiderThanTheObject() throws Exception
    {
        Paragraph format = new Paragraph();
        // 2000 left plus 1000 right is 3000 twips, more than the 2880 twip width, so create throws
        // before any command exists.
        format.setLeftIndent(2000);
        format.setRightIndent(1000);
        assertThrows(InvalidArgumentException.class,
            () -> ChangeParagraphFormatCommand.create(document, text, 0, format, true));
    }
}
