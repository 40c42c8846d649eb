package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.queryengine.DatabaseTable;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.Table;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.CommandLog;
import com.dranetor.reports.reportdefinition.ReportCommandBase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * This command removes a database table from the model.
 * It determines if the table removal is possible, i.e. no other objects
 * of the model may depend on the table. If the removal
 * is not possible a <code>ReportDefinitionException</code> is thrown.
 */
public class DeleteDatabaseTableCommand extends ReportCommandBase
{
    /**
     * The logger name is built from this field, so it must stay declared above log. The resulting
     * category is "...ReportCommand.DeleteDatabaseTableCommand".
     */
    private static String commandName = "DeleteDatabaseTableCommand";
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    private DatabaseTable table;

    /**
     * Factory for the command. It refuses a null table and checks deletability at creation,
     * against the model as it stands then. Any ReportDefinitionException from that check reaches
     * the caller as InvalidArgumentException, so a returned command has already passed the
     * dependency check.
     */
    public static ReportCommandBase create(ReportDocument reportDocument, DatabaseTable table) throws InvalidArgumentException
    {
        if (log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            // Built only when info logging is on, so the string concatenation costs nothing
            // otherwise.
            Object[] args = new Object[]
            {
                "table=" + table
            };

            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName,
                null, true, reportDocument, args);
        }

        // Checked after the entry log, so a null call is still logged with "table=null".
        if (table == null)
        {
            // TODO: throw an informative exception.
            throw new InvalidArgumentException();
        }

        ReportCommandBase command = new DeleteDatabaseTableCommand(reportDocument, table);
        try
        {
            ((DeleteDatabaseTableCommand)command).verifyDeletable();
        }
        catch (ReportDefinitionException e)
        {
            throw new InvalidArgumentException(e);
        }

        if (log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName,
                command, false, reportDocument , null);
        }

        return command;
    }

    /**
     * Determines if <code>this.table</code> is deletable, i.e. currently
     * unused in the model.
     */
    private void verifyDeletable() throws ReportDefinitionException
    {
        ReportDefinition model = (ReportDefinition)this.getModel();
        List references;
        try
        {
            references = model.getDataInterface().findTableReferences(this.table);
        }
        catch (QueryEngineException e)
        {
            throw new ReportDefinitionException(e);
        }
        // A null reference list is treated like a non-empty one: deletion is refused either way.
        if (references == null || references.size() > 0)
        {
            throw new ReportDefinitionException(DataInterfaceResources.getFactory(), "UnableToDeleteDatabaseTable");
        }
        else
        {
            try
            {
                List tds = table.getTableDefinitions();

                // create the report tables that correspond to the table definitions
                // and add them to the Set.
                ReportObjectFactory factory = model.getObjectFactory();
                Iterator it = tds.iterator();
                // Collects the Table objects built below. Null results from createTable are
                // skipped, so they never reach getDependentObjects.
                Set fields = new HashSet();
                while (it.hasNext())
                {
                    QueryTable td = (QueryTable)it.next();
                    Table t = factory.createTable(td, false);
                    if (t != null) fields.add(t);
                }

                // Fail if any objects depend on these tables
                if (model.filterSet(fields).size() > 0)
                {
                    throw new ReportDefinitionException(DataInterfaceResources.getFactory(), "UnableToDeleteDatabaseTable");
                }
            }
            catch (QueryEngineException e)
            {
                throw new ReportDefinitionException(e);
            }
        }
    }

    /**
     * Private constructor that sets the values of the member variables.
     */
    private DeleteDatabaseTableCommand(ReportDocument reportDocument, DatabaseTable table)
    {
        super(reportDocument, commandName);
        this.table = table;
    }

    /**
     * Determines if the perform of the receiver can be undone or not.
     */
    public boolean canUndo()
    {
        // Always true. redo adds back the table that execute removed, using the definition kept in
        // this.table.
        return true;
    }


    /**
     * Performs remove a table command. This is the real function of the command.
     */
    protected void perform() throws CrystalException
    {
        if (log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, commandName, this,
                true, this.getDocument());
        }

        // start modifying
        ReportDefinition reportDef = (ReportDefinition)this.getModel();
        // The table object stays in this.table after removal, and redo relies on it to re-add the
        // table.
        reportDef.getDataInterface().removeTable(this.table, true, true);

        if (log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, commandName, this,
                false, this.getDocument());
        }
    }


    /**
     * Adds the removed table back to the model.
     */
    protected void undo() throws CrystalException
    {
        if (log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, commandName, this,
                true, this.getDocument());
        }

        // start modifying
        ReportDefinition reportDef = (ReportDefinition)this.getModel();
        // Re-adds from the stored table's definition rather than from the DatabaseTable object
        // itself.
        reportDef.getDataInterface().addTable(this.table.getDefinition(), true, true);

        if (log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, commandName, this,
                false, this.getDocument());
        }
    }

}
