/*
 * Exercises the editing commands on report objects: changing bounds, renaming, setting properties,
 * changing the order within a section, clearing several objects, and resizing or moving a field
 * object. JUnit makes a new instance for each test, so each test gets a new document.
 * insertTwoTexts then places two text objects named First and Second at the same bounds in the
 * details section. The tests check the section's objects and height after execute, undo and redo.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.formulas.FormulaInfo;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Moving, resizing, renaming, reordering and deleting report objects, with undo and redo.
 */
class ObjectEditCommandsTest
{
    private final ReportDocument document = new ReportDocument();
    private final ReportSection details = InsertObjectCommandsTest.detailSection(document);
    private ReportObject first;
    private ReportObject second;

    @BeforeEach
    void insertTwoTexts() throws Exception
    {
        // Both texts take the same bounds, so First is object 0 and Second object 1 only because
        // of the order of insertion.
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(0, 0, 1440, 240), "First", "a").execute();
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(0, 0, 1440, 240), "Second", "b").execute();
        first = document.findObjectByName("First");
        second = document.findObjectByName("Second");
    }

    @Test
    void changedBoundsGrowTheSectionUntilUndone() throws Exception
    {
        int height = details.getHeight();
        // The new bottom is 400 below the section's bottom, so the section is expected to grow to
        // height + 400.
        Bounds moved = new Bounds(500, 100, 2500, height + 400);
        ReportCommandBase command = ChangeObjectBoundsCommand.create(document, first, moved, null, null, true);

        command.execute();
        assertEquals(moved, first.getBounds());
        assertEquals(height + 400, details.getHeight());

        command.undo();
        // Undo restores the bounds First was inserted with and the section's first height.
        assertEquals(new Bounds(0, 0, 1440, 240), first.getBounds());
        assertEquals(height, details.getHeight());
    }

    @Test
    void renameIsUndoneAndRefusesATakenName() throws Exception
    {
        ReportCommandBase command = (ReportCommandBase) ChangeObjectNameCommand.create(document, first, "Caption");
        command.execute();
        assertSame(first, document.findObjectByName("Caption"));
        assertNull(document.findObjectByName("First"));

        command.undo();
        assertEquals("First", first.getName());

        // A name that another object already has is refused while the command is created.
        assertThrows(InvalidArgumentException.class, () -> ChangeObjectNameCommand.create(document, first, "Second"));
    }

    @Test
    void objectPropertiesAreUndone() throws Exception
    {
        // The property list holds one record, which sets the suppress key to true.
        ReportCommandBase command = SetObjectPropertiesCommand.create(document, first, Collections.singletonList(
            new FormatPropertyRecord(ReportObjectProperties.SUPPRESS_KEY, BooleanValue.fromBoolean(true))), true);
        command.execute();
        assertTrue(first.getProperties().isSuppressed());
        command.undo();
        assertFalse(first.getProperties().isSuppressed());
    }

    @Test
    void moveInObjectOrderIsUndone() throws Exception
    {
        // Moves First to index 1, so Second moves up to index 0.
        ReportCommandBase command = (ReportCommandBase) MoveObjectOrderCommand.create(document, first, 1);
        command.execute();
        assertSame(second, details.getObject(0));
        assertSame(first, details.getObject(1));

        command.undo();
        assertSame(first, details.getObject(0));
    }

    @Test
    void clearedObjectsComeBackOnUndoAndGoAgainOnRedo() throws Exception
    {
        ObjectList objects = new ObjectList();
        // Adding each object at index 0 leaves the list in the order First, Second.
        objects.add(0, second);
        objects.add(0, first);
        ReportCommandBase command = ClearMultipleObjectCommand.create(document, objects);

        command.execute();
        assertEquals(0, details.getObjectCount());

        // Undo puts both objects back in their old positions, First at 0 and Second at 1.
        command.undo();
        assertSame(first, details.getObject(0));
        assertSame(second, details.getObject(1));

        command.redo();
        assertEquals(0, details.getObjectCount());
    }

    @Test
    void resizedFieldObjectGrowsItsSection() throws Exception
    {
        DataField amount = (DataField) document.getContext().createFormula("Amount", FormulaField.Kind.NAMED, null, "12 * 3",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        FontInfo arial = new FontInfo("Arial", 10, 400, false, false, false, 0, 0);
        InsertFieldObjectCommand.create(document, amount, arial, details, new Bounds(2000, 0, 3440, 240), false, null).execute();
        // The new field object is the last in the section, after the two texts.
        ReportObject field = details.getObject(details.getObjectCount() - 1);
        assertTrue(field.isFieldObject());

        Bounds taller = new Bounds(2000, 0, 3440, 2400);
        // The new bottom, 2400, becomes the section's height, as checked below.
        ChangeObjectBoundsCommand.create(document, field, taller, null, null, true).execute();
        assertEquals(taller, field.getBounds());
        assertEquals(2400, details.getHeight());
    }

    @Test
    void fieldObjectMovedDownGrowsItsSectionUntilUndone() throws Exception
    {
        int height = details.getHeight();
        DataField amount = (DataField) document.getContext().createFormula("Amount", FormulaField.Kind.NAMED, null, "12 * 3",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        FontInfo arial = new FontInfo("Arial", 10, 400, false, false, false, 0, 0);
        InsertFieldObjectCommand.create(document, amount, arial, details, new Bounds(2000, 0, 3440, 240), false, null).execute();
        ReportObject field = details.getObject(details.getObjectCount() - 1);

        // Moved down by 2000 with the same height of 240, the bottom is 2240, which becomes the
        // section's height; undo returns the section to its first height.
        Bounds lower = new Bounds(2000, 2000, 3440, 2240);
        ReportCommandBase command = ChangeObjectBoundsCommand.create(document, field, lower, null, null, true);
        command.execute();
        assertEquals(lower, field.getBounds());
        assertEquals(2240, details.getHeight());

        command.undo();
        assertEquals(height, details.getHeight());
    }
}
