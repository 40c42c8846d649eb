package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.GroupConditionType;

import java.awt.Color;
import java.util.List;

import org.apache.log4j.Logger;

/** 
 * Inserts a new group and associated group header and footer. 
 */
public class InsertGroupAreaPairCommand extends ReportCommandBase
{
    private static String commandName = "InsertGroupAreaPairCommand";
    private static Logger log = Logger.getLogger(
                  "com.dranetor.reports.reportdefinition.ReportCommand." + commandName );
    
    private ReportObjectModel areaPair;
    private boolean repeatHeader;
    private boolean keepTogether;
    private boolean autoInsertNameField;
    private ReportCommandBase nameFieldCommand;
    private int groupIndex;
     
    public static Command create( ReportDocument doc, 
        DataField2 conditionField, 
        int position, 
        int groupCondition, 
        SortDirection direction, 
        boolean repeatHeader, 
        boolean keepGroupTogether,
        boolean autoInsertGroupNameField )
        throws InvalidArgumentException
    {
        if (log.isEnabledFor(infoLevel)) 
        { 
            Object args[] = new Object[7];
            args[0] = "conditionField=" + conditionField.getName();
            args[1] = "groupN=" + position;
            args[2] = "groupCondition_" + groupCondition;
            args[3] = "direction_" + direction;
            args[4] = "repeatHeader_" + repeatHeader;
            args[5] = "keepGroupTogether_" + keepGroupTogether;
            args[6] = "autoInsertGroupNameField" + autoInsertGroupNameField;
            CommandLog.logEnterExitWithArgs( log, infoLevel, commandName, null, true, doc, args );
        }

        // validation    			
        if (doc == null || direction == null)
        {
            throw new InvalidArgumentException();
        }
        // Valid positions are -1..groupCount. Both -1 and groupCount place the group after the
        // last one.
        if (position < -1 || position > doc.getContext().getGroupTotal())
        {
            throw new InvalidArgumentException(
                ReportDefinitionResources.getFactory(),
                "InvalidGroupIndexError",
                new Integer(position));
        }
        doc.getContext();
        // The grouping kind must suit the value type of the field being grouped on.
        if( !GroupConditionType.isApplicable(groupCondition, 
                        conditionField.getFormulaValueType() ) )
        {
            throw new InvalidArgumentException(
                ReportDefinitionResources.getFactory(),
                "InvalidGroupCondition");
        }

        InsertGroupAreaPairCommand command = new InsertGroupAreaPairCommand(doc, conditionField, position, groupCondition, direction, repeatHeader, keepGroupTogether, autoInsertGroupNameField);
        if (log.isEnabledFor(infoLevel)) 
        { 
            CommandLog.logEnterExitWithArgs( log, infoLevel, commandName, command, false, doc, null ); 
        }
        return command;
    }

    /**
     * @param doc ReportDocument - Document that the command will change
     * @param condition DataField2 field to group on
     * @param position int position which to insert group at
     * @param groupCondition int How to group
     * @param direction SortDirection Direction to group
     * @param repeatHeader boolean Whether to repeat group header
     * @param keepGroupTogether boolean Whether to keep group together.
     * @param autoInsertGroupNameField boolean - automatically add a GroupNameField to the header area
     */
    private InsertGroupAreaPairCommand( ReportDocument doc, 
        DataField2 condition, 
        int position, 
        int groupCondition, 
        SortDirection direction, 
        boolean repeatHeader, 
        boolean keepGroupTogether,
        boolean autoInsertGroupNameField )
    {
        super( doc, commandName ); 

        // The condition is wrapped in the AreaPair, which execute() and redo() both reuse.
        GroupCondition groupCond = new GroupCondition(  doc.getContext(), condition, groupCondition, direction );

        // Create the group areas
        GroupCondition areaPair = new GroupCondition( groupCond );
        this.areaPair = areaPair;

        this.groupIndex = position;
        this.repeatHeader = repeatHeader;
        this.keepTogether = keepGroupTogether;
        this.autoInsertNameField = autoInsertGroupNameField;
    }

    /**
     * Resolves the group index; -1 means after the last group.
     */
    protected void setup() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel)) 
        { 
            CommandLog.logSetup( log, infoLevel, commandName, this, true, getDocument() ); 
        }


        // If it's -1, it's at the end
        ReportContext2 model        = getModel();
        int            groupCounts  = model.getGroupAreas().size();
        // -1 becomes the current number of group areas, so execute() and redo() insert at the same
        // fixed index. For example, with 3 groups it becomes 3.
        groupIndex = (groupIndex == -1) ? groupCounts : groupIndex;

        if (log.isEnabledFor(infoLevel)) 
        { 
            CommandLog.logSetup( log, infoLevel, commandName, this, false, getDocument() ); 
        }
    }

    /**
     * Insert group into the model.
     */
    protected void perform() throws CrystalException
    {
        if (log.isEnabledFor(infoLevel)) 
        { 
            CommandLog.logPerform( log, infoLevel, commandName, this, true, getDocument() ); 
        }

        // Create and add the groups.
        ReportContext2 model = getModel();
        // First, create the group condition
        GroupCondition   groupCondition    = new GroupCondition( model );
        // A fresh GroupCondition is built on every execute and attached to the same stored area
        // pair.
        groupCondition.setOptions( areaPair );

        // The count before insertion is the new group's number. Its slot in the list is
        // groupIndex.
        int nGroup = model.getGroupTotal();

        GroupArea.Group group = new GroupArea.Group( nGroup, model );

        group.setGroupCondition( groupCondition );
        model.insertGroup( group, groupIndex, false );

        // set our group sections accordingly.
        List groupAreas = model.getGroupAreas();
        GroupArea[] groupsAsList = new GroupArea[groupAreas.size()];
        groupAreas.toArray( groupsAsList );

        // The group areas are read back after the insert and set again as an array that includes
        // the new group.
        model.setGroupAreas( groupsAsList );
        group.setRepeatGroupHeader( repeatHeader );
        group.setKeepGroupTogether( keepTogether );

        if (autoInsertNameField)
        {
            // create a GroupNameField
            ReportObjectFactory rof = model.getObjectFactory();

            // The name field is bound by section number to the new group's first section, its
            // header.
            GroupNameField groupNameField = rof.getSortFor(
                GroupKind.GROUP_SECTION,
                group.getSection(0).getGroupNumber());

            // put the field in the first section of the group
            FontInfo font = model.getDefaultFont(4);
            ReportSection groupHeader = group.getSection(0);
            font.ensureValid();

            TwipSize defaultField = FieldObject2.getDefaultFieldSize( model );        
            Bounds position2 = new Bounds(0,0, defaultField.cx, defaultField.cy);

            // Created only once. Later executions reuse the same command so that undo and redo act
            // on the same field.
            if(nameFieldCommand == null)
            {
                // create it and put it in the undo/redo queue
                nameFieldCommand =
                    InsertFieldObjectCommand.create(
                        getDocument(),
                        groupNameField,
                        font,
                        groupHeader,
                        position2,
                        false,
                        Color.BLACK);
            }
            nameFieldCommand.setup();  
            nameFieldCommand.execute();  
        }

        model.updateLayout();

        getDocument().setModified(true);
        

        if (log.isEnabledFor(infoLevel)) CommandLog.logPerform( log, infoLevel, commandName, this, false, getDocument() );
    }

    /**
     * Allow undo.
     */
    public boolean canUndo()
    {
        return true;
    }

    /**
     * Undo the grouping.
     * Remove the group header/footer that was added
     */
    protected void undo() throws CrystalException  
    {
        if (log.isEnabledFor(infoLevel)) CommandLog.logUndo( log, infoLevel, commandName, this, true, getDocument() );

        // we created a group field, we'll undo that group field here.
        if(nameFieldCommand != null)
        {
            // The name field is undone first, while the header section it was placed in still
            // exists.
            nameFieldCommand.undo();
        }

        ReportContext2 model = getModel();
        // The group removed is the one at the index setup fixed, where perform inserted it.
        int nGroup = groupIndex;
        GroupArea.Group group = model.getGroupDescriptor( nGroup );

        // remove the groups
        model.removeGroup( group );

        // Detaches the condition from the removed group.
        group.getGroupCondition().setGroup( null );

        getDocument().setModified(true);

        
        if (log.isEnabledFor(infoLevel)) CommandLog.logUndo( log, infoLevel, commandName, this, false, getDocument() );
    }

    /**
     * Redo the grouping.
     * Insert the group header/footer again
     */
    protected void redo() throws CrystalException  
    {
        if (log.isEnabledFor(infoLevel)) CommandLog.logRedo( log, infoLevel, commandName, this, true, getDocument() );

        // Create and add the groups.
        ReportContext2 model = getModel();
        // First, create the group condition
        GroupCondition   groupCondition    = new GroupCondition( model );
        groupCondition.setOptions( areaPair );

        int nGroup = model.getGroupTotal();

        GroupArea.Group group = new GroupArea.Group( nGroup, model );

        group.setGroupCondition( groupCondition );
        model.insertGroup( group, groupIndex, false );

        group.setRepeatGroupHeader( repeatHeader );
        group.setKeepGroupTogether( keepTogether );

        if (autoInsertNameField)
        {
            // nameFieldCommand was created by the first execute(), so redo reuses that field
            // command.
            nameFieldCommand.setup();  
            nameFieldCommand.redo();  
        }

        getDocument().setModified(true);

        if (log.isEnabledFor(infoLevel)) CommandLog.logRedo( log, infoLevel, commandName, this, false, getDocument() );
    }
}
