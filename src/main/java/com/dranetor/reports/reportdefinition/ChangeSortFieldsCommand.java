package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A command that sets the sort fields, for either the record sort or a
 * group sort.
 */
public class ChangeSortFieldsCommand extends ReportCommandBase
{
	/** the new list of sort field specifications. */
	private List              sortFields;

	/** the sort type (record or group sort) */
	private SortType          sortType;

	/** the previous list of sort fields. */
	private List              oldSortFields;
	/** the list of sort entries to use when redoing. */
	private List              newSortFields;

	private static String     commandName = "ChangeSortFieldsCommand";

	private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand."
									  + commandName);

	/**
	 * Convert a list of sort field specifications to sort field entries.
	 */
	private static List toSortEntries( List sortFields )
	{
		// Fields are stored by descriptor, not as live FieldDefinitions, so the saved list can be
		// resolved again against the model at redo or undo time. An empty list gives an empty
		// result, and order and directions are kept one to one.
		List sortEntries = new ArrayList();
		Iterator iter = sortFields.iterator();
		while ( iter.hasNext() )
		{
			SortFieldSpec fieldSpec = (SortFieldSpec)iter.next();
			FieldDescriptor descriptor = fieldSpec.field.getDescriptor();
			SortDirection direction = fieldSpec.sortDirection;
			sortEntries.add( new SortFieldEntry(descriptor, direction) );
		}
		return sortEntries;
	}


	/**
	 * Create the sort fields from a list of saved sort field entries.
	 */
	private static List toSortFields( ReportContext2 model, List sortEntries )
	{
		// Each saved descriptor is turned back into a field through the model's field factory. The
		// result has the same order and directions as the entries.
		ReportObjectFactory fieldFactory = model.getObjectFactory();
		List sortFields = new ArrayList();
		Iterator iter = sortEntries.iterator();
		while ( iter.hasNext() )
		{
			SortFieldEntry entry = (SortFieldEntry)iter.next();
			FieldDescriptor fieldDesc = entry.field;
			DataField2 field = fieldFactory.getFieldFor(
					fieldDesc );
			SortDirection direction = entry.sortDirection;
			sortFields.add( new SortFieldSpec(field, direction) );
		}
		return sortFields;
	}


	/**
	 * Is the list of sort fields valid to be set on the model?
	 * Every element must be a SortFieldSpec whose field belongs to the
	 * model's field factory.
	 * For a group sort the fields must be summary fields; otherwise they
	 * must be database or formula fields that are neither print-time
	 * nor running total fields.
	 */
	public static boolean isValidSortList( List sortFields, SortType sortType,
										   ReportContext2 model )
	{
		// An empty list passes this loop and returns true, so an empty sort list is accepted.
		Iterator iter = sortFields.iterator();
		while ( iter.hasNext() )
		{
			Object candidate = iter.next();
			if ( ! (candidate instanceof SortFieldSpec) )
				return false;
			SortFieldSpec sortField = (SortFieldSpec)candidate;

			DataField2 field = sortField.getField();
			if ( field == null )
				return false;
			// Identity comparison: a field is rejected unless it was made by this exact model's
			// factory.
			if ( field.getFieldDefinitions() != model.getObjectFactory() )
				return false;
			// Any sort type other than groupSort is checked by the record-sort rules.
			if ( sortType == SortType.groupSort )
			{
				if ( ! field.isSummary() )
					return false;
			}
			else // recordSort
			{
				boolean isValidRecordSortField =
					field.isDatabaseField() || field.isFormulaField();
				if ( ! isValidRecordSortField )
					return false;
				if ( field.isPrintTimeField() || field.isRunningTotalField() )
					return false;
			}
		}
		return true;
	}


	/**
	 * Create a ChangeSortFieldsCommand with the new list of sort fields
	 * and sort type (record sort or group sort), if they are valid.
	 */
	static ReportCommandBase createCommand( ReportDocument document,
									   	    List sortFields, SortType sortType )
		throws CommandException
	{
		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			Object[] dbg = new Object[2];
			dbg[0] = "newSortFields=" + CommandLog.collectionToString( sortFields );
			dbg[1] = "sortType="+sortType;
			CommandLog.logEnterExitWithArgs( log, ReportCommandBase.infoLevel, commandName, null, true, document, dbg );
		}

		// The sortFields list cannot be null, but it can be empty.
		// The document cannot be null.
		// SortType can be group sort or record sort.
		if ( document == null || sortFields == null || sortType == null )
			throw new CommandException();

		// Validation uses document.getContext(), the same model the command later reads and
		// changes.
		if ( ! isValidSortList(sortFields, sortType, document.getContext()) )
		{
			throw new CommandException(
				ReportDefinitionResources.getFactory(),
				"InvalidSortListError" );
		}

		ChangeSortFieldsCommand command =
			 								new ChangeSortFieldsCommand(
			 										document, sortFields, sortType);

		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
			CommandLog.logEnterExitWithArgs( log, ReportCommandBase.infoLevel, commandName, command, false, document, null );
		return command;
	}


	/**
	 * Construct a ChangeSortFieldsCommand with the correct state.
	 * the list of sort fields must be of valid type.
	 */
	private ChangeSortFieldsCommand( ReportDocument document, List sortFields,
									 SortType sortType )
	{
		super( document, commandName );
		// The caller's list is held by reference and is converted to entries only in execute.
		this.sortFields = sortFields;
		this.sortType = sortType;
	}


	/**
	 * Apply the new sort field list to the model.
	 */
	protected void perform() throws CrystalException
	{
		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			CommandLog.logPerform( log, ReportCommandBase.infoLevel, commandName, this, true, getDocument() );
		}

		ReportContext2 model = getModel();
		// newSortFields is set in execute and replaced in undo, so redo always applies the most
		// recently saved entries.
		List objectSortFields = toSortFields( model, newSortFields );
		if ( sortType == SortType.recordSort )
			model.setRecordSortFields( objectSortFields );
		else if ( sortType == SortType.groupSort )
			model.setGroupSortFields( objectSortFields );

		ReportDocument reportDocument = getDocument();
		if ( reportDocument != null )
		{
			reportDocument.setModified( true );
			reportDocument.fireChange( ChangeType.SORT_FIELDS, null );
		}

		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			CommandLog.logPerform( log, ReportCommandBase.infoLevel, commandName, this, false, getDocument() );
		}
	}


	public boolean canUndo()
	{
		return true;
	}


	/**
	 * Set the saved sort fields into the model.
	 */
	protected void undo() throws CrystalException
	{
		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			CommandLog.logUndo( log, ReportCommandBase.infoLevel, commandName, this, true, getDocument() );
		}

		ReportContext2 model = getModel();
		List oldObjectSortFields = toSortFields( model, oldSortFields );

		// Save the current sort fields for a later redo.
		List currentSortFieldValues;
		// The model's current list is saved as entries before it is replaced. A later redo
		// therefore restores what was present at undo time.
		if ( sortType == SortType.recordSort )
			currentSortFieldValues = getModel().getRecordSortFields();
		else		// groupSort
			currentSortFieldValues = getModel().getGroupSortFields();
		newSortFields = toSortEntries( currentSortFieldValues );

		if ( sortType == SortType.recordSort )
			model.setRecordSortFields( oldObjectSortFields );
		else if ( sortType == SortType.groupSort )
			model.setGroupSortFields( oldObjectSortFields );

		ReportDocument reportDocument = getDocument();
		if ( reportDocument != null )
		{
			reportDocument.setModified( true );
			reportDocument.fireChange( ChangeType.SORT_FIELDS, null );
		}

		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			CommandLog.logUndo( log, ReportCommandBase.infoLevel, commandName, this, false, getDocument() );
		}
	}


	/**
	 * Save the current and the new sort fields as sort field entries.
	 */
	protected void setup() throws CrystalException
	{
		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			CommandLog.logSetup( log, ReportCommandBase.infoLevel, commandName, this, true, getDocument() );
		}

		List oldObjectSortFieldValues;
		if ( sortType == SortType.recordSort )
			oldObjectSortFieldValues = getModel().getRecordSortFields();
		else		// groupSort
			oldObjectSortFieldValues = getModel().getGroupSortFields();
		// Both the prior and the requested lists are reduced to descriptors and directions here,
		// before any change is made.
		oldSortFields = toSortEntries( oldObjectSortFieldValues );
		newSortFields = toSortEntries( sortFields );

		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			CommandLog.logSetup( log, ReportCommandBase.infoLevel, commandName, this, false, getDocument() );
		}
	}


	/** static method to insert a new record sort field into an existing
	 *  sort field list. */
	public static ReportCommandBase insertSortField(ReportDocument document,
	                                               SortFieldSpec sortFieldSpec,
	                                               int addIndex)
		throws CrystalException
	{
		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			Object[] dbg =  {sortFieldSpec, "Add index: " + addIndex};
			CommandLog.logEnterExitWithArgs( log, ReportCommandBase.infoLevel, commandName, null, true, document, dbg );
		}

		// -1 means append; any other negative index is rejected.
		if ( document == null || addIndex < -1 || sortFieldSpec == null )
			throw new CommandException();

		List sortFields = document.getContext().getRecordSortFields();

		// check if addIndex is in range
		if ( addIndex > sortFields.size() )
			throw new CommandException();
		else if ( addIndex == -1  )
			sortFields.add( sortFieldSpec );
		else
			sortFields.add( addIndex, sortFieldSpec );

		return createCommand( document, sortFields, SortType.recordSort );
	}


	/** static method to remove a record sort field from an existing
	*  sort field list. */
	public static ReportCommandBase removeSortField(ReportDocument document,
										        int removeIndex)
	 											throws CrystalException
	{
		if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
		{
			Object[] dbg =  {"Remove index: " + removeIndex};
			CommandLog.logEnterExitWithArgs( log, ReportCommandBase.infoLevel, commandName, null, true, document, dbg );
		}

		if ( document == null || removeIndex < 0 )
			throw new CommandException();

		List sortFields = document.getContext().getRecordSortFields();

		// check if removeIndex is in range
		if ( removeIndex < sortFields.size() )
			sortFields.remove( removeIndex );
		else
			throw new CommandException();

		return createCommand( document, sortFields, SortType.recordSort );
	}


	/** static method to replace a record sort field in an existing
   * sort field list. */
	public static ReportCommandBase replaceSortField(ReportDocument document,
													 SortFieldSpec sortFieldSpec,
													 int replaceIndex)
													throws CrystalException
	{
		if ( document == null || replaceIndex < 0 || sortFieldSpec == null )
			throw new CommandException();

		List sortFields = document.getContext().getRecordSortFields();

		// check if replaceIndex is in range
		if ( replaceIndex < sortFields.size() )
			sortFields.set( replaceIndex, sortFieldSpec );
		else
			throw new CommandException();

		return createCommand( document, sortFields, SortType.recordSort );
	}


	/** static method to set the record sort fields after validating. */
	public static ReportCommandBase setRecordSortFields( ReportDocument document,
											  	   		List newSortFields )
		throws CrystalException
	{
		return createCommand( document, newSortFields, SortType.recordSort );
	}


	/**
	 * Static method to set the group sort fields after validating.
	 */
	public static ReportCommandBase setGroupSortFields(
									ReportDocument document,
									List newSortFields )
		throws CrystalException
	{
		return createCommand( document, newSortFields, SortType.groupSort );
	}


	/**
	 * An enum of the two kinds of sort fields.
	 */
	final static class SortType
	{
		/**
		 * Numeric codes used only by fromValue and toString to pick between the two instances.
		 */
		private final static int RECORD_SORT_VALUE = 0;
		private final static int GROUP_SORT_VALUE = 1;
		/** sort type record sort. */
		public static final SortType recordSort = new SortType(RECORD_SORT_VALUE);
		/** sort type group sort. */
		public static final SortType groupSort = new SortType(GROUP_SORT_VALUE);

		int value;

		private SortType( int value )
		{
			this.value = value;
		}

		/**
		 * An unknown value maps to groupSort instead of failing. For example, fromValue(7) returns
		 * groupSort.
		 */
		public static SortType fromValue(int value)
		{
			SortType result;
			switch (value)
			{
				case RECORD_SORT_VALUE:
					result = recordSort;
					break;
				case GROUP_SORT_VALUE:
					result = groupSort;
					break;
				default:
					result = SortType.groupSort;
					break;
			}
			return result;
		}


		/**
	 	 * Get a readable representation for this enum.
		 *
	 	 * @return The String value of this enum.
		 */
		public String toString()
		{
			switch ( value )
			{
				case RECORD_SORT_VALUE: return "recordSort";
				case GROUP_SORT_VALUE:  return "groupSort";
				// Only the two constants are ever constructed, so this branch is not reached
				// through them.
				default:                return "???";
			}
		}

	}


	/**
	 * Struct class to hold the FieldDescriptor and the sort direction
	 * of a sort field. The old and new sort fields are saved in the
	 * command in this format.
	 */
	private static class SortFieldEntry
	{
		/**
		 * Both fields are final; an entry never changes after it is saved.
		 */
		private final FieldDescriptor field;
		private final SortDirection sortDirection;

		SortFieldEntry( FieldDescriptor field, SortDirection sortDirection )
		{
			this.field = field;
			this.sortDirection = sortDirection;
		}
	}
}
