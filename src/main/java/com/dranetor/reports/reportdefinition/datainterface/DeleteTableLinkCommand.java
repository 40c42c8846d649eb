/*
 * Undoable report command that removes one table link from the report's DataInterface and restores
 * it on undo. create checks that the link is non-null and present, and the constructor snapshots
 * it into a LinkInfoHolder, which keeps field and table names rather than the link object. perform
 * passes that snapshot to findLink and removes the result. undo builds a new LinkObject from the
 * snapshot in the DataInterface's link container and adds it.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.queryengine.DynamicGraphicObject;
import com.dranetor.reports.queryengine.LinkContainer;
import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.CommandLog;
import com.dranetor.reports.reportdefinition.ReportCommandBase;

import org.apache.log4j.Logger;

public class DeleteTableLinkCommand extends ReportCommandBase {

    private static String commandName = "DeleteTableLinkCommand";
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
    /**
     * Name-based snapshot of the deleted link. It is the only record that perform and undo use, so
     * it remains usable after the LinkObject has been removed.
     */
    private LinkInfoHolder linkHolder;

    
    // constructor
    
    /**
     * Creates an undoable command to delete a DynamicGraphicObject (link) from the current report.
     * 
     * @param document <code>ReportDocument</code>
     * @param link <code>DynamicGraphicObject</code>
     * @return <code>ReportCommandBase</code>
     * @throws InvalidArgumentException
     */
    public static ReportCommandBase create(ReportDocument document, DynamicGraphicObject link) throws InvalidArgumentException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] argStrings = { "link=" + link };
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName, null, true, document, argStrings);
        }
        if (link == null)
            throw new InvalidArgumentException();

        ReportDefinition rd = (ReportDefinition) document.getContext();
        // Rejects a link that the DataInterface cannot find, so a command is created only for a
        // link present at that time.
        if (rd.getDataInterface().findLink(link) == null)
            throw new InvalidArgumentException(DataInterfaceResources.getFactory(), "LinkNotExistError");
        DeleteTableLinkCommand cmd = new DeleteTableLinkCommand(document, link);

        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName, cmd, false, document, null);
        }
        return cmd;

    }

    // private constructor

    private DeleteTableLinkCommand(ReportDocument document, DynamicGraphicObject link) {
        super(document, commandName);
        ReportDefinition rd = (ReportDefinition) document.getContext();
        // The snapshot is taken at creation, before any removal, so undo can rebuild the link
        // after its object has gone.
        linkHolder = new LinkInfoHolder(link, rd.getDataInterface());

    }

    protected void perform() throws CrystalException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }

        ReportDefinition rd = (ReportDefinition) getModel();
        DataInterface DI = rd.getDataInterface();
        try {
            // The lookup goes through the holder instead of a stored LinkObject; after an undo,
            // the link in the DataInterface is a newly built object, not the original.
            DynamicGraphicObject linkToRemove = DI.findLink(linkHolder);
            DI.removeLink(linkToRemove);
        } catch (QueryEngineException e) {
            // Engine errors are wrapped so that callers of the command see a
            // ReportDefinitionException.
            throw new ReportDefinitionException(e);
        }

        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }

    }

    public boolean canUndo() {
        return true;
    }

    protected void undo() throws CrystalException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }

        ReportDefinition rd = (ReportDefinition) getModel();

        DataInterface DI = rd.getDataInterface();

        LinkObject linkToRestore = null;
        try {
            // Fields are resolved by name at this point, so the restored link refers to the
            // DataInterface's current field objects.
            linkToRestore = linkHolder.toLink((LinkContainer) DI.getLinkContainer());
            DI.addLink(linkToRestore);
        } catch (DataInterfaceException e) {
            throw new ReportDefinitionException(e);
        }

        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

}
