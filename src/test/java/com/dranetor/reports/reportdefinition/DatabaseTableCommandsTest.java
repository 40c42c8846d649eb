/*
 * Exercises the commands that delete a database table and that delete or change a link between
 * tables. setUp adds two in-memory table definitions to a new report's data interface, with no
 * database behind them: Orders, with CustomerId and ShipperId, and Customers, with Id. Tests link
 * the tables through the link helper where needed. They then check that undo and redo reverse each
 * command.
 */
package com.dranetor.reports.reportdefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.DatabaseTable;
import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.QueryField;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.DeleteDatabaseTableCommand;
import com.dranetor.reports.reportdefinition.datainterface.DeleteTableLinkCommand;
import com.dranetor.reports.reportdefinition.datainterface.ModifyTableLinkCommand;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The commands that edit the report's database tables and the links between them.
 */
class DatabaseTableCommandsTest
{
    private ReportDocument document;
    private DataInterface data;
    private DatabaseTable orders;
    private QueryField customerId;
    private QueryField shipperId;
    private QueryField id;

    @BeforeEach
    void setUp() throws Exception
    {
        document = new ReportDocument();
        data = document.getContext().getDataInterface();
        // The tables are defined in memory only; addTable takes the definition and returns the
        // DatabaseTable that the commands act on.
        QueryTable ordersDefinition = new QueryTable("Orders");
        customerId = ordersDefinition.addField("CustomerId", ValueType.NUMBER);
        shipperId = ordersDefinition.addField("ShipperId", ValueType.NUMBER);
        QueryTable customers = new QueryTable("Customers");
        id = customers.addField("Id", ValueType.NUMBER);
        orders = data.addTable(ordersDefinition, true, true);
        data.addTable(customers, true, true);
    }

    /**
     * Builds a link in the report's link container from one field to another; the report does not
     * hold it until addLink is called with it.
     */
    private LinkObject link(QueryField from, QueryField to) throws Exception
    {
        LinkObject link = new LinkObject(data.getLinkContainer());
        link.setFromField(from);
        link.setToField(to);
        return link;
    }

    @Test
    void deletesAnUnlinkedTableAndUndoAddsItBack() throws Exception
    {
        ReportCommandBase command = DeleteDatabaseTableCommand.create(document, orders);
        command.execute();
        // Once Orders is gone, looking up its field throws, and the object factory no longer finds
        // the table by name.
        assertThrows(Exception.class, () -> data.getField("CustomerId", "Orders"));
        assertNull(document.getContext().getObjectFactory().getTableByName("Orders"));

        command.undo();
        // Undo makes the field reachable by name again and the table known to the object factory.
        assertEquals(customerId, data.getField("CustomerId", "Orders"));
        assertNotNull(document.getContext().getObjectFactory().getTableByName("Orders"));
    }

    @Test
    void refusesToDeleteALinkedTable() throws Exception
    {
        data.addLink(link(customerId, id));
        // A table that takes part in a link is refused while the command is created, so there is
        // no command to run or undo.
        assertThrows(InvalidArgumentException.class, () -> DeleteDatabaseTableCommand.create(document, orders));
    }

    @Test
    void deletesALinkAndUndoRestoresIt() throws Exception
    {
        LinkObject link = link(customerId, id);
        data.addLink(link);
        ReportCommandBase command = DeleteTableLinkCommand.create(document, link);
        command.execute();
        // The container is empty after the delete, since this was the only link.
        assertFalse(data.getLinkContainer().iterator().hasNext());

        command.undo();
        assertEquals(customerId, data.findLink(link).getFromField());
        command.redo();
        // Redo deletes the link again, so findLink returns null.
        assertNull(data.findLink(link));
    }

    @Test
    void modifiesTheFieldsOfALinkAndUndoRestoresThem() throws Exception
    {
        LinkObject link = link(customerId, id);
        data.addLink(link);
        // The second link only supplies fields: the command changes the existing link object in
        // place, as the check on link below shows.
        ReportCommandBase command = ModifyTableLinkCommand.create(document, link, link(shipperId, id));
        command.execute();
        assertEquals(shipperId, link.getFromField());

        command.undo();
        assertEquals(customerId, link.getFromField());
    }
}
