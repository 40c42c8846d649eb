/*
 * Undoable report command that changes an existing table link's from and to fields, join type,
 * link operator and enforced type. create checks that the target is a LinkObject held by the
 * report's DataInterface, that the new descriptor is complete, and that its field types can be
 * linked. The constructor then snapshots both the new descriptor and the target's current state
 * into LinkInfoHolders. perform and undo find the target again through the DataInterface and copy
 * all five settings from the new or the old snapshot onto it, resolving the fields by name at that
 * moment.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.queryengine.DynamicGraphicObject;
import com.dranetor.reports.queryengine.LinkObject;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.CommandLog;
import com.dranetor.reports.reportdefinition.ReportCommandBase;

import org.apache.log4j.Logger;

public class ModifyTableLinkCommand extends ReportCommandBase {

    private static String commandName = "ModifyTableLinkCommand";
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    /**
     * Kept as an object reference and passed to findLink on each perform and undo; the link found
     * is edited in place.
     */
    private DynamicGraphicObject targetLink;
    // DynamicGraphicObject to hold old/new info
    private DynamicGraphicObject oldLinkInfo;
    private DynamicGraphicObject newLinkInfo;

    // This is the only static method to create the command
    
    /**
     * Creates a command that gives an existing link the fields, join type, link operator and enforced type of a new
     * link descriptor.
     * @param document ReportDocument
     * @param targetLink DynamicGraphicObject
     * @param newLinkDescriptor DynamicGraphicObject
     * @return ReportCommandBase, or null if the descriptor is incomplete or its fields cannot be linked
     * @throws InvalidArgumentException
     */
    public static ReportCommandBase create(ReportDocument document, DynamicGraphicObject targetLink, DynamicGraphicObject newLinkDescriptor)
            throws InvalidArgumentException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] argStrings = { "targetLink=" + targetLink, "newLinkDescriptor=" + newLinkDescriptor };
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName, null, true, document, argStrings);
        }

        // Only a LinkObject can be the target; other DynamicGraphicObject kinds, such as a
        // LinkInfoHolder, are refused.
        if (!(targetLink instanceof LinkObject)) {
            throw new InvalidArgumentException(DataInterfaceResources.getFactory(), "ModifyLinkError1");
        }

        ReportDefinition rd = (ReportDefinition) document.getContext();
        DataInterface DI = rd.getDataInterface();
        DynamicGraphicObject dgo = (DynamicGraphicObject) DI.findLink(targetLink);
        // Requires findLink to return this very instance, not merely an equal one.
        if (targetLink != dgo) {
            throw new InvalidArgumentException(DataInterfaceResources.getFactory(), "LinkNotExistError");
        }

        try {
            // An incomplete descriptor yields null rather than an exception, so callers must check
            // for a null command.
            if (newLinkDescriptor.getFromField() == null || newLinkDescriptor.getToField() == null
                    || newLinkDescriptor.getJoinType() == null || newLinkDescriptor.getLinkOperator() == null
                    || newLinkDescriptor.getEnforcedType() == null)
                return null;

            // The two field value types must pass DataInterface.canLink; otherwise no command is
            // made.
            boolean possible = DataInterface.canLink(newLinkDescriptor.getFromField().getValueType(), newLinkDescriptor.getToField().getValueType());

            if (possible == false) {
                return null;
            }
        } catch (NullPointerException e) {
                // A null descriptor shows up as a NullPointerException and is turned into an
                // IllegalArgumentException.
                throw new IllegalArgumentException();
            
        } catch (QueryEngineException e) {
            // Engine errors raised while reading the descriptor are reported as ModifyLinkError2.
            throw new InvalidArgumentException(DataInterfaceResources.getFactory(), "ModifyLinkError2");
        }

        ModifyTableLinkCommand cmd = new ModifyTableLinkCommand(document, targetLink, newLinkDescriptor);

        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName, cmd, false, document, null);
        }

        return cmd;
    }
    
    /**
     * Both snapshots are taken here, before perform runs, so oldLinkInfo holds the target's
     * settings from creation time, which undo restores.
     */
    private ModifyTableLinkCommand(ReportDocument document, DynamicGraphicObject targetLink, DynamicGraphicObject newLinkInfo) {
        super(document, commandName);
        this.targetLink = targetLink;
        ReportDefinition rd = (ReportDefinition) getModel();
        DataInterface DI = rd.getDataInterface();

        this.newLinkInfo = new LinkInfoHolder(newLinkInfo, DI);
        this.oldLinkInfo = new LinkInfoHolder(targetLink, DI);
    }

    protected void perform() throws CrystalException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }

        getDocument();
        ReportDefinition rd = (ReportDefinition) getModel();
        DataInterface DI = rd.getDataInterface();
        DynamicGraphicObject linkToModify = DI.findLink(targetLink);

        // The settings are applied one at a time to the live link, so if one setter throws, the
        // ones before it stay applied.
        linkToModify.setFromField(newLinkInfo.getFromField());
        linkToModify.setToField( newLinkInfo.getToField());
        linkToModify.setJoinType(newLinkInfo.getJoinType());
        linkToModify.setLinkOperator(newLinkInfo.getLinkOperator());
        linkToModify.setEnforcedType(newLinkInfo.getEnforcedType());
        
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

        getDocument();
        ReportDefinition rd = (ReportDefinition) getModel();
        DataInterface DI = rd.getDataInterface();
        DynamicGraphicObject linkToModify = DI.findLink(targetLink);

        // Restores the creation-time snapshot by resolving the old field names again, which
        // requires those fields to still exist in the DataInterface.
        linkToModify.setFromField(oldLinkInfo.getFromField());
        linkToModify.setToField( oldLinkInfo.getToField());
        linkToModify.setJoinType(oldLinkInfo.getJoinType());
        linkToModify.setLinkOperator(oldLinkInfo.getLinkOperator());
        linkToModify.setEnforcedType(oldLinkInfo.getEnforcedType());
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

   
}
