/*
 * Changes the options of one group as an undoable command: its group condition, whether its header
 * repeats, whether it is kept together, and its group number. The static create method checks the
 * arguments and the condition's formula before building the command, which records the group's
 * position among the model's group areas. setup captures the group's current values, perform
 * writes the new ones, and undo writes the captured ones back. Both perform and undo then have the
 * model rebuild its groups, fire a GROUP_OPTIONS change and mark the document modified. undo
 * depends on setup having run first, since the old values exist only after it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.GroupConditionType;
import com.dranetor.reports.common.memory.MemoryStream;

import org.apache.log4j.Logger;

public class ChangeGroupOptionsCommand extends ReportCommandBase
{
    /**
     * Used as the suffix of the logger name and as the command name passed to the base class and
     * to every CommandLog call.
     */
    private static String  commandName = "ChangeGroupOptionsCommand";

    private static Logger log = Logger.getLogger(
        "com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    /** The index of the group area in the model. */
    private int groupConditionIndex = -1;

    /**
     * Each old/new pair holds the value captured from the group in setup and the value requested
     * at creation; perform applies the new value of each pair and undo the old one.
     */
    private boolean      oldRepeatHeader;
    private boolean      repeatHeader;
    private boolean      oldKeepGroupTogether;
    private boolean      keepGroupTogether;
    private int          oldGroupIndex;
    private int          groupIndex;
    private GroupCondition newOptions;
    private GroupCondition oldOptions;

    /**
     * Create a ChangeGroupOptionsCommand.
     */
    public static ReportCommandBase create(
        ReportDocument document,
        ReportObjectModel groupOptions,
        boolean repeatHeader,
        boolean keepGroupTogether,
        int groupIndex )
        throws CommandException
    {
        // The guard keeps the argument strings from being built when info logging is off; the
        // entry log passes a null command and true, while the exit log below passes the new
        // command and false.
        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            Object[] args = new Object[]
                {
                    "groupOptions=" + groupOptions,
                    "repeatHeader=" + repeatHeader,
                    "keepGroupTogether=" + keepGroupTogether,
                    "groupIndex=" + groupIndex
                };
            CommandLog.logEnterExitWithArgs(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                null,
                true,
                document,
                args );
        }

        // A group options object without layout info can't be mapped to a group area index in the
        // constructor, so it is rejected here along with null arguments, using an exception with
        // no message key.
        if ( document == null
            || groupOptions == null
            || groupOptions.getLayoutInfo() == null )
        {
            throw new CommandException();
        }

        DataField2 groupConditionFormula = groupOptions.getFormat();
		// Fields evaluated at print time are refused as group conditions; the error message
		// carries the formula text.
		if ( groupConditionFormula.isPrintTimeField() )
		{
			throw new CommandException(
				ReportDefinitionResources.getFactory(),
				"InvalidGroupConditionField",
				groupConditionFormula.getFormulaForm() );
		}

        // require formula value type to be valid for the group section
        if ( !GroupConditionType.isApplicable(
                  groupOptions.getSectionCode(),
                  groupConditionFormula.getFormulaValueType() ) )
        {
			throw new CommandException(
				ReportDefinitionResources.getFactory(),
				"InvalidGroupCondition",
                groupConditionFormula.getFormulaForm() );
        }

        ChangeGroupOptionsCommand command =
            new ChangeGroupOptionsCommand(
                document,
                groupOptions,
                repeatHeader,
                keepGroupTogether,
                groupIndex );

        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logEnterExitWithArgs(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                command,
                false,
                document,
                null );
        }

        return command;
    }

    private ChangeGroupOptionsCommand(
        ReportDocument document,
        ReportObjectModel groupOptions,
        boolean repeatHeader,
        boolean keepGroupTogether,
        int groupIndex )
    {
        super(document, commandName);
        this.repeatHeader = repeatHeader;
        this.keepGroupTogether = keepGroupTogether;
        this.groupIndex = groupIndex;
        this.newOptions = new GroupCondition(groupOptions);
        // The target group is remembered by its index, not by reference; setup, perform and undo
        // all look it up again with getGroupArea, so the order of the model's group areas must be
        // the same at creation and at each of those calls.
        this.groupConditionIndex = getModel().indexOfGroupArea(
            (GroupArea)groupOptions.getLayoutInfo());
    }

    /* (non-Javadoc)
     * @see com.dranetor.reports.reportdefinition.ReportCommandBase#execute()
     */
    protected void setup() throws CrystalException
    {
        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logSetup(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                true,
                getDocument() );
        }

        GroupArea.Group group = (GroupArea.Group)getModel().getGroupArea(
            groupConditionIndex );

        // The current condition, flags and group number are captured here so undo can restore
        // exactly what the group held before perform ran.
        oldOptions = new GroupCondition(group.getGroupCondition());
        oldRepeatHeader = group.isRepeatGroupHeader();
        oldKeepGroupTogether = group.isKeepGroupTogether();
        oldGroupIndex = group.getGroupNumber();

        MemoryStream sink = new MemoryStream();
        new ArchiveWriter(
                sink,
                1792 );

        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logSetup(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                false,
                getDocument() );
        }
    }

    /* (non-Javadoc)
     * @see com.dranetor.reports.reportdefinition.ReportCommandBase#redo()
     */
    protected void perform() throws CrystalException
    {
        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logPerform(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                true,
                getDocument() );
        }

        ReportContext2 context = getModel();
        GroupArea.Group group = (GroupArea.Group)context.getGroupArea(
            groupConditionIndex );

        // Update group options
        GroupCondition condition = new GroupCondition(context);
        // The condition is built fresh against the current context and then given the stored
        // options, so the group receives a new condition object on every perform.
        condition.setOptions(newOptions);
        group.setGroupCondition(condition);
        group.setRepeatGroupHeader(repeatHeader);
        group.setKeepGroupTogether(keepGroupTogether);
        group.setGroupNumber(groupIndex);

        // All four settings are written before updateGroups runs, so the model rebuilds its groups
        // once from the complete new state, and only then are listeners told of the change.
        getModel().updateGroups();
		getDocument().fireChange(
			ChangeType.GROUP_OPTIONS, null );
        getDocument().setModified(true);

        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logPerform(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                false,
                getDocument() );
        }
    }

    /**
     * Returns true because every value undo needs is either captured in setup or fixed in the
     * constructor.
     */
    public boolean canUndo()
    {
        return true;
    }

    protected void undo() throws CrystalException
    {
        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logUndo(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                true,
                getDocument() );
        }

        ReportContext2 context = getModel();
        GroupArea.Group group = (GroupArea.Group)context.getGroupArea(
            groupConditionIndex );

        // Update group options
        GroupCondition condition = new GroupCondition(context);
        // Mirrors perform with the captured values, including the same rebuild, change event and
        // modified flag below.
        condition.setOptions(oldOptions);
        group.setGroupCondition(condition);
        group.setRepeatGroupHeader(oldRepeatHeader);
        group.setKeepGroupTogether(oldKeepGroupTogether);
        group.setGroupNumber(oldGroupIndex);

        getModel().updateGroups();
		getDocument().fireChange(
			ChangeType.GROUP_OPTIONS, null );
        getDocument().setModified(true);

        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logUndo(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                false,
                getDocument() );
        }
    }
}
