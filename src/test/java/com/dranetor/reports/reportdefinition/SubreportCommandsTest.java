/*
 * Runs the subreport commands on a main report that has a Country formula, one subreport, and a
 * subreport object showing it in the report header. The object is placed by hand and then named
 * Orders with SubreportObjectInfoCommand. Link commands tie a main-report field to a parameter in
 * the subreport, and the tests check the link, the parameter and, where a subreport field takes
 * part, the subreport's selection formula. Each command is executed and undone, and in some tests
 * redone, to show that undo restores the state left by the command before it.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.formulas.FormulaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The commands that make and name subreports and link fields of the main report to their
 * parameters.
 */
class SubreportCommandsTest
{
    private ReportDocument document;
    private ReportContext2 report;
    private ReportDocument orders;
    private SubreportObject object;
    private DataField country;

    /**
     * A new unnamed subreport, shown by a subreport object placed in the report header the way the
     * loader places objects (no command inserts subreport objects), then named Orders.
     */
    @BeforeEach
    void setUp() throws Exception
    {
        document = new ReportDocument();
        report = document.getContext();
        country = formula("Country");
        orders = document.createSubreport();
        ReportSection header = null;
        // The loop runs until a report-header section turns up. If there were none, the iterator's
        // next would throw.
        for (Iterator i = report.getSectionList().iterator(); header == null; )
        {
            ReportSection section = (ReportSection) i.next();
            header = section.isReportHeader() ? section : null;
        }
        // The object is attached directly to the header section, without any command.
        object = new SubreportObject(header);
        header.addObject(object);
        SubreportObjectInfoCommand.createSubreportCommand(document, object, "Orders", false,
            SubreportModes.SubreportMode.IN_PLACE).execute();
    }

    private DataField formula(String name) throws Exception
    {
        return (DataField) report.createFormula(name, FormulaField.Kind.NAMED, null, "\"NZ\"",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
    }

    /**
     * Executes a link that creates a parameter named Country in the subreport, fed from the main
     * report's Country formula. It passes null for the subreport field, so no selection formula is
     * involved.
     */
    private ReportCommandBase link() throws Exception
    {
        ReportCommandBase command = (ReportCommandBase) NewSubreportLinkCommand.create(document, "Country", country,
            null, orders);
        command.execute();
        return command;
    }

    @Test
    void makesANamedSubreportAndUndoRemovesIt() throws Exception
    {
        ReportCommandBase command = (ReportCommandBase) NewSubreportCommand.create(document, "Customers");
        command.execute();
        assertNotNull(document.findSubreport("Customers"));
        command.undo();
        assertNull(document.findSubreport("Customers"));

        // "orders" differs from the existing "Orders" only in case and is still refused.
        assertThrows(CommandException.class, () -> NewSubreportCommand.create(document, "orders"));
    }

    @Test
    void changesTheSubreportInfoAndUndoRestoresIt() throws Exception
    {
        ReportCommandBase command = SubreportObjectInfoCommand.createSubreportCommand(document, object, "Returns",
            true, SubreportModes.SubreportMode.ON_DEMAND);
        command.execute();
        assertEquals("Returns", orders.getName());
        // The second argument (true) shows up as the object's saved flag. The mode is stored in
        // the subreport's options.
        assertTrue(object.getSavedFlag());
        assertSame(SubreportModes.SubreportMode.ON_DEMAND, orders.getOptions().mode);

        command.undo();
        assertEquals("Orders", orders.getName());
        assertSame(SubreportModes.SubreportMode.IN_PLACE, orders.getOptions().mode);
    }

    @Test
    void refusesTheNameOfAnotherSubreport() throws Exception
    {
        NewSubreportCommand.create(document, "Customers").execute();
        assertThrows(InvalidArgumentException.class, () -> SubreportObjectInfoCommand.createSubreportCommand(document,
            object, "Customers", false, SubreportModes.SubreportMode.IN_PLACE));
    }

    @Test
    void linksAFieldToANewParameterAndUndoRemovesBoth() throws Exception
    {
        ReportCommandBase command = link();
        ParameterFieldDefinition parameter = orders.getContext().getObjectFactory().getChildByName("Country");
        // The link is found through the new parameter's link key, and its source is the main
        // report's field.
        assertSame(country, object.findLink(parameter.getLinkKey()).getSourceField());

        // One undo removes both the link and the parameter it created.
        command.undo();
        assertEquals(0, object.getLinkCount());
        assertNull(orders.getContext().getObjectFactory().getChildByName("Country"));
    }

    @Test
    void movesALinkToAnotherFieldAndUndoMovesItBack() throws Exception
    {
        link();
        DataField city = formula("City");
        ParameterFieldDefinition parameter = orders.getContext().getObjectFactory().getChildByName("Country");
        ReportCommandBase command = (ReportCommandBase) ChangeSubreportLinkCommand.create(document, parameter, city,
            null, orders);
        command.execute();
        assertSame(city, object.findLink(parameter.getLinkKey()).getSourceField());

        command.undo();
        assertSame(country, object.findLink(parameter.getLinkKey()).getSourceField());
    }

    @Test
    void deletesLinksAndUndoRestoresThem() throws Exception
    {
        link();
        ReportCommandBase command = (ReportCommandBase) DeleteSubreportLinksCommand.create(document,
            new ArrayList(Collections.singletonList("Country")), orders);
        command.execute();
        assertEquals(0, object.getLinkCount());

        command.undo();
        assertEquals(1, object.getLinkCount());
    }

    /**
     * A link tying a subreport field to its parameter: undone after a redo, the parameter and the
     * selection formula come back once.
     */
    @Test
    void redoneDeletionOfALinkIsUndoneOnce() throws Exception
    {
        // Giving a subreport field makes the link also write the selection formula checked at the
        // end.
        DataField region = (DataField) orders.getContext().createFormula("Region", FormulaField.Kind.NAMED, null,
            "\"NZ\"", FormulaInfo.Syntax.crystalSyntax, null, null, null);
        NewSubreportLinkCommand.create(document, "Pm-Country", country, region, orders).execute();
        FieldItem fields = orders.getContext().getObjectFactory();
        ReportCommandBase command = (ReportCommandBase) DeleteSubreportLinksCommand.create(document,
            new ArrayList(Collections.singletonList("Pm-Country")), orders);
        command.execute();
        command.undo();
        command.redo();
        // After the redo the count reads 0 again.
        assertEquals(0, fields.getIndex());

        command.undo();
        assertEquals(1, object.getLinkCount());
        // After the final undo it reads 1 and not 2, so the parameter is restored only once.
        assertEquals(1, fields.getIndex());
        assertEquals("{@Region} = {?Pm-Country}", orders.getContext().getPrimaryField().getFormulaText());
    }
}
