/*
 * Builds report documents with the insert and change commands, saves each one to a byte array and
 * loads it into a new ReportDocument, then checks the loaded definition. Most checks use
 * assertSame between objects of the loaded document. This proves that references, such as a field
 * object's data field, a summary's group or a running total's reset group, point at the loaded
 * copies rather than at equal duplicates. One test stores a table with an H2 connection and
 * reopens the database from the loaded file. The last two tests cover the stream read of a layout
 * node's details and the load failure on bytes that are no report document.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.formulas.FormulaInfo;

import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Saving a report document built with the commands and loading it into a new document.
 */
class ReportDocumentSaveTest
{
    @Test
    void loadedDocumentHoldsTheSavedDefinition() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportContext2 report = document.getContext();
        // The formula text includes its own double quotes, and the loaded copy must keep them.
        DataField country = (DataField) report.createFormula("Country", FormulaField.Kind.NAMED, null, "\"NZ\"",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        // Groups the report on Country in descending order. After this, getGroupDescriptor(0) is
        // the new group, and the later lines use its sections.
        InsertGroupAreaPairCommand.create(document, country, -1, 0, SortDirection.descending, true, false, true).execute();
        // Section 0 of getGroupVariantB's header holds the title and the start of the box.
        ReportSection header = report.getGroupVariantB().getHeader().getSection(0);
        ReportSection details = InsertObjectCommandsTest.detailSection(document);
        InsertTextObjectCommand.createInsertTextObject(document, header, new Bounds(0, 0, 2000, 240), "Title",
            "Sales by country").execute();
        InsertFieldObjectCommand.create(document, country, report.getDefaultFont(0), details,
            new Bounds(100, 0, 1500, 220), false, Color.black).execute();
        // The box has header as its parent section and ends in section 0 of getGroupVariantA's
        // footer at point 2000, 200. It spans two sections, and both come back after loading.
        InsertBoxCommand.createSimpleBox(document, header, new Bounds(0, 0, 2000, 200),
            report.getGroupVariantA().getFooter().getSection(0), new TwipPoint(2000, 200), false, "Frame").execute();
        DataField amount = (DataField) report.createFormula("Amount", FormulaField.Kind.NAMED, null, "10",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        // findField gives the sum of Amount per Country group. It is placed in the group's lower
        // section 0.
        ChartItemRef total = report.findField(SummaryOperation.sum, amount, country, 0, null, 0);
        InsertFieldObjectCommand.create(document, total, report.getDefaultFont(0),
            report.getGroupDescriptor(0).getLowerSection(0), new Bounds(100, 0, 1500, 220), false, Color.black).execute();
        // The running total takes the maximum of Amount and resets on group 0's condition.
        NewRunningTotalCommand.createRunningTotal(document, "Running", amount, SummaryOperation.maximum, null, 0,
            RunningTotalConditionProperty.ofGroupCondition(report.getGroupDescriptor(0)), RunningTotalConditionProperty.empty())
            .execute();
        ChangeSortFieldsCommand.setRecordSortFields(document,
            Collections.singletonList(new SortFieldSpec(amount, SortDirection.descending))).execute();
        // The subreport named Orders is found again by name after loading.
        NewSubreportCommand.create(document, "Orders").execute();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        document.save(file);

        // The loaded document is built only from the saved bytes.
        ReportDocument loaded = new ReportDocument(new ByteArrayInputStream(file.toByteArray()));
        ReportContext2 copy = loaded.getContext();
        DataField formula = copy.getFormula("Country");
        assertEquals("\"NZ\"", formula.getFormulaText());
        // One group was inserted, so the loaded group total is 1.
        assertEquals(1, copy.getGroupTotal());
        GroupCondition condition = copy.getGroupDescriptor(0).getGroupCondition();
        // getFormat and getLeftSection of the loaded group condition hold the grouped field and
        // its sort direction.
        assertSame(formula, condition.getFormat());
        assertEquals(SortDirection.descending, condition.getLeftSection());
        TextObject title = (TextObject) loaded.findObjectByName("Title");
        assertEquals("Sales by country", title.getText());
        assertSame(copy.getGroupVariantB().getHeader().getSection(0), title.getSection());
        assertEquals(new Bounds(0, 0, 2000, 240), title.getBounds());
        // The field object is object 0 of the detail section, the only object inserted there.
        FieldObject2 field = (FieldObject2) InsertObjectCommandsTest.detailSection(loaded).getObject(0);
        assertSame(formula, field.getDataField());
        BoxObject frame = (BoxObject) loaded.findObjectByName("Frame");
        // getParentSection is where the box starts and getSection is where it ends, matching the
        // two sections given at insertion.
        assertSame(copy.getGroupVariantB().getHeader().getSection(0), frame.getParentSection());
        assertSame(copy.getGroupVariantA().getFooter().getSection(0), frame.getSection());
        // Object 0 of the group's section 0 is a group name field that the test never inserted
        // itself. Its index 0 points back at the first group.
        GroupNameField name = (GroupNameField) ((FieldObject2) copy.getGroupDescriptor(0).getSection(0).getObject(0))
            .getDataField();
        assertEquals(0, name.getGroupIndex());
        ChartItemRef summary = (ChartItemRef) ((FieldObject2) copy.getGroupDescriptor(0).getLowerSection(0).getObject(0))
            .getDataField();
        // The summary and the running total must both refer to this same loaded Amount, which the
        // following lines compare by identity.
        DataField amountCopy = copy.getFormula("Amount");
        assertSame(amountCopy, summary.getSummarizedField());
        assertSame(copy.getGroupDescriptor(0), summary.getGroupArea());
        // getSectionByName on the object factory finds the running total definition by its name.
        RunningTotalFieldDefinition running = copy.getObjectFactory().getSectionByName("Running");
        assertSame(SummaryOperation.maximum, running.getSummaryOperation());
        assertSame(amountCopy, running.getSummarizedField());
        assertSame(copy.getGroupDescriptor(0), running.getResetCondition().getGroup());
        // Entry 0 of the record sort list is the sort on Amount.
        assertSame(amountCopy, ((SortFieldSpec) copy.getRecordSortFields().get(0)).getField());
        assertEquals("Orders", loaded.findSubreport("Orders").getName());
    }

    /**
     * A cross-tab refers to its summaries, a field heading carries its text and a new format
     * formula, a chart's group condition has no report of its own, a picture keeps its storage,
     * which the loaded document's storage holds already.
     */
    @Test
    void crossTabHeadingChartAndPictureComeBack() throws Exception
    {
        ReportDocument document = new ReportDocument();
        ReportContext2 report = document.getContext();
        DataField country = (DataField) report.createFormula("Country", FormulaField.Kind.NAMED, null, "\"NZ\"",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
        ReportSection header = report.getGroupVariantB().getHeader().getSection(0);
        // The cross-tab goes in first, so it is object 0 of the loaded header.
        InsertCrossTabObjectCommand.create(document, header, new TwipPoint(0, 0)).execute();
        InsertFieldHeadingCommand.create(document, header, "Amount", new Bounds(0, 0, 500, 200), "Amount",
            Alignment.DEFAULT, "Heading").execute();
        // Sets the heading's suppress key to false together with a formula. Only the formula text
        // is checked after loading.
        SetObjectPropertiesCommand.create(document, document.findObjectByName("Heading"), Collections.singletonList(
            new FormatPropertyRecord(ReportObjectProperties.SUPPRESS_KEY, BooleanValue.fromBoolean(false),
                new FormulaDescription("{@Country} = \"NZ\"", FormulaInfo.Syntax.crystalSyntax,
                    FormulaInfo.NullTreatment.exceptionForNulls))), true).execute();
        InsertChartObjectCommand.createInsert(document, header, new Bounds(0, 0, 2880, 1440)).execute();
        // The chart is the header's last object at this point.
        GraphObject chart = (GraphObject) header.getObject(header.getObjectCount() - 1);
        // The chart is grouped on Country, and the loaded chart's group must refer to the loaded
        // Country formula.
        ChangeChartGroupCommand.create(chart, new GroupCondition(report, country, 0, SortDirection.ascending), false)
            .execute();
        // A 2 by 2 RGB image written as PNG gives real picture bytes for the inserted object.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        InsertOleObjectCommand.createFromBytes(document, header, png.toByteArray(), new Bounds(0, 0, 500, 500), "Logo")
            .execute();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        document.save(file);

        ReportDocument loaded = new ReportDocument(new ByteArrayInputStream(file.toByteArray()));
        ReportSection copy = loaded.getContext().getGroupVariantB().getHeader().getSection(0);
        ChartDataSource crossTab = (ChartDataSource) copy.getObject(0);
        // Item 0's getCrossTab must be the loaded cross-tab itself, not a separate copy.
        assertSame(crossTab, crossTab.getItem(0).getCrossTab());
        FieldHeading heading = (FieldHeading) loaded.findObjectByName("Heading");
        assertEquals("Amount", heading.getHeadingText());
        assertEquals("{@Country} = \"NZ\"",
            heading.getProperties().getFormula(ReportObjectProperties.SUPPRESS_KEY).getFormulaText());
        // The chart's index in the original header finds it in the loaded one, so this relies on
        // the loaded section keeping the object order.
        GraphObject chartCopy = (GraphObject) copy.getObject(header.indexOfObject(chart));
        assertSame(loaded.getContext().getFormula("Country"),
            ((SectionContainer) chartCopy.getCurrentChart()).getModel(0).getFormat());
        // The picture's storage is a child of the loaded document's own directory entry.
        assertSame(loaded.getDirectoryEntry(), ((OleEmbeddedPicture) loaded.findObjectByName("Logo")).getStorage().getParent());
    }

    /**
     * A table comes back with its fields and a connection that opens the database its stored
     * connection string names; a summary of one of its fields refers to that field.
     */
    @Test
    void tableAndSummaryOfItsFieldComeBack() throws Exception
    {
        // The name is unique per run. The try block keeps this connection open so the in-memory
        // database lasts through the save and the reload.
        String url = "jdbc:h2:mem:save" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            // The table is left empty, so the reloaded connection is expected to read zero
            // records.
            database.createStatement().execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, AMOUNT DECIMAL(10, 2))");
            ReportDocument document = new ReportDocument();
            ValueFormatter connection = new MapObject().createConnection("JDBC", "orders", DataInterface.getConnectionScope());
            new DatabaseConnection(document.getDataInterface(), connection)
                .setProperty("JDBC Connection String", StringValue.fromString(url));
            document.getDataInterface().addTable(connection.readTable("ORDERS"), true, true);
            // The report's connection is closed before saving, so the loaded document has to reach
            // the database anew from its stored string.
            connection.close();
            DataField2 amount = document.getContext().getFieldManager().getFieldByName("{ORDERS.AMOUNT}");
            // Makes the sum of AMOUNT without keeping the returned summary. The loaded field
            // manager's field 0 is expected to be that summary.
            document.getContext().findFieldWithFlag(SummaryOperation.sum, false, 0, amount, null, null, 0);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            document.save(file);

            FieldItem copy = new ReportDocument(new ByteArrayInputStream(file.toByteArray())).getContext().getFieldManager();
            QueryTable table = copy.getTableByName("ORDERS").getQueryTable();
            // Reading succeeds only if the stored URL leads to the database that has ORDERS, and
            // the empty table gives size 0.
            assertEquals(0, table.getConnection().readRecords(table).size());
            table.getConnection().close();
            // The summary's field must resolve to the AMOUNT query field of the loaded table.
            assertSame(table.getFields().findByName("AMOUNT"),
                ((DatabaseFieldDefinition) copy.getFieldAt(0).getSummarizedField()).getQueryField());
        }
    }

    /** A node without size or position keeps no reference, but its links are read past all the same. */
    @Test
    void layoutNodeDetailsWithoutReferencesLeaveTheStreamAfterThem() throws Exception
    {
        LayoutNode node = new LayoutNode() {};
        // The container's return value is unused; only what its constructor does to node matters
        // for the write.
        new ReportObjectContainer2(null, new ConnectionLink.LinkInfo(), node, 0, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The buffer size of 64 is the same for the writer and the reader below.
        ArchiveWriter writer = new ArchiveWriter(bytes, 64);
        node.writeDetails(writer);
        // The 42 written after the details marks where they end. Reading it back proves that
        // readDetails consumed exactly the bytes that writeDetails wrote.
        writer.writeInt(42);

        ArchiveReader reader = new ArchiveReader(new ByteArrayInputStream(bytes.toByteArray()), 64);
        // A fresh node reads the details, so it shares nothing with the node that wrote them.
        new LayoutNode() {}.readDetails(reader);
        assertEquals(42, reader.readInt());
    }

    @Test
    void bytesThatAreNoReportDocumentGiveTheLoadError()
    {
        byte[] bytes = new byte[4096];
        // The seed 7 gives the same 4096 bytes on each run, so the failure can be reproduced.
        new Random(7).nextBytes(bytes);
        assertThrows(SaveLoadException.class, () -> new ReportDocument(new ByteArrayInputStream(bytes)));
    }
}
