/*
 * Checks how PageLineModeller turns the first formatted page of a report into lines of objects.
 * Each test builds the report's sections with the document's insert commands. It then paginates
 * with a Paginator and wraps page 1 in FormattedPageContents for modelFCMPage. The lines helper
 * reads the result back as lists of object texts. The modeller is initialized again before every
 * page it models, so one instance can model the page more than once in a test with different modes
 * or flags.
 */
package com.dranetor.reports.formatter.formatter.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.common.enums.LayoutMode;
import com.dranetor.reports.formattedcontentmodel.FormattedPageContents;
import com.dranetor.reports.formattedlinemodel.ILMPageLineContents;
import com.dranetor.reports.formattedlinemodel.LMTypes;
import com.dranetor.reports.formatter.formatter.paginator.Paginator;
import com.dranetor.reports.queryengine.ConnectionProperty;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.reportdefinition.InsertBoxCommand;
import com.dranetor.reports.reportdefinition.InsertFieldObjectCommand;
import com.dranetor.reports.reportdefinition.InsertTextObjectCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.records.RecordSortInfo;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.sql.Connection;
import java.sql.DriverManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Modelling a formatted page of a report, built with the model's commands, into lines.
 */
class PageLineModellerTest
{
    /**
     * JUnit 5 makes a new test instance for every test method, so each test starts from a fresh
     * document, context and modeller.
     */
    private final ReportDocument document = new ReportDocument();
    private final ReportContext2 report = document.getContext();
    private final PageLineModeller modeller = new PageLineModeller();

    /**
     * The section is picked by its index in the section list. Index 0 is the page header, 1 the
     * report header and 2 the details. The text is passed as both the object's name and its
     * content.
     */
    private void insertText(int section, Bounds bounds, String text) throws Exception
    {
        ReportSection target = (ReportSection) report.getSectionList().get(section);
        InsertTextObjectCommand.createInsertTextObject(document, target, bounds, text, text).execute();
    }

    /**
     * A paginator built with no records formats each section once, so this overload is only for
     * pages of fixed text.
     */
    private int modelFirstPage(LayoutMode mode, int flags) throws Exception
    {
        return modelFirstPage(new Paginator(report, null), mode, flags);
    }

    /**
     * moveToPage must come before getCurrentPage. initialize runs before every modelFCMPage call,
     * so a second call on the same modeller models the page again from its init params. The return
     * value is the flag set that modelFCMPage reports.
     */
    private int modelFirstPage(Paginator paginator, LayoutMode mode, int flags) throws Exception
    {
        paginator.moveToPage(1);
        modeller.initialize(new LMTypes.LMInitParams(), mode);
        return modeller.modelFCMPage(new FormattedPageContents(paginator.getCurrentPage(), report.getMargins(),
                                                               paginator.getPageCount()), flags);
    }

    /**
     * The lines that hold objects, each as the texts of its objects; empty lines stand for the
     * space above, between and below the objects.
     */
    private static List lines(ILMPageLineContents contents)
    {
        // Lines with no objects are dropped, so only the order of the filled lines is compared.
        List lines = new ArrayList();
        for (int i = 0; i < contents.getLineCount(); i++)
        {
            PageLine line = (PageLine) contents.getLineByIndex(i);
            List texts = new ArrayList();
            for (int j = 0; j < line.getObjectCount(); j++)
                texts.add(line.getObject(j).getTextElementByIndex(0).getTextRun());
            if (!texts.isEmpty())
                lines.add(texts);
        }
        return lines;
    }

    @Test
    void textObjectsSideBySideShareALineAndTheOneBelowHasItsOwn() throws Exception
    {
        // Hello and World share the top 60 and do not overlap horizontally (2980 < 4000), so they
        // land on one line. Again starts at 1000 and gets a line of its own.
        insertText(2, new Bounds(100, 60, 2980, 300), "Hello");
        insertText(2, new Bounds(4000, 60, 6880, 300), "World");
        insertText(2, new Bounds(100, 1000, 2980, 1240), "Again");

        modelFirstPage(null, 0);

        ILMPageLineContents contents = modeller.getPageContents();
        // Objects on one line keep their left-to-right order: Hello at x 100 comes before World at
        // x 4000.
        assertEquals(Arrays.asList(Arrays.asList("Hello", "World"), Arrays.asList("Again")), lines(contents));
        List placed = new ArrayList();
        for (int i = 0; i < contents.getLineCount(); i++)
        {
            if (((PageLine) contents.getLineByIndex(i)).getObjectCount() > 0)
                placed.add(contents.getLineByIndex(i));
        }
        // The gap between the two filled lines' baselines equals the gap between their tops: 1000
        // - 60 = 940 twips.
        assertEquals(940, ((PageLine) placed.get(1)).getBaselineOffset() - ((PageLine) placed.get(0)).getBaselineOffset());
    }

    @Test
    void theFlagsKeepAreasApartOrMergeThemIntoTheBody() throws Exception
    {
        insertText(0, new Bounds(100, 60, 2980, 300), "Head");
        insertText(1, new Bounds(100, 60, 2980, 300), "Title");
        insertText(2, new Bounds(100, 60, 2980, 300), "Body");

        // page areas apart, report areas left out: the page header (bit 1), the page footer's
        // empty band (2) and the body (16) have lines
        assertEquals(19, modelFirstPage(null, 1 | 2));
        // Even when the page header is kept apart, getAreaContents still returns its lines and
        // getPageContents holds only the body. The report header's Title appears in neither.
        assertEquals(Arrays.asList(Arrays.asList("Head")), lines(modeller.getAreaContents(LMTypes.LMAreaType.LMPageHeader)));
        assertEquals(Arrays.asList(Arrays.asList("Body")), lines(modeller.getPageContents()));

        // by position, report areas merged: the report header comes into the body before it
        modelFirstPage(LayoutMode.positional, 4);
        // With flag 4 the report header's Title becomes a body line placed above Body, because its
        // section comes first on the page.
        assertEquals(Arrays.asList(Arrays.asList("Title"), Arrays.asList("Body")), lines(modeller.getPageContents()));
    }

    @Test
    void aBoxOnThePageIsNoSectionAndLeavesTheLinesAsTheyAre() throws Exception
    {
        insertText(2, new Bounds(100, 60, 2980, 300), "Body");
        ReportSection reportHeader = (ReportSection) report.getSectionList().get(1);
        // The box starts in the report header and ends in the details. It holds no text element,
        // so it never counts toward the filled lines.
        InsertBoxCommand.createSimpleBox(document, reportHeader, new Bounds(50, 20, 3000, 100),
            (ReportSection) report.getSectionList().get(2), new TwipPoint(3000, 200), false, null).execute();

        modelFirstPage(null, 0);
        assertEquals(Arrays.asList(Arrays.asList("Body")), lines(modeller.getPageContents()));
        // A second paginator and modeller run the same page with processAllTogether. The page
        // count of 1 is given directly instead of being read from the paginator.
        Paginator paginator = new Paginator(report, null);
        paginator.moveToPage(1);
        PageLineModeller together = new PageLineModeller();
        together.initialize(new LMTypes.LMInitParams(), null);
        together.modelFCMPage(new FormattedPageContents(paginator.getCurrentPage(), report.getMargins(), 1),
            LMTypes.LMModelPageFlags.processAllTogether.value());
        // Processing all areas together gives the same single body line as the default flags.
        assertEquals(Arrays.asList(Arrays.asList("Body")), lines(together.getPageContents()));
    }

    @Test
    void theValueOfAFieldIsALineForEachRecord() throws Exception
    {
        // H2 keeps an in-memory database only while a connection to it is open. The try block
        // therefore holds this connection until the page has been modelled.
        String url = "jdbc:h2:mem:linemodel";
        try (Connection database = DriverManager.getConnection(url))
        {
            database.createStatement().execute("CREATE TABLE CUSTOMERS (NAME VARCHAR(40))");
            database.createStatement().execute("INSERT INTO CUSTOMERS VALUES ('Ada'), ('Brian')");
            // The report's connection reaches the same database through its JDBC connection-string
            // property. It does not use the test's own Connection.
            ValueFormatter connection = new MapObject().createConnection("JDBC", "Customers", DataInterface.getConnectionScope());
            ConnectionProperty property = new MapObject().createProperty();
            property.setName("JDBC Connection String");
            property.setValue(StringValue.fromString(url));
            connection.getProperties().add(property);
            QueryTable table = new QueryTable("CUSTOMERS");
            table.addField("NAME", ValueType.STRING);
            table.setConnection(connection);
            // The table is declared by hand with its one NAME field and added to the report's data
            // interface before the field object refers to it.
            report.getDataInterface().addTable(table, true, true);
            ReportSection details = (ReportSection) report.getSectionList().get(2);
            InsertFieldObjectCommand.create(document, report.getObjectFactory().getFieldByName("{CUSTOMERS.NAME}"),
                report.getDefaultFont(0), details, new Bounds(200, 0, 2200, 240), false, null).execute();
            // The saved records are loaded from CUSTOMERS with no sort fields. finishLoad must
            // come before the paginator reads them.
            SortedDataView records = new SortedDataView(new SaveContext(), new StreamStorage(), new RecordSortInfo());
            records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("CUSTOMERS")),
                false, false, false, document.getDirectoryEntry());
            records.setSortFields(Collections.EMPTY_LIST, null);
            records.finishLoad();

            // The details section holds the NAME field, so it is formatted once per record. Each
            // record's value becomes its own line in insertion order.
            modelFirstPage(new Paginator(report, null, records), null, 0);

            assertEquals(Arrays.asList(Arrays.asList("Ada"), Arrays.asList("Brian")), lines(modeller.getPageContents()));
        }
    }
}
