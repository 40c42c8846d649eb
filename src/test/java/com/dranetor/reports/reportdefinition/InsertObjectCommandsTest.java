/*
 * Inserts a box and a named text into the details section of a new report, then checks the section
 * and how undo and redo change it. JUnit makes a new instance for each test, so each test gets its
 * own document and details section without any setup method. ObjectEditCommandsTest also uses
 * detailSection.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.TwipPoint;

import org.junit.jupiter.api.Test;

/**
 * Inserting report objects into an empty report, the way the command dispatcher runs the commands.
 */
class InsertObjectCommandsTest
{
    private final ReportDocument document = new ReportDocument();
    private final ReportSection details = detailSection(document);

    /**
     * Returns the first section whose isDetail is true; a report without one fails the test with
     * an AssertionError.
     */
    static ReportSection detailSection(ReportDocument document)
    {
        for (Object section : document.getContext().getSectionList())
        {
            if (((ReportSection) section).isDetail())
            {
                return (ReportSection) section;
            }
        }
        throw new AssertionError("no details section");
    }

    @Test
    void boxIsInsertedAndGrowsItsSectionUntilUndone() throws Exception
    {
        int height = details.getHeight();
        // The box's bottom is 500 below the section's bottom, so the section is expected to grow
        // to height + 500.
        Bounds rect = new Bounds(100, 200, 2000, height + 500);
        ReportCommandBase command = InsertBoxCommand.createSimpleBox(document, details, rect, details,
            new TwipPoint(2000, height + 500), false, "Frame");

        command.execute();
        BoxObject box = (BoxObject) document.findObjectByName("Frame");
        assertSame(details, box.getSection());
        assertEquals(1, details.getObjectCount());
        assertEquals(height + 500, details.getHeight());

        command.undo();
        assertEquals(0, details.getObjectCount());
        // Undo removes the box and shrinks the section back to its first height; redo puts back
        // the same box object.
        assertEquals(height, details.getHeight());

        command.redo();
        assertSame(box, details.getObject(0));
        assertEquals(height + 500, details.getHeight());
    }

    @Test
    void namedTextTakesItsBoundsAndItsNameOnlyOnce() throws Exception
    {
        Bounds rect = new Bounds(300, 60, 2460, 300);
        InsertTextObjectCommand.createNamedInsertText(document, details, rect, "Title").execute();

        ReportObject text = document.findObjectByName("Title");
        assertTrue(text instanceof TextObject);
        assertSame(details, text.getSection());
        assertEquals(rect, text.getBounds());

        // A second insert with the same name is refused while the command is created; the message
        // names the clashing name, and the section still holds one object.
        CommandException e = assertThrows(CommandException.class,
            () -> InsertTextObjectCommand.createNamedInsertText(document, details, rect, "Title"));
        assertTrue(e.getMessage().contains("Title"), e.getMessage());
        assertEquals(1, details.getObjectCount());
    }
}
