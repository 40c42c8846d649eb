/*
 * Formats reports on a three-row H2 table of customers and checks what each formatted section
 * prints. customersReport creates and fills the CUSTOMERS table through the test's open
 * connection, then builds a ReportDocument whose data interface reads the same table through a
 * JDBC connection-string property. paginate loads the saved records into a SortedDataView, sorted
 * on the region field or left in insertion order, and hands them to a Paginator. The tests add
 * groups, fields, formulas, running totals and suppress conditions with the document's commands
 * before paginating. They then read each page's ObjectContainer children as text, so every
 * expected value can be traced from the three rows Ada East 10, Brian West 5 and Chen East 7.
 */
package com.dranetor.reports.formatter.formatter.paginator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectContainer;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.ChangeSectionHeightCommand;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FormatPropertyRecord;
import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.FormulaDescription;
import com.dranetor.reports.reportdefinition.FormulaField;
import com.dranetor.reports.reportdefinition.InsertFieldObjectCommand;
import com.dranetor.reports.reportdefinition.InsertGroupAreaPairCommand;
import com.dranetor.reports.reportdefinition.ReportContext2;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportObjectProperties;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.RunningTotalConditionProperty;
import com.dranetor.reports.reportdefinition.SetObjectPropertiesCommand;
import com.dranetor.reports.reportdefinition.SetSectionPropertiesCommand;
import com.dranetor.reports.reportdefinition.SortDirection;
import com.dranetor.reports.reportdefinition.SpecialFieldType;
import com.dranetor.reports.reportdefinition.SummaryOperation;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;
import com.dranetor.reports.saveddata.fielddata.SaveContext;
import com.dranetor.reports.saveddata.records.RecordSortInfo;
import com.dranetor.reports.saveddata.records.SortedDataView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Formatting a report, grouped by region, on the saved records of its table: a group header where
 * the region changes with the region's name, the details once a record with its values and running
 * sums, a group footer with the region's total after each region.
 */
public class PaginatorDataTest
{
    @Test
    void theDetailsPrintEachRecordInItsGroup() throws Exception
    {
        // The nanoTime suffix gives every test its own in-memory database. Otherwise
        // customersReport's CREATE TABLE would clash with a table left by another test in the same
        // run.
        String url = "jdbc:h2:mem:paginator" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            DataField2 name = report.getFieldManager().getFieldByName("{CUSTOMERS.NAME}");
            DataField2 region = report.getFieldManager().getFieldByName("{CUSTOMERS.REGION}");
            // The two false arguments are the repeat-header and keep-together options, in the same
            // order groupedPages passes them. The group is on region, ascending.
            InsertGroupAreaPairCommand.create(document, region, -1, 0, SortDirection.ascending, false, false, true).execute();
            ReportSection details = null;
            ReportSection groupFooter = null;
            // The loop keeps the last details section and the last group footer in list order.
            // This report has one of each.
            for (Object section : report.getSectionList())
            {
                details = ((ReportSection) section).isDetail() ? (ReportSection) section : details;
                groupFooter = ((ReportSection) section).isGroupFooter() ? (ReportSection) section : groupFooter;
            }
            InsertFieldObjectCommand.create(document, name, report.getDefaultFont(0), details,
                new Bounds(200, 0, 2200, 240), false, null).execute();
            // A running sum of the amounts over the report, and one that starts again with each region.
            DataField2 amount = report.getFieldManager().getFieldByName("{CUSTOMERS.AMOUNT}");
            // With the flag true this sum runs over the whole report, giving 10, 17, 22 in sorted
            // order. The ByRegion running total restarts at each group, giving 10, 17, then 5 for
            // Brian.
            InsertFieldObjectCommand.create(document, report.findFieldWithFlag(SummaryOperation.sum, true, 0, amount,
                null, null, 0), report.getDefaultFont(0), details, new Bounds(2400, 0, 3400, 240), false, null).execute();
            InsertFieldObjectCommand.create(document, report.addRunningTotal("ByRegion", amount, SummaryOperation.sum,
                null, 0, RunningTotalConditionProperty.ofGroupCondition(report.getGroupDescriptor(0)),
                RunningTotalConditionProperty.empty()), report.getDefaultFont(0), details, new Bounds(3600, 0, 4600, 240),
                false, null).execute();
            ReportSection pageHeader = (ReportSection) report.getSectionList().get(0);
            InsertFieldObjectCommand.create(document, name, report.getDefaultFont(0), pageHeader,
                new Bounds(200, 0, 2200, 240), false, null).execute();
            // This is the group-level sum of the amounts for the region group: 17 for East and 5
            // for West.
            ChartItemRef total = report.findField(SummaryOperation.sum,
                report.getFieldManager().getFieldByName("{CUSTOMERS.AMOUNT}"), region, 0, null, 0);
            InsertFieldObjectCommand.create(document, total, report.getDefaultFont(0), groupFooter,
                new Bounds(200, 0, 2200, 240), false, null).execute();
            // The report's total shows the whole report's sum in the group footer too.
            InsertFieldObjectCommand.create(document, report.findFieldWithFlag(SummaryOperation.sum, false, 0, amount, null,
                null, 0), report.getDefaultFont(0), groupFooter, new Bounds(2400, 0, 3400, 240), false, null).execute();
            // A formula calls the summary function's form with a group: twice the region's sum.
            report.createFormula("Double", FormulaField.Kind.NAMED, null, "Sum({CUSTOMERS.AMOUNT}, {CUSTOMERS.REGION}) * 2",
                FormulaInfo.Syntax.crystalSyntax, null, null, null);
            InsertFieldObjectCommand.create(document, report.getFormula("Double"), report.getDefaultFont(0), groupFooter,
                new Bounds(3600, 0, 4600, 240), false, null).execute();

            // Sorted by region, the records come as Ada, Chen (East) then Brian (West).
            Paginator paginator = paginate(document, true);
            assertEquals(1, paginator.getPageCount());
            paginator.moveToPage(1);
            FormattedPage page = paginator.getCurrentPage();
            List printed = new ArrayList();
            // Objects 0 and the last one are the page header and page footer. Only the sections in
            // between are read.
            for (int i = 1; i < page.getObjectCount() - 1; i++)
            {
                ReportSection section = (ReportSection) page.getObject(i).getReportObject();
                ObjectContainer formatted = (ObjectContainer) page.getObject(i);
                String text = formatted.getChildCount() == 0 ? "" : formatted.getChild(0).getText();
                for (int c = 1; c < formatted.getChildCount(); c++)
                {
                    text += " " + formatted.getChild(c).getText();
                }
                printed.add(section.isReportHeader() ? "RH" : section.isReportFooter() ? "RF" : text);
                // Each section in between sits 360 twips below the one before. The first, the
                // report header, is at 360.
                assertEquals(360 * i, page.getObjectPosition(i).y);
            }
            // The group headers show their region, the group footers the sum of its amounts and the report's.
            assertEquals(List.of("RH", "East", "Ada 10 10", "Chen 17 17", "17 22 34", "West", "Brian 22 5", "5 22 10", "RF"), printed);
            // The totaller for page 1 is expected to be named West, the region of the page's last
            // group.
            assertEquals("West", paginator.getTotallerForPage(1, 1, 1).getName());
            // The page header shows the page's first record.
            assertEquals("Ada", ((ObjectContainer) page.getObject(0)).getChild(0).getText());
        }
    }

    @Test
    void anOpenGroupsHeaderRepeatsOnANewPageAndAGroupKeptTogetherStartsOnOne() throws Exception
    {
        // Sections of 360, details of 6000: the West group's header ends page 1 (at 13440 of 14760).
        List firstPage = List.of("", "East", "Ada", "Chen", "", "West");
        // With the header repeated, page 2 opens with another West header, then Brian, the empty
        // group footer and the report footer. The group-footer and report-footer entries are empty
        // because groupedPages puts no field in them.
        assertEquals(List.of(firstPage, List.of("West", "Brian", "", "")), groupedPages(true, false));
        // With keep-together, the whole West group moves to page 2. Page 1 then ends at the East
        // footer, the first five entries of firstPage.
        assertEquals(List.of(firstPage.subList(0, 5), List.of("West", "Brian", "", "")), groupedPages(false, true));
    }

    /**
     * The customers report grouped by region with the group's options, its details of 6000 twips
     * showing the name: for each page, the first text of each body section ("" for none).
     */
    private static List groupedPages(boolean repeatHeader, boolean keepTogether) throws Exception
    {
        // Objects 0 and the last one on each page are skipped again, so only body sections are
        // listed. Sections with no objects give an empty string.
        String url = "jdbc:h2:mem:groups" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            InsertGroupAreaPairCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.REGION}"),
                -1, 0, SortDirection.ascending, repeatHeader, keepTogether, true).execute();
            ReportSection details = null;
            for (Object section : report.getSectionList())
            {
                details = ((ReportSection) section).isDetail() ? (ReportSection) section : details;
            }
            // Making the details 6000 twips tall leaves room for only two records per page, which
            // is what forces the page breaks tested here.
            ChangeSectionHeightCommand.create(document, details, 6000).execute();
            InsertFieldObjectCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.NAME}"),
                report.getDefaultFont(0), details, new Bounds(200, 0, 2200, 240), false, null).execute();
            Paginator paginator = paginate(document, true);
            List pages = new ArrayList();
            for (int p = 1; p <= paginator.getPageCount(); p++)
            {
                FormattedPage page = paginator.getPage(p, 1);
                List printed = new ArrayList();
                for (int i = 1; i < page.getObjectCount() - 1; i++)
                {
                    ObjectContainer formatted = (ObjectContainer) page.getObject(i);
                    printed.add(formatted.getChildCount() == 0 ? "" : formatted.getChild(0).getText());
                }
                pages.add(printed);
            }
            return pages;
        }
    }

    /**
     * Details of 6000 twips, two on a page: the page header shows the page's number, the details
     * the record's number and, by a formula, the name of the record before.
     */
    @Test
    void specialFieldsShowThePageAndRecordNumbers() throws Exception
    {
        String url = "jdbc:h2:mem:special" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            ReportSection pageHeader = (ReportSection) report.getSectionList().get(0);
            ReportSection details = (ReportSection) report.getSectionList().get(2);
            ChangeSectionHeightCommand.create(document, details, 6000).execute();
            InsertFieldObjectCommand.create(document, report.getObjectFactory().getAnnotationFor(SpecialFieldType.PAGE_NUMBER),
                report.getDefaultFont(0), pageHeader, new Bounds(200, 0, 2200, 240), false, null).execute();
            InsertFieldObjectCommand.create(document, report.getObjectFactory().getAnnotationFor(SpecialFieldType.RECORD_NUMBER),
                report.getDefaultFont(0), details, new Bounds(200, 0, 2200, 240), false, null).execute();
            report.createFormula("Before", FormulaField.Kind.NAMED, null, "Previous({CUSTOMERS.NAME})",
                FormulaInfo.Syntax.crystalSyntax, null, null, null);
            InsertFieldObjectCommand.create(document, report.getFormula("Before"), report.getDefaultFont(0), details,
                new Bounds(2400, 0, 4400, 240), false, null).execute();
            // The records are not sorted, so they come in insertion order: Ada, Brian, Chen.
            Paginator paginator = paginate(document, false);
            List pages = new ArrayList();
            for (int p = 1; p <= paginator.getPageCount(); p++)
            {
                FormattedPage page = paginator.getPage(p, 1);
                // Unlike the other tests, every object on the page is read, including the page
                // header and page footer.
                for (int i = 0; i < page.getObjectCount(); i++)
                {
                    ObjectContainer formatted = (ObjectContainer) page.getObject(i);
                    String text = "";
                    for (int c = 0; c < formatted.getChildCount(); c++)
                    {
                        // Children are joined with a space. A first record with no previous name
                        // therefore prints "1 ": the record number, a space and an empty formula
                        // value.
                        text += (c == 0 ? "" : " ") + formatted.getChild(c).getText();
                    }
                    pages.add(text);
                }
            }
            // Page 1 holds the page header with 1, the empty report header, records 1 and 2, and
            // the empty page footer. Page 2 holds the page header with 2, record 3 with its
            // previous name Brian, the report footer and the page footer.
            assertEquals(List.of("1", "", "1 ", "2 Ada", "", "2", "3 Brian", "", ""), pages);
        }
    }

    /**
     * A page footer whose suppress formula is false at the page's first record (Ada) and true at
     * its last (Chen) is left off the page.
     */
    @Test
    void aPageFooterSuppressedAtThePagesLastRecordIsLeftOff() throws Exception
    {
        String url = "jdbc:h2:mem:footer" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            ReportSection details = null;
            ReportSection pageFooter = null;
            for (Object section : report.getSectionList())
            {
                details = ((ReportSection) section).isDetail() ? (ReportSection) section : details;
                pageFooter = ((ReportSection) section).isPageFooter() ? (ReportSection) section : pageFooter;
            }
            InsertFieldObjectCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.NAME}"),
                report.getDefaultFont(0), details, new Bounds(200, 0, 2200, 240), false, null).execute();
            // The page footer's suppress formula is true only at Chen, the last record on the
            // single page.
            SetSectionPropertiesCommand.create(document, pageFooter, List.of(new FormatPropertyRecord(FormatResult.SUPPRESS_KEY,
                null, new FormulaDescription("{CUSTOMERS.NAME} = 'Chen'", FormulaInfo.Syntax.crystalSyntax, null)))).execute();
            Paginator paginator = paginate(document, false);
            paginator.moveToPage(1);
            FormattedPage page = paginator.getCurrentPage();
            List printed = new ArrayList();
            for (int i = 0; i < page.getObjectCount(); i++)
            {
                printed.add(((ReportSection) page.getObject(i).getReportObject()).isPageFooter());
            }
            // The six objects are the page header, report header, three details and report footer.
            // None is the page footer, because the formula is true at the page's last record.
            assertEquals(List.of(false, false, false, false, false, false), printed);
        }
    }

    /**
     * A report on the table CUSTOMERS of three customers (name, region, amount), in the database.
     */
    /**
     * A paginator over the report's saved data of its CUSTOMERS table, sorted by region or not.
     */
    public static Paginator paginate(ReportDocument document, boolean byRegion) throws Exception
    {
        // The SaveContext passed to the view is kept as a variable because its field data supplies
        // the sort field below.
        ReportContext2 report = document.getContext();
        SaveContext state = new SaveContext();
        SortedDataView records = new SortedDataView(state, new StreamStorage(), new RecordSortInfo());
        records.initialize(Collections.singletonList(report.getObjectFactory().getTableByName("CUSTOMERS")),
            false, false, false, document.getDirectoryEntry());
        if (byRegion)
        {
            // This sorts on the second saved field. Since the table's columns are NAME, REGION,
            // AMOUNT, the callers expect this to be REGION.
            records.setSortFields(List.of(state.getFieldData().get(1)), List.of(SortDirection.ascending));
        }
        // finishLoad comes after the sort fields are set and before the paginator reads the
        // records.
        records.finishLoad();
        // The null second argument matches the paginators built in the line-model tests.
        return new Paginator(report, null, records);
    }

    public static ReportDocument customersReport(Connection database, String url) throws Exception
    {
        // The caller's connection must stay open while the report is paginated, because the
        // database lives in memory.
        database.prepareStatement("CREATE TABLE CUSTOMERS (NAME VARCHAR(20), REGION VARCHAR(20), AMOUNT INT)").execute();
        PreparedStatement insert = database.prepareStatement("INSERT INTO CUSTOMERS VALUES (?, ?, ?)");
        // These three rows are what every expected value in the tests is worked from.
        Object[][] customers = {{"Ada", "East", 10}, {"Brian", "West", 5}, {"Chen", "East", 7}};
        for (Object[] customer : customers)
        {
            for (int i = 0; i < customer.length; i++)
            {
                insert.setObject(i + 1, customer[i]);
            }
            insert.executeUpdate();
        }
        ReportDocument document = new ReportDocument();
        ReportContext2 report = document.getContext();
        // The report does not reach the rows through the caller's Connection. It reaches them
        // through a data-interface connection whose JDBC connection-string property names the same
        // database.
        ValueFormatter connection = new MapObject().createConnection("JDBC", "customers", DataInterface.getConnectionScope());
        new DatabaseConnection(report.getDataInterface(), connection)
            .setProperty("JDBC Connection String", StringValue.fromString(url));
        // readTable reads the CUSTOMERS table through that connection before it is added to the
        // data interface.
        report.getDataInterface().addTable(connection.readTable("CUSTOMERS"), true, true);
        return document;
    }

    /**
     * The details printed for the customers: the name and a formula field of twice the amount,
     * for the records the record selection formula (where not null) selects; where the details
     * suppress formula is true they show nothing, where that of the formula field is, no double.
     */
    private static List printDetails(String selection, String suppressDetails, String suppressTwice) throws Exception
    {
        // A null selection or suppress text leaves that formula with no text, so every record is
        // kept and nothing is hidden.
        String url = "jdbc:h2:mem:formulas" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            ReportSection details = null;
            for (Object section : report.getSectionList())
            {
                details = ((ReportSection) section).isDetail() ? (ReportSection) section : details;
            }
            InsertFieldObjectCommand.create(document, report.getFieldManager().getFieldByName("{CUSTOMERS.NAME}"),
                report.getDefaultFont(0), details, new Bounds(200, 0, 2200, 240), false, null).execute();
            report.createFormula("Twice", FormulaField.Kind.NAMED, null, "{CUSTOMERS.AMOUNT} * 2",
                FormulaInfo.Syntax.crystalSyntax, null, null, null);
            InsertFieldObjectCommand.create(document, report.getFormula("Twice"), report.getDefaultFont(0), details,
                new Bounds(2400, 0, 3400, 240), false, null).execute();
            report.getPrimaryField().setFormulaText(selection, FormulaInfo.Syntax.crystalSyntax);
            SetSectionPropertiesCommand.create(document, details, List.of(new FormatPropertyRecord(FormatResult.SUPPRESS_KEY,
                null, new FormulaDescription(suppressDetails, FormulaInfo.Syntax.crystalSyntax, null)))).execute();
            // details.getObject(1) is the Twice field, the second object inserted into the
            // details. Its suppress formula hides only that object.
            SetObjectPropertiesCommand.create(document, details.getObject(1), List.of(new FormatPropertyRecord(
                ReportObjectProperties.SUPPRESS_KEY, null, new FormulaDescription(suppressTwice,
                FormulaInfo.Syntax.crystalSyntax, null))), true).execute();

            Paginator paginator = paginate(document, false);
            paginator.moveToPage(1);
            FormattedPage page = paginator.getCurrentPage();
            List printed = new ArrayList();
            for (int i = 0; i < page.getObjectCount(); i++)
            {
                ObjectContainer formatted = (ObjectContainer) page.getObject(i);
                if (((ReportSection) formatted.getReportObject()).isDetail())
                {
                    // A details section with one child shows just the name, because its Twice
                    // field was suppressed. A section suppressed entirely never appears here.
                    printed.add(formatted.getChildCount() == 1 ? formatted.getChild(0).getText()
                        : formatted.getChild(0).getText() + " " + formatted.getChild(1).getText());
                }
            }
            return printed;
        }
    }

    @Test
    void aFormulaFieldShowsItsValueAtEachRecord() throws Exception
    {
        // Twice evaluates per record: 10 * 2 = 20, 5 * 2 = 10, 7 * 2 = 14.
        assertEquals(List.of("Ada 20", "Brian 10", "Chen 14"), printDetails(null, null, null));
    }

    @Test
    void theRecordSelectionFormulaKeepsOnlyTheRecordsItSelects() throws Exception
    {
        // Brian is dropped twice over, both by 5 > 6 being false and by the name test. Ada and
        // Chen both pass.
        assertEquals(List.of("Ada 20", "Chen 14"),
            printDetails("{CUSTOMERS.AMOUNT} > 6 and not ({CUSTOMERS.NAME} = 'Brian')", null, null));
    }

    @Test
    void suppressFormulasHideTheDetailsAndObjectsOnTheRecordsWhereTheyAreTrue() throws Exception
    {
        // Ada's details are hidden because 10 > 8, Brian keeps his name but loses Twice, and Chen
        // shows both.
        assertEquals(List.of("Brian", "Chen 14"), printDetails(null, "{CUSTOMERS.AMOUNT} > 8", "{CUSTOMERS.NAME} = 'Brian'"));
    }

    /**
     * A running total of the amounts sorted by region that starts again where the region changes
     * and adds only the amounts its evaluate formula takes: Brian's 5 in West is not taken.
     */
    @Test
    void aRunningTotalFollowsItsResetAndEvaluateConditions() throws Exception
    {
        String url = "jdbc:h2:mem:running" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            ReportSection details = (ReportSection) report.getSectionList().get(2);
            // The reset condition is a change of region and the evaluate condition is amount > 6.
            // The report is sorted by region, so the order is Ada, Chen, Brian.
            InsertFieldObjectCommand.create(document, report.addRunningTotal("Large",
                report.getFieldManager().getFieldByName("{CUSTOMERS.AMOUNT}"), SummaryOperation.sum, null, 0,
                RunningTotalConditionProperty.ofField(report.getFieldManager().getFieldByName("{CUSTOMERS.REGION}")),
                RunningTotalConditionProperty.ofFormula(new FormulaDescription("{CUSTOMERS.AMOUNT} > 6",
                FormulaInfo.Syntax.crystalSyntax, null))), report.getDefaultFont(0), details,
                new Bounds(200, 0, 2200, 240), false, null).execute();
            Paginator paginator = paginate(document, true);
            paginator.moveToPage(1);
            FormattedPage page = paginator.getCurrentPage();
            List printed = new ArrayList();
            for (int i = 0; i < page.getObjectCount(); i++)
            {
                if (page.getObject(i).getReportObject() == details)
                {
                    printed.add(((ObjectContainer) page.getObject(i)).getChild(0).getText());
                }
            }
            // The total runs 10 for Ada, then 10 + 7 = 17 for Chen, and resets to 0 at West.
            // Brian's 5 is not taken.
            assertEquals(List.of("10", "17", "0"), printed);
        }
    }

    /**
     * A running total shown only in the report footer takes the amounts its evaluate formula
     * takes at each record: where the amount before is over 6, Brian's 5.
     */
    @Test
    void aRunningTotalsEvaluateFormulaStandsOnEachRecord() throws Exception
    {
        String url = "jdbc:h2:mem:runningfooter" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            ReportSection footer = null;
            for (Object section : report.getSectionList())
            {
                footer = ((ReportSection) section).isReportFooter() ? (ReportSection) section : footer;
            }
            InsertFieldObjectCommand.create(document, report.addRunningTotal("Later",
                report.getFieldManager().getFieldByName("{CUSTOMERS.AMOUNT}"), SummaryOperation.sum, null, 0,
                RunningTotalConditionProperty.empty(), RunningTotalConditionProperty.ofFormula(new FormulaDescription(
                "Previous({CUSTOMERS.AMOUNT}) > 6", FormulaInfo.Syntax.crystalSyntax, null))), report.getDefaultFont(0), footer,
                new Bounds(200, 0, 2200, 240), false, null).execute();
            // There is no sort, and the report footer is on the last page.
            Paginator paginator = paginate(document, false);
            paginator.moveToPage(paginator.getPageCount());
            FormattedPage page = paginator.getCurrentPage();
            List printed = new ArrayList();
            for (int i = 0; i < page.getObjectCount(); i++)
            {
                if (page.getObject(i).getReportObject() == footer)
                {
                    printed.add(((ObjectContainer) page.getObject(i)).getChild(0).getText());
                }
            }
            // Brian is the only record taken: Ada has no previous amount, Brian's previous is
            // Ada's 10 > 6, and Chen's previous is Brian's 5, which is not over 6.
            assertEquals(List.of("5"), printed);
        }
    }

    /**
     * A group footer's sum of a formula field and a running total of it total the formula's value
     * at each record: twice the amounts, 20 and 14 in East, 10 in West.
     */
    @Test
    void summariesAndRunningTotalsOfAFormulaTotalItsValues() throws Exception
    {
        String url = "jdbc:h2:mem:formulasum" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            ReportDocument document = customersReport(database, url);
            ReportContext2 report = document.getContext();
            DataField2 region = report.getFieldManager().getFieldByName("{CUSTOMERS.REGION}");
            InsertGroupAreaPairCommand.create(document, region, -1, 0, SortDirection.ascending, false, false, true).execute();
            report.createFormula("Twice", FormulaField.Kind.NAMED, null, "{CUSTOMERS.AMOUNT} * 2",
                FormulaInfo.Syntax.crystalSyntax, null, null, null);
            DataField twice = report.getFormula("Twice");
            // The Twice formula is compiled before the running total and the summary are built on
            // it.
            twice.compile(null);
            List sections = report.getSectionList();
            // Section 3 is the details and section 4 the group footer, once the group pair has
            // been inserted. The running total has empty conditions, so it never resets.
            InsertFieldObjectCommand.create(document, report.addRunningTotal("Doubled", twice, SummaryOperation.sum, null,
                0, RunningTotalConditionProperty.empty(), RunningTotalConditionProperty.empty()), report.getDefaultFont(0),
                (ReportSection) sections.get(3), new Bounds(200, 0, 2200, 240), false, null).execute();
            InsertFieldObjectCommand.create(document, report.findField(SummaryOperation.sum, twice, region, 0, null, 0),
                report.getDefaultFont(0), (ReportSection) sections.get(4), new Bounds(200, 0, 2200, 240), false, null).execute();
            Paginator paginator = paginate(document, true);
            paginator.moveToPage(1);
            FormattedPage page = paginator.getCurrentPage();
            List printed = new ArrayList();
            for (int i = 0; i < page.getObjectCount(); i++)
            {
                ReportSection section = (ReportSection) page.getObject(i).getReportObject();
                if (section.isDetail() || section.isGroupFooter())
                {
                    printed.add(((ObjectContainer) page.getObject(i)).getChild(0).getText());
                }
            }
            // The details show the running total of twice the amount: 20, 34, then 44 for Brian.
            // The East and West footers show their group sums, 34 and 10.
            assertEquals(List.of("20", "34", "34", "44", "10"), printed);
        }
    }
}
