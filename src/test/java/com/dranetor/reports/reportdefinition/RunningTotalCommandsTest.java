/*
 * Drives the running-total commands against a new document that has one named formula, Amount,
 * made before each test. Running totals are looked up by name through the context's object
 * factory. The tests create, edit, delete and undo in a nested order, so each undo must restore
 * the state left by the command before it. A second part links an H2 in-memory table and checks
 * that a running total can summarize one of the table's fields.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DatabaseConnection;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Creating, editing and deleting a running total over a formula of an empty report.
 */
class RunningTotalCommandsTest
{
    private ReportDocument document;
    private FieldItem fields;
    private DataField amount;

    @BeforeEach
    void createFormula() throws Exception
    {
        document = new ReportDocument();
        // Running totals are created and looked up through this object, with getSectionByName.
        fields = document.getContext().getObjectFactory();
        amount = (DataField) document.getContext().createFormula("Amount", FormulaField.Kind.NAMED, null, "10",
            FormulaInfo.Syntax.crystalSyntax, null, null, null);
    }

    /**
     * Builds the create command without executing it. It passes no second field (null and 0) and
     * empty conditions for both positions.
     */
    private ReportCommandBase newRunningTotal(String name, SummaryOperation operation) throws Exception
    {
        return (ReportCommandBase) NewRunningTotalCommand.createRunningTotal(document, name, amount, operation, null, 0,
            RunningTotalConditionProperty.empty(), RunningTotalConditionProperty.empty());
    }

    @Test
    void newEditAndDeleteRunningTotalAreUndone() throws Exception
    {
        ReportCommandBase create = newRunningTotal("RunningAmount", SummaryOperation.sum);
        create.execute();
        RunningTotalFieldDefinition runningTotal = fields.getSectionByName("RunningAmount");
        assertNotNull(runningTotal);
        assertSame(SummaryOperation.sum, runningTotal.getSummaryOperation());

        ReportCommandBase edit = (ReportCommandBase) EditRunningTotalCommand.create(document, runningTotal, amount,
            SummaryOperation.maximum, null, 0, RunningTotalConditionProperty.empty(),
            RunningTotalConditionProperty.empty());
        edit.execute();
        // The edit changes the same definition object in place, so the reference taken before the
        // edit shows the new operation.
        assertSame(SummaryOperation.maximum, runningTotal.getSummaryOperation());
        edit.undo();
        assertSame(SummaryOperation.sum, runningTotal.getSummaryOperation());

        ReportCommandBase delete = (ReportCommandBase) DeleteRunningTotalCommand.create(document, "RunningAmount");
        delete.execute();
        assertNull(fields.getSectionByName("RunningAmount"));
        delete.undo();
        // Undoing the deletion puts back the same instance, not a rebuilt one.
        assertSame(runningTotal, fields.getSectionByName("RunningAmount"));

        // After edit and delete are both undone, undoing the create removes the running total
        // completely.
        create.undo();
        assertNull(fields.getSectionByName("RunningAmount"));
    }

    @Test
    void newRunningTotalRefusesATwoFieldOperationWithoutItsSecondField()
    {
        // Correlation needs a second field. The helper passes null, so the refusal happens when
        // the command is created.
        assertThrows(CommandException.class, () -> newRunningTotal("Correlated", SummaryOperation.correlation));
    }

    /**
     * A running total of a field of a table of the report (an H2 in-memory database here) finds
     * that field again by its full name.
     */
    @Test
    void runningTotalOfADatabaseFieldSummarizesThatField() throws Exception
    {
        // The nano time gives each run its own database name. Holding the connection open keeps
        // the H2 in-memory table alive after the report's connection closes.
        String url = "jdbc:h2:mem:total" + System.nanoTime();
        try (Connection database = DriverManager.getConnection(url))
        {
            database.createStatement().execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, AMOUNT DECIMAL(10, 2))");
            ValueFormatter connection = new MapObject().createConnection("JDBC", "orders", DataInterface.getConnectionScope());
            new DatabaseConnection(document.getDataInterface(), connection)
                .setProperty("JDBC Connection String", StringValue.fromString(url));
            document.getDataInterface().addTable(connection.readTable("ORDERS"), true, true);
            connection.close();
            // Database fields are looked up by their full braced name, table then field.
            DataField2 orderAmount = fields.getFieldByName("{ORDERS.AMOUNT}");

            NewRunningTotalCommand.createRunningTotal(document, "RunningOrders", orderAmount, SummaryOperation.sum,
                null, 0, RunningTotalConditionProperty.empty(), RunningTotalConditionProperty.empty()).execute();
            assertSame(orderAmount, fields.getSectionByName("RunningOrders").getSummarizedField());
        }
    }
}
