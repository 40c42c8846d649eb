package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * The SetAreaPropertiesCommand class controls modifications to report areas.<p>
 * 
 */
public class SetAreaPropertiesCommand extends ReportCommandBase 
{
    /**
     * The commandName is used to identify this type of command. It is used in log messages.
     */
    private static String commandName = "SetAreaPropertiesCommand"; //$NON-NLS-1$
    /**
     * The logger category is built from commandName, so renaming commandName also changes where
     * these messages are logged.
     */
    private static Logger log = Logger.getLogger( "com.dranetor.reports.reportdefinition.ReportCommand." + commandName ); //$NON-NLS-1$
    /**
     * The areaFormatter keeps the previous area format for undo.
     */
    private AreaFormatter areaFormatter;
    /**
     * The sectionAttributes holds the new section attributes.
     */
    private Collection sectionAttributes = null;

    /**
     * The areaIdentifier is used to identify the particular area that will change.
     */
    private AreaCode areaIdentifier;

    /**
     * The create method creates a new SetAreaPropertiesCommand and initializes the object.
     *
     * @param rpdoc              ReportDocument for the command. Non-null.
     * @param area                ReportArea to change
     * @param sectionAttributeMap  A collection of attributes to apply to the area's sections.
     * @return The new command.
     * @throws InvalidArgumentException
     *         if rpdoc, area, or the attributes are null, the attributes are empty, or the area is not in the report
     */
    public static Command create( ReportDocument rpdoc, ReportArea area, Collection sectionAttributeMap )
            throws InvalidArgumentException
    {
        // Entry is logged before the arguments are checked, so a rejected call still appears in
        // the log.
        if ( log.isEnabledFor( infoLevel ))
        {
            Object[] params = new Object[2];
            params[0] = "area=" + area; //$NON-NLS-1$
            params[1] = "sectionAttributes=" + CommandLog.collectionToString(sectionAttributeMap); //$NON-NLS-1$
            CommandLog.logEnterExitWithArgs( log, infoLevel, commandName, null, true, rpdoc, params );
        }


        // An empty collection is rejected just like a null one.
        if ( ( rpdoc == null ) ||
                ( area == null ) ||
                ( sectionAttributeMap == null ) ||
                ( sectionAttributeMap.size() == 0 ) )
            throw new InvalidArgumentException();

        // Validate the area.
        if ( rpdoc.getContext().getAreaOrder().indexOf( area.getReport() ) != -1 )
        {
            // Only the AreaCode is kept, not the ReportArea. The area is looked up again by code
            // every time the command uses it.
            AreaCode ac = area.getAreaCode();

            SetAreaPropertiesCommand  cmd = new SetAreaPropertiesCommand( rpdoc, ac, sectionAttributeMap );
            if ( log.isEnabledFor( infoLevel ))
            {
                CommandLog.logEnterExitWithArgs( log, infoLevel, commandName, cmd, false, rpdoc, null );
            }
            return cmd;
        }
        else
        {
            // An area that is not in this document gets the same message-less exception as a null
            // argument.
            throw new InvalidArgumentException();
        }
    }

    /**
     * The SetAreaPropertiesCommand constructor sets up the instance and initializes the variables.
     *
     * @param rpdoc              ReportDocument for the command. Non-null.
     * @param areaIdent          The area identifier.
     * @param sectionAttributeCollection        The new section attributes.
     */
    private SetAreaPropertiesCommand( ReportDocument rpdoc, AreaCode areaIdent, Collection sectionAttributeCollection )
    {
        super( rpdoc, commandName );
        this.areaIdentifier = areaIdent;
        this.sectionAttributes = sectionAttributeCollection;
    }

    /**
     * The clear method releases the area formatter and clears the command.
     */
    protected void dispose()
    {
        // areaFormatter stays null until execute runs, so clear must check for it before
        // disposing.
        if ( areaFormatter != null )
        {
            areaFormatter.dispose();
        }
        super.dispose();
    }

    /**
     * The getArea method returns the identified ReportArea.
     *
     * @return getArea  The requested ReportArea.
     * @throws ReportDefinitionException if the area cannot be found.
     */
    private ReportArea getArea()
            throws ReportDefinitionException
    {
        // The lookup by code runs at each call. If the area no longer exists in the context, the
        // command fails with ReportObjectError.
        ReportArea ra = getModel().getAreaByCode(areaIdentifier);
        if (ra == null)
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportObjectError" );
        return ra;
    }

    /**
     * The canUndo method returns true since the command supports undo.
     *
     * @return true if the command supports undo.
     */
    public boolean canUndo()
    {
        return true;
    }

    /**
     * The execute method saves the current area format for undo.
     *
     * @throws CrystalException if the area cannot be found.
     */
    protected void setup() throws CrystalException
    {
        if ( log.isEnabledFor( infoLevel ))
        {
            CommandLog.logSetup( log, infoLevel, commandName, this, true, this.getDocument() );
        }

        // The current format is saved before any redo changes it; undo restores from this
        // snapshot.
        areaFormatter = new AreaFormatter();
        areaFormatter.save( getArea().getAreaFormat() );

        if ( log.isEnabledFor( infoLevel ))
        {
            CommandLog.logSetup( log, infoLevel, commandName, this, false, this.getDocument() );
        }
    }

    /**
     * The redo method applies the section attributes to the area.
     *
     * @throws CrystalException if the area cannot be found or changed.
     */
    protected void perform() throws CrystalException
    {
        if ( log.isEnabledFor( infoLevel ))
        {
            CommandLog.logPerform( log, infoLevel, commandName, this, true, this.getDocument() );
        }

        // sectionAttributes is the collection given to create, held by reference. Later changes
        // the caller makes to it are seen by every redo.
        getModel().setSectionAttributes( getArea(), sectionAttributes );

        if ( log.isEnabledFor( infoLevel ))
        {
            CommandLog.logPerform( log, infoLevel, commandName, this, false, this.getDocument() );
        }
    }

    /**
     * The undo method applies the original area format to the area to undo the action.
     *
     * @throws CrystalException if the area cannot be found or changed.
     */
    protected void undo() throws CrystalException
    {
        if ( log.isEnabledFor( infoLevel ))
        {
            CommandLog.logUndo( log, infoLevel, commandName, this, true, this.getDocument() );
        }

        // This requires execute to have run first, because areaFormatter is created there.
        FormatResult oldValues = (FormatResult)areaFormatter.restore();
        getModel().restoreAreaFormat( getArea(), oldValues );

        // The layout is invalidated only after the old format has been restored to the area.
        getModel().notifyChanged();

        if ( log.isEnabledFor( infoLevel ))
        {
            CommandLog.logUndo( log, infoLevel, commandName, this, false, this.getDocument() );
        }
    }

}
