/*
 * Runs section, area and page commands on the default sections of an empty document, and undoes
 * each one. The document, its context and its detail section are set up in field initializers.
 * JUnit Jupiter makes a new test instance for each test method, so every test starts from a new
 * document. Property commands take a list of format records that the setting helper builds.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.value.BooleanValue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Changing sections, areas and the page of an empty report, with undo.
 */
class SectionCommandsTest
{
    private final ReportDocument document = new ReportDocument();
    private final ReportContext2 context = document.getContext();
    private final ReportSection details = InsertObjectCommandsTest.detailSection(document);

    /**
     * A one-element list that switches a single boolean format key on.
     */
    private static List setting(String key)
    {
        return Collections.singletonList(new FormatPropertyRecord(key, BooleanValue.fromBoolean(true)));
    }

    @Test
    void sectionHeightIsUndone() throws Exception
    {
        int height = details.getHeight();
        // 1000 more than the current height, so that execute and undo give two different, known
        // heights.
        ReportCommandBase command = ChangeSectionHeightCommand.create(document, details, height + 1000);
        command.execute();
        assertEquals(height + 1000, details.getHeight());
        command.undo();
        assertEquals(height, details.getHeight());
    }

    @Test
    void sectionNameIsUndoneAndMustBeFree() throws Exception
    {
        String name = details.getName();
        ReportCommandBase command = (ReportCommandBase) ChangeSectionNameCommand.create(document, details.getSectionCode(), "Lines");
        command.execute();
        assertSame(details, context.findSection("Lines"));
        command.undo();
        assertEquals(name, details.getName());

        // Redo applies "Lines" again, so the name is taken when the header is renamed below.
        command.redo();
        ReportSection header = context.getSectionAt(0);
        // A name used by another section is refused when the command is created.
        assertThrows(InvalidArgumentException.class,
            () -> ChangeSectionNameCommand.create(document, header.getSectionCode(), "Lines"));
    }

    @Test
    void sectionPropertiesAreUndone() throws Exception
    {
        ReportCommandBase command = (ReportCommandBase) SetSectionPropertiesCommand.create(document, details,
            setting(FormatResult.SUPPRESS_KEY));
        command.execute();
        assertTrue(details.getSectionFormat().isSuppressed());
        command.undo();
        assertFalse(details.getSectionFormat().isSuppressed());
    }

    @Test
    void areaPropertiesAreUndone() throws Exception
    {
        ReportArea area = details.getArea();
        ReportCommandBase command = (ReportCommandBase) SetAreaPropertiesCommand.create(document, area,
            setting(FormatResult.NEW_PAGE_AFTER_KEY));
        command.execute();
        assertTrue(area.getAreaFormat().isNewPageAfter());
        command.undo();
        assertFalse(area.getAreaFormat().isNewPageAfter());
    }

    @Test
    void pageMarginsAreUndoneAndMayNotBeNegative() throws Exception
    {
        PageMargins before = context.getMargins();
        PageMargins margins = new PageMargins(720, 720, 1440, 1440);
        // Passing false turns the context's auto update off. Undo switches it back on together
        // with the old margins object.
        ReportCommandBase command = (ReportCommandBase) SetPageMarginCommand.createCommand(document, margins, false);
        command.execute();
        assertSame(margins, context.getMargins());
        assertFalse(context.isAutoUpdate());
        command.undo();
        assertSame(before, context.getMargins());
        assertTrue(context.isAutoUpdate());

        // A single negative margin is enough to refuse the command at creation.
        assertThrows(InvalidArgumentException.class,
            () -> SetPageMarginCommand.createCommand(document, new PageMargins(720, -1, 0, 0), true));
    }

    @Test
    void multiColumnInfoIsUndone() throws Exception
    {
        // After execute the detail section reports itself as multi-column. Undo returns the
        // setting to the DEFAULT constant.
        MultiColumnInfo columns = new MultiColumnInfo("", "", 2880, 720, 144, 0, GridDirection.ACROSS_THEN_DOWN, false);
        ReportCommandBase command = SetMultiColumnInfoCommand.create(document, columns);
        command.execute();
        assertEquals(columns, context.getMultiColumnInfo());
        assertTrue(details.isMultiColumn());
        command.undo();
        assertEquals(MultiColumnInfo.DEFAULT, context.getMultiColumnInfo());
    }
}
