/*
 * Exercises the report definition side of a client document. Sections are added, resized,
 * reordered and removed through the section controller, a section's format is replaced as a single
 * property, and a cross-tab is built in a section from groups and a summary. Every change goes
 * through a controller, so it reaches the document's undo manager, which the tests step back and
 * forth. Reopening after a save shows what the server kept. Areas and sections are looked up by
 * the sample report's names, such as ReportHeaderArea1 and PageHeaderSection1.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.data.GridCondition;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.SummaryField;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.CrossTabSummary;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISectionFormat;
import com.dranetor.sdk.occa.report.definition.Section;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.junit.jupiter.api.Test;

class ReportDefControllerTest
{
    /**
     * Sections are inserted into an area, given a new height and minimum height, reordered and removed; undo takes a
     * removal back, the saved report keeps them, and the last section of an area stays.
     */
    @Test
    void sectionsAndAreas() throws Exception
    {
        try (SampleReport sample = new SampleReport("sections"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            ReportDefController reportDef = document.getReportDefController();
            ReportSectionController sections = reportDef.getReportSectionController();
            IArea header = reportDef.findAreaByName("ReportHeaderArea1");
            // The section already in the header is kept so that it can be removed later, after
            // other sections have been inserted around it.
            ISection first = header.getSections().getSection(0);

            // The last argument is a position. The unnamed section inserted at 0 becomes the first
            // one and gets the generated name ReportHeaderSection3, so the area ends with three
            // sections.
            sections.add(new Section("Title", AreaSectionKind.reportHeader), header, -1);
            sections.add(new Section("", AreaSectionKind.reportHeader), header, 0);
            assertEquals("ReportHeaderSection3", header.getSections().getSection(0).getName());
            assertEquals(3, header.getSections().size());
            ISection title = reportDef.findSectionByName("Title");
            // Properties travel as Objects, so the height is boxed; a height of 720 reads back at
            // once.
            sections.setProperty(title, ReportSectionPropertyEnum.height, Integer.valueOf(720));
            assertEquals(720, title.getHeight());
            // Setting minHeight to 480 shows up as the section's height, while getMinSectionHeight
            // still reports 0 for it; the saved report later keeps the 480.
            sections.setProperty(title, ReportSectionPropertyEnum.minHeight, Integer.valueOf(480));
            assertEquals(480, title.getHeight());
            assertEquals(0, sections.getMinSectionHeight(title));
            // reorder moves Title to index 0, and the very same section object is found there.
            sections.reorder(title, 0);
            assertSame(title, header.getSections().getSection(0));
            // Removing the original section leaves two. A single undo restores it, so the area is
            // back to three before the save.
            sections.remove(first);
            assertEquals(2, header.getSections().size());
            document.getUndoManager().undo();
            assertEquals(3, header.getSections().size());

            document.save();
            document.close();

            document = DatabaseControllerTest.open(sample);
            ReportDefController saved = document.getReportDefController();
            assertEquals(480, saved.findSectionByName("Title").getHeight());
            assertEquals(3, saved.findAreaByName("ReportHeaderArea1").getSections().size());
            // Per the expected message, this section is the only one in its area, so the
            // controller refuses to remove it.
            ISection pageHeader = saved.findSectionByName("PageHeaderSection1");
            ReportSDKException e = assertThrows(ReportSDKException.class,
                () -> saved.getReportSectionController().remove(pageHeader));
            assertEquals("The last section of an area cannot be removed.", e.getMessage());
            document.close();
        }
    }

    /**
     * A section's format, changed through the section controller, is one undo step and is kept by the saved report.
     */
    @Test
    void sectionFormat() throws Exception
    {
        try (SampleReport sample = new SampleReport("sectionformat"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            ReportDefController reportDef = document.getReportDefController();
            ISection header = reportDef.findSectionByName("PageHeaderSection1");
            // The clone is edited, not the section's own format, and it is then handed to
            // setProperty as the new value.
            ISectionFormat format = (ISectionFormat) header.getFormat().clone(true);
            assertFalse(format.getEnableNewPageBefore());
            format.setEnableNewPageBefore(true);
            format.setEnableKeepTogether(true);
            reportDef.getReportSectionController().setProperty(header, ReportSectionPropertyEnum.format, format);
            // Both flags set on the clone reach the section. One undo clears both, because the
            // format was set as one property.
            assertTrue(header.getFormat().getEnableKeepTogether());
            document.getUndoManager().undo();
            assertFalse(header.getFormat().getEnableNewPageBefore());
            assertFalse(header.getFormat().getEnableKeepTogether());
            // Redo applies the format again before the save, so the reopened report has both flags
            // set and suppression still off.
            document.getUndoManager().redo();
            document.save();
            document.close();

            document = DatabaseControllerTest.open(sample);
            ISectionFormat saved = document.getReportDefController().findSectionByName("PageHeaderSection1").getFormat();
            assertTrue(saved.getEnableNewPageBefore() && saved.getEnableKeepTogether());
            assertFalse(saved.getEnableSuppress());
            document.close();
        }
    }

    /**
     * A cross-tab goes into a section and gets a row, a column and a summary, which is removed again.
     */
    @Test
    void crossTabs() throws Exception
    {
        try (SampleReport sample = new SampleReport("crosstabs"))
        {
            ReportClientDocument document = DatabaseControllerTest.open(sample);
            ReportDefController reportDef = document.getReportDefController();
            CrossTabObjectController crossTabs = reportDef.getReportObjectController().getCrossTabObjectController();
            ISection footer = reportDef.findSectionByName("ReportFooterSection1");
            // The cross-tab is placed at 120, 240 in the footer; as the footer's first report
            // object, it takes the generated name CrossTab1.
            ICrossTabObject crossTab = crossTabs.addEmptyCrossTab(footer, 120, 240, -1);
            assertEquals("CrossTab1", footer.getReportObjects().getReportObject(0).getName());

            IField country = document.getDatabaseController().getDatabase().getTables().getTable(0).getDataFields().getField(1);
            // Field 2 of the first table is AMOUNT, as the summary's formula form shows; field 1
            // serves as the row group's condition.
            IField amount = document.getDatabaseController().getDatabase().getTables().getTable(0).getDataFields().getField(2);
            Group byCountry = new Group();
            byCountry.setConditionField(country);
            // Each add returns the index of the new row, column or summary, which is 0 here
            // because each is the first of its kind.
            assertEquals(0, crossTabs.addRow(crossTab, new GridCondition(byCountry), -1));
            Group byAmount = new Group();
            byAmount.setConditionField(amount);
            assertEquals(0, crossTabs.addCol(crossTab, new GridCondition(byAmount), -1));
            SummaryField total = new SummaryField();
            total.setSummarizedField(amount);
            CrossTabSummary summary = new CrossTabSummary();
            summary.setSummaryField(total);
            assertEquals(0, crossTabs.addSummary(crossTab, summary, -1));

            // The cross-tab is read back from the section, so the counts and the formula form come
            // from what the section holds.
            ICrossTabObject stored = (ICrossTabObject) footer.getReportObjects().getReportObject(0);
            assertEquals(1, stored.getCrossTabDefinition().getRowGroups().size());
            assertEquals(1, stored.getCrossTabDefinition().getColumnGroups().size());
            assertEquals("Sum ({ORDERS.AMOUNT})",
                stored.getCrossTabDefinition().getSummaryFields().getSummary(0).getSummaryField().getFormulaForm());
            // After removeSummary, the cross-tab is fetched from the footer again rather than read
            // through stored.
            crossTabs.removeSummary(stored, 0);
            assertEquals(0, ((ICrossTabObject) footer.getReportObjects().getReportObject(0)).getCrossTabDefinition()
                .getSummaryFields().size());
            // The first undo takes back the removal and the second takes back the addition of the
            // summary, so stored ends with no summaries.
            document.getUndoManager().undo();
            document.getUndoManager().undo();
            assertEquals(0, stored.getCrossTabDefinition().getSummaryFields().size());
            document.close();
        }
    }
}
