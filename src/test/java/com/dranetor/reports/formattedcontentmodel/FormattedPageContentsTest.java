/*
 * Builds reports with insert commands, paginates them and wraps page 1 in a FormattedPageContents,
 * then walks its sections and objects. The first test checks the order of sections and where a
 * two-line text object and its baselines land; the second checks the raw values of field objects
 * in a group header and in a record, and that PageLineModeller keeps the record's three fields on
 * one line.
 */
package com.dranetor.reports.formattedcontentmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formattedlinemodel.ILMPageLineContents;
import com.dranetor.reports.formattedlinemodel.LMTypes;
import com.dranetor.reports.formatter.formatter.layout.PageLine;
import com.dranetor.reports.formatter.formatter.layout.PageLineModeller;
import com.dranetor.reports.formatter.formatter.paginator.Paginator;
import com.dranetor.reports.formatter.formatter.paginator.PaginatorDataTest;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.reportdefinition.FormulaField;
import com.dranetor.reports.reportdefinition.InsertFieldObjectCommand;
import com.dranetor.reports.reportdefinition.InsertGroupAreaPairCommand;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.SortDirection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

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
        // The newline splits the text into two paragraphs; the object sits 100 twips right of and
        // 60 below the section's corner.
        InsertTextObjectCommand.createInsertTextObject(document, details, new Bounds(100, 60, 2980, 300), "Note", "Hello\nworld").execute();
        Paginator paginator = new Paginator(report, null);
        // Pages count from 1, and this short report has only one, so the page is also the last.
        paginator.moveToPage(1);

        FormattedPageContents page = new FormattedPageContents(paginator.getCurrentPage(), report.getMargins(),
                                                               paginator.getPageCount());
        assertTrue(page.isLastPage());
        // Five sections: page header first, page footer last, details in the middle at index 2.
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
        // The text's location is the section's location moved by the object's left and top, 100
        // and 60.
        assertEquals(section.getLocation().offset(100, 60).toString(), text.getLocation().toString());
        assertEquals(2, text.getParagraphCount());
        IFCMTextLine first = text.getTextParagraphByIndex(0).getTextLineByIndex(0);
        IFCMTextLine second = text.getTextParagraphByIndex(1).getTextLineByIndex(0);
        assertEquals("Hello", first.getTextElementByIndex(0).getTextRun());
        // The first baseline sits one ascent below the object's top, and the second one line
        // height below the first.
        assertEquals(text.getLocation().y + first.getAscent(), first.getBaselineLocation().y);
        assertEquals(first.getHeight(), second.getBaselineLocation().y - first.getBaselineLocation().y);
    }

    /**
     * On the customers grouped by region, each field object of page 1 gives the value the page
     * shows: the group's name in its header, the record's name and amount and twice the amount.
     */
    @Test
    void aFieldObjectGivesTheValueItShows() throws Exception
    {
        // No DB_CLOSE_DELAY is set, so the database lives only while this connection is open
        // inside the try.
        String url = "jdbc:h2:mem:fcmvalues" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = PaginatorDataTest.customersReport(database, url);
            ReportContext2 report = document.getContext();
            // Inserts a group area pair on REGION, sorted ascending.
            InsertGroupAreaPairCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.REGION}"),
                -1, 0, SortDirection.ascending, false, false, true).execute();
            // With the group pair inserted, details is at index 3 of the section list; on the page
            // the group header is at index 2 and the record at 3.
            ReportSection details = (ReportSection) report.getSectionList().get(3);
            report.createFormula("Twice", FormulaField.Kind.NAMED, null, "{CUSTOMERS.AMOUNT} * 2",
                FormulaInfo.Syntax.crystalSyntax, null, null, null);
            String[] fields = {"{CUSTOMERS.NAME}", "{CUSTOMERS.AMOUNT}", "{@Twice}"};
            for (int i = 0; i < fields.length; i++)
            {
                // Field i spans x from 200 + 1200i to 1200 + 1200i, that is 200 to 1200, 1400 to
                // 2400 and 2600 to 3600, all at top 0 and 240 high.
                InsertFieldObjectCommand.create(document, report.getFieldManager().getFieldByName(fields[i]),
                    report.getDefaultFont(0), details, new Bounds(200 + 1200 * i, 0, 1200 + 1200 * i, 240), false, null).execute();
            }
            Paginator paginator = PaginatorDataTest.paginate(document, true);
            paginator.moveToPage(1);

            // The page count is given as 1 here rather than asked of the paginator.
            FormattedPageContents page = new FormattedPageContents(paginator.getCurrentPage(), report.getMargins(), 1);
            IFCMObjectContents header = ((IFCMSection) page.getContainedObjectByIndex(2)).getObjectContents();
            assertEquals(StringValue.fromString("East"), ((IFCMFieldObject) header.getContainedObjectByIndex(0)).getRawValue());
            IFCMObjectContents record = ((IFCMSection) page.getContainedObjectByIndex(3)).getObjectContents();
            // Twice is AMOUNT * 2, so the amount 10 shows as 20.
            List values = List.of(StringValue.fromString("Ada"), NumberValue.fromDouble(10), NumberValue.fromDouble(20));
            for (int i = 0; i < values.size(); i++)
            {
                assertEquals(values.get(i), ((IFCMFieldObject) record.getContainedObjectByIndex(i)).getRawValue());
            }
            // the line model still places the three fields of the record on one line
            PageLineModeller modeller = new PageLineModeller();
            modeller.initialize(new LMTypes.LMInitParams(), null);
            modeller.modelFCMPage(page, 0);
            ILMPageLineContents lines = modeller.getPageContents();
            // The largest object count on any line; 3 means all three fields share one line.
            int placed = 0;
            for (int i = 0; i < lines.getLineCount(); i++)
                placed = Math.max(placed, ((PageLine) lines.getLineByIndex(i)).getObjectCount());
            assertEquals(3, placed);
        }
    }
}
