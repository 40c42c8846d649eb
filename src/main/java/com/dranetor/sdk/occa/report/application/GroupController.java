package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.BooleanCondition;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.DateCondition;
import com.dranetor.sdk.occa.report.data.DateGroupOptions;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.FilterType;
import com.dranetor.sdk.occa.report.data.Filters;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.GroupOptions;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IBooleanGroupOptions;
import com.dranetor.sdk.occa.report.data.IDateGroupOptions;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IGroupOptions;
import com.dranetor.sdk.occa.report.data.IHierarchicalOptions;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.ISpecifiedGroupOptions;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKGroupException;

import java.util.Locale;

/**
 * Manipulates the groups of a report's data definition.
 */
public class GroupController
{

	private DataDefController dataDefController = null;

	private Locale locale = null;

	private GroupSortController groupSortController = null;
	
	private static final int DEFAULT_LIMIT = 1440;
	

	/**
	 * The constructor for <i>GroupController</i>.
	 * 
	 * @param dataDefController
	 *            The controller that manages the data definitions for a report.
	 */
	GroupController(DataDefController dataDefController)
	{
		this.dataDefController = dataDefController;
		// The sort controller and locale are read once here, so this instance keeps using them
		// even if dataDefController later returns different ones.
		this.groupSortController = dataDefController.getGroupSortController();
		// Every error message raised by this class is localized with this locale.
		this.locale = this.dataDefController.for_();
	}

	/**
	 * Add a group.
	 * 
	 * @param index
	 *            index of the new group.
	 * @param specification
	 *            IGroup representing the new group.
	 * @return The index of the added group.
	 * @throws ReportSDKException
	 *             if the group is not valid.
	 * @throws NullPointerException
	 *             if a required parameter is not set.
	 */
	public int add(int index, IGroup specification) throws ReportSDKException
	{
		this.dataDefController.try_();

		// A null specification fails with NullPointerException, not a ReportSDKException, and
		// before any validation runs.
		if (specification == null)
		{
			throw new NullPointerException();
		}

		// Verify the IGroup spec is valid.
		validateGroup(specification);

		// validateGroup may already have replaced the options of the caller's specification, and
		// the adjusted specification is what gets inserted.
		return insertGroup(index, specification);
	}

	/**
	 * Internal method to add group.
	 * 
	 * @param index
	 *            index at which to add the group.
	 * @param specification
	 *            <i>IGroup</i> that describes the group to add.
	 * @return The index of the inserted group.
	 * @throws ReportSDKException
	 */
	private int insertGroup(int index, IGroup specification) throws ReportSDKException
	{
		// The group's command and its sort's make one undo step.
		return this.dataDefController.inOneUndoStep(() -> insertGroupAndSort(index, specification));
	}

	private int insertGroupAndSort(int index, IGroup specification) throws ReportSDKException
	{
		
		ReportDefController reportDefinition = dataDefController.x(); // Ptr to model
		int groupIndex = 0;
		// Which path inserts the group depends on reportDefinition.B(). Both paths must yield the
		// group's final index, because the group sort below is placed at that index.
		if (!reportDefinition.B())
		{
			groupIndex = reportDefinition.a(index, specification);
		}
		else
		{
			// insert group
			InsertGroupCommand command = new InsertGroupCommand();
			command.setController(this.dataDefController);
			command.a(index, specification);
			this.dataDefController.a(command, false);
			groupIndex = command.b(); // read back group index
			
		}
		IField groupConditionField = specification.getConditionField();

		// Insert sort column for the group condition field if it can be sorted on
		if (this.groupSortController.canSortOn(groupConditionField))
		{
			// The group sort reuses the direction of an existing record sort on the same field. It
			// falls back to ascending when there is no such sort.
			ISort sort = dataDefController.getRecordSortController().findSort(groupConditionField);
			SortDirection direction = SortDirection.ascendingOrder; // default
			if (sort != null)
			{
				direction = sort.getDirection();
			}

			// The sort is added at groupIndex so that it lines up with the group just inserted.
			this.groupSortController.addSortOn(groupIndex, groupConditionField, direction, false);
		}

		return groupIndex;
	}

	/**
	 * Add a copy of a group without validating it.
	 * 
	 * @param index
	 *            The location in which the group will be added.
	 * @param group
	 *            <i>IGroup</i> to add.
	 * @return Index of inserted group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	int addGroupCopy(int index, IGroup group) throws ReportSDKException
	{

		// Unlike add, a null group here raises IllegalArgumentException.
		if (group == null)
		{
			throw new IllegalArgumentException();
		}

		// First step: clone the group we're inserting
		IClone cloneMe = (IClone)group;

		// Second step: copy the clone
		IGroup g2 = (IGroup) cloneMe.clone(true);

		// Third step: insert the copied IGroup into the document
		// Handle special case, if the group being added references a condition
		// field, we must resolve that field
		IField fld1 = g2.getConditionField();
		// A copy with no condition field is inserted as is. Otherwise the clone's field is swapped
		// for the field returned by int__2. When none is returned, an exception is raised and
		// nothing is inserted.
		if (fld1 != null)
		{
			// Resolve the condition field against the fields of the report
			IField fld2 = this.dataDefController.int__2(fld1);

			// Did we find a substitute field?
			if (fld2 == null)
			{
				ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
						"Error_GroupConditionFieldNotFound", this.locale));
			}	
			else
			{				
				g2.setConditionField(fld2);	
			}
		}

		// Insert the group into the document.
		int newIndex = insertIntoGroups(this.dataDefController.Z.getGroups(), index, g2);

		// This path inserts straight into the group collection. Unlike insertGroup, it creates no
		// undo command and adds no group sort.
		return newIndex;
	}

	/**
	 * Internal method to add a group to the groups collection.
	 * 
	 * @param head
	 *            The group collection.
	 * @param index
	 *            Index at which to add the new group. If < 0 or > size(), the group is added at the end.
	 * @param g2
	 *            <i>IGroup</i> representing the group to add.
	 * @return The index of the added group.
	 */
	private int insertIntoGroups(Groups head, int index, IGroup g2)
	{
		int size = head.size();

		// Any index outside 0..size appends. With 3 groups, an index of 7 or -1 inserts at 3, and
		// an index of 3 also appends.
		if (index < 0 || index > size)
		{
			index = size;
		}
		
		// Insert into collection
		head.add(index, g2);
		
		// After every insertion the sort collection is rebuilt and the group indexes are adjusted,
		// so stored positions follow the new order. relocateGroup relies on this too. The cast
		// requires the data definition to be a DataDefinition.
		DataDefinition eViewNonRuntime = (DataDefinition) this.dataDefController.getDataDefinition();
		eViewNonRuntime.rebuildSortCollection();
		eViewNonRuntime.adjustGroupIndex();
		return index;
	}

	/**
	 * Get whether the field pass in can be grouped.
	 * 
	 * @param field
	 *            <i>IField</i> representing the field to test.
	 * @return <i>true</i> if the <i>field</i> can be grouped, <i>false</i> if not.
	 */
	public boolean canGroupOn(IField field)
	{
		return FieldHelper.canGroupOn(field);
	}

	/**
	 * Helper to ensure that a group exists. If the group is not found, this method throws a report exception.
	 * 
	 * @param index
	 *            Index of the group to find.
	 * @throws ReportSDKException
	 *             if the group cannot be found.
	 */
	private void checkGroupExists(int index) throws ReportSDKException
	{
		IGroup group = null;
		// A negative index skips the lookup and is reported as group not found.
		if (index > -1)
		{
			group = this.dataDefController.getDataDefinition().getGroups().getGroup(index);
		}

		if (group == null)
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213308, SDKResourceManager
					.getString("Error_GroupNotFound", this.locale));
		}
	}

	/**
	 * Verifies that the group is valid.
	 * 
	 * <p>
	 * Validates the IGroup props for correctness.
	 * <p>
	 * If the ConditionField is date/time/datetime type, the DateGroupOptions.DateCondition must be compatible with the
	 * field type. If the options are not DateGroupOptions and the condition field being grouped on is one of the three
	 * above types, the groupOptions will be converted to a DateGroupOptions.
	 * <li>Date fields accept the date based conditions only.</li>
	 * <li>Time fields accept the time based conditions only.</li>
	 * <li>DateTime fields accept both.</li>
	 * </p>
	 * <p>
	 * If the ConditionField is not date/time/dateTime, IDateGroupOptions and IBooleanGroupOptions will be converted
	 * to an IGroupOptions.
	 * 
	 * @param g2
	 *            <i>IGroup</i> representing the group to validate.
	 * @throws ReportSDKException
	 *             if the group is not valid.
	 */
	private void validateGroup(IGroup g2) throws ReportSDKException
	{

		// First, check to see if a condition field has been defined.
		IField conditionField = g2.getConditionField();
		// This check must stay first, because the steps below call methods on conditionField.
		if (conditionField == null)
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
					"Error_NoConditionField", this.locale));
		}

		if (!canGroupOn(conditionField))
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
					"Error_InvalidGroupConditionField", this.locale));
		}

		// Next, make sure that the IGroupOptions object is not null
		IGroupOptions opt = g2.getOptions();
		// opt is used unconditionally below, so a group without options is rejected here.
		if (opt == null)
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString("Error_NullGroupOptions",
					this.locale));
		}

		// Next, if the group has hierarchical specifications, ensure that the spec
		// makes sense.
		IHierarchicalOptions hierarchicalOptions = opt.getHierarchicalOptions();
		if (hierarchicalOptions != null)
		{
			// The indent must lie in 0..5760 inclusive. 0 and 5760 pass, while -1 and 5761 fail.
			if (hierarchicalOptions.getGroupIndent() < 0 || hierarchicalOptions.getGroupIndent() > 5760)
			{
				ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
						"Error_InvalidGroupIndentation", this.locale));
			}

			IField parentField = hierarchicalOptions.getParentIDField();
			// A hierarchical group needs a parent ID field whose value type is compatible with the
			// condition field's type. A missing parent field fails the same way as an incompatible
			// one.
			if (parentField == null || !FieldHelper.isValueTypeCompatible(parentField.getType(), conditionField.getType()) )
			{
				ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
						"Error_InvalidHierarchicalGroupParentField", this.locale));
			}
		}

		if (opt instanceof ISpecifiedGroupOptions)
		{
			// Can't be NULL and cannot be empty.
			Filters specifiedValueFilters = ((ISpecifiedGroupOptions) opt).getSpecifiedValueFilters();
			if (specifiedValueFilters == null || specifiedValueFilters.size() == 0)
			{
				ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
						"Error_NoSpecifiedGroupNamedGroup", this.locale));
			}
		}

		// If the group is over a date/time/datetime field and date options have been set,
		// ensure that the date condition is valid. Otherwise create date options.
		FieldValueType gConditionFieldType = conditionField.getType();
		if (FieldHelper.isDateTimeType(gConditionFieldType))
		{
			// Options of any other kind are replaced, not rejected. Only the condition formulas
			// and hierarchical options carry over. Anything else on the old options, such as the
			// specified-value filters checked above, is dropped.
			if (!(opt instanceof IDateGroupOptions))
			{
				DateGroupOptions dOpt = new DateGroupOptions();

				// If conditionField is a time type, set the default date condition to hour
				if (gConditionFieldType == FieldValueType.timeField)
				{
					// Date and dateTime fields keep whatever date condition a new DateGroupOptions
					// starts with.
					dOpt.setDateCondition(DateCondition.hour);
				}

				// Carry over the condition formulas and hierarchical options.
				dOpt.setConditionFormulas(opt.getConditionFormulas());
				dOpt.setHierarchicalOptions(opt.getHierarchicalOptions());

				// Replace the group's options.
				g2.setOptions(dOpt);
			}
			else
			{
				// The condition must match the field type, using DateCondition.value(). Date
				// fields take 0 to 7, time fields take 8 to 11, and dateTime fields take either
				// range.
				DateCondition dateCondition = ((IDateGroupOptions) opt).getDateCondition();
				if ((gConditionFieldType == FieldValueType.dateField && !isDateOnlyCondition(dateCondition))
						|| (gConditionFieldType == FieldValueType.dateTimeField && !isValidDateCondition(dateCondition))
						|| (gConditionFieldType == FieldValueType.timeField && !isTimeCondition(dateCondition)))

				{
					ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
							"Error_InvalidDateGroupOptionsDateCondition", this.locale));
				}
			}
		}
		else
		{
			// If the field is not a DATE, TIME or DATETIME type and the
			// options are date or boolean options, use the default options.
			if (opt instanceof IDateGroupOptions || opt instanceof IBooleanGroupOptions)
			{
				// On a non-date field, other option types such as specified options are left
				// untouched. Only date and boolean options are swapped for plain GroupOptions.
				IGroupOptions go = new GroupOptions();
				// Carry over the condition formulas and hierarchical options.
				go.setConditionFormulas(opt.getConditionFormulas());
				go.setHierarchicalOptions(opt.getHierarchicalOptions());

				// Replace the group's options.
				g2.setOptions(go);
			}
		}

	}

	/**
	 * Return whether the date condition is valid for a date time field.
	 * 
	 * @param dc
	 *            The date condition.
	 * @return <i>true</i> if date condition is valid for a date time field. <i>false</i> if not valid.
	 */
	private boolean isValidDateCondition(DateCondition dc)
	{
		// Date based conditions have the values 0 to 7.
		if (dc.value() == 7 || dc.value() == 6 || dc.value() == 5
				|| dc.value() == 4 || dc.value() == 3 || dc.value() == 2
				|| dc.value() == 1 || dc.value() == 0)
		{
			return true;
		}

		// Time based conditions have the values 8 to 11.
		if (dc.value() == 11 || dc.value() == 10 || dc.value() == 9
				|| dc.value() == 8)
		{
			return true;
		}

		// Any value outside 0 to 11 is rejected.
		return false;
	}

	/**
	 * Return whether the date condition is valid for a date only field.
	 * 
	 * @param dc
	 *            The date condition.
	 * @return <i>true</i> if date condition is valid for a date only field. <i>false</i> if not valid.
	 */
	private boolean isDateOnlyCondition(DateCondition dc)
	{
		// Date based conditions have the values 0 to 7.
		if (dc.value() == 7 || dc.value() == 6 || dc.value() == 5
				|| dc.value() == 4 || dc.value() == 3 || dc.value() == 2
				|| dc.value() == 1 || dc.value() == 0)
		{
			return true;
		}

		// Values 8 to 11, and anything else outside 0 to 7, are rejected.
		return false;
	}

	/**
	 * Return whether the date condition is valid for a time field.
	 * 
	 * @param dc
	 *            The date condition.
	 * @return <i>true</i> if date condition is valid for a time field. <i>false</i> if not valid.
	 */
	private boolean isTimeCondition(DateCondition dc)
	{
		// Time based conditions have the values 8 to 11.
		if (dc.value() == 11 || dc.value() == 10 || dc.value() == 9
				|| dc.value() == 8)
		{
			return true;
		}

		// Everything outside 8 to 11, including the date range 0 to 7, is rejected.
		return false;
	}

	/**
	 * Convert a <i>IField</i> object to its index in the group collection.
	 * <p>
	 * The conversion uses the <i>FormulaForm</i> property of the field.
	 * 
	 * @param searchCol
	 *            Index of the group at which to begin the search.
	 * @param fld
	 *            <i>IField</i> representing the field to test.
	 * @return <i>index</i> of the <i>IField</i> in the <i>Group</i> collection, or -1 if the <i>field</i> does not
	 *         exist in the <i>Group</i> collection.
	 */
	int indexOfField(int searchCol, IField fld)
	{
        // A null field counts as not found rather than raising an error.
        if ( fld == null)
        {
            return -1;
        }
       
        String form = fld.getFormulaForm();
        return indexOfFormula(searchCol, form);
	}

	/**
	 * Finds the index of a <i>FormulaForm</i> in all groups.
	 * 
	 * @param searchCol
	 *            Index of the group at which to begin the search.
	 * @param formulaForm
	 *            The formula string to compare by.
	 * @return Index of found group, or -1 if not found.
	 */
	int indexOfFormula(int searchCol, String formulaForm)
	{

		// A null or empty formula form matches no group.
		if (formulaForm == null || formulaForm.length() == 0)
		{
			return -1;
		}

		int index = -1;
		Groups groups = this.dataDefController.Z.getGroups();
		int i = 0;
		int limit = groups.size();

		// The search starts at searchCol and returns the first match at or after it, comparing
		// without regard to case. Every group from searchCol on must have a condition field.
		for (i = searchCol; i < limit; i++)
		{
			if (formulaForm.equalsIgnoreCase(groups.getGroup(i).getConditionField().getFormulaForm()))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Find a specific group in the ReportDefinition.
	 * 
	 * @param conditionField
	 *            <i>IField</i> that represents the group condition field.
	 * @return <i>IGroup</i> that represents the group, or <i>null</i> if the group could not be found.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public IGroup findGroup(IField conditionField) throws ReportSDKException
	{
		// Unlike indexOfField, this public entry rejects a null field with NullPointerException.
		if (conditionField == null)
		{
			throw new NullPointerException();
		}

		int col = indexOfField(0, conditionField);
		// A field that no group uses returns null instead of throwing.
		if (col < 0)
		{
			return null;
		}

		return getGroupAt(col);
	}

	/**
	 * Return the <code>IGroup</code> at the given index.
	 * 
	 * No validation is performed on the index.
	 * 
	 * @param index
	 *            The index of the group to retrieve.
	 * @return Reference to live group object.
	 */
	IGroup getGroupAt(int index)
	{
		return this.dataDefController.Z.getGroups().getGroup(index);
	}

	/**
	 * Get index of group from collection.
	 * 
	 * @param searchGroup
	 *            The search key.
	 * @return Index of <code>SearchGroup</code> in the collection.
	 * @throws ReportSDKException
	 *             if group is not found.
	 */
	private int indexOfGroup(IGroup searchGroup) throws ReportSDKException
	{

		int index = -1;

		// Find the index of searchGroup
		index = this.dataDefController.getDataDefinition().getGroups().findIndexOf(searchGroup);

		// A group that is not in the collection is reported as an error, so callers get an
		// exception instead of -1.
		if (index < 0)
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
					"Error_GroupNotFound", this.locale));
		}
		return index;
	}

	/**
	 * Modify the passed-in group.
	 * 
	 * @param index
	 *            The index of the group to be modified.
	 * @param group
	 *            The modified IGroup.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public void modify(int index, IGroup group) throws ReportSDKException
	{	
		this.dataDefController.a();
		this.checkGroupExists(index);
		this.dataDefController.inOneUndoStep(() -> { modifyGroup(index, group); return null; });
	}

	/**
	 * Modify the passed-in group.
	 * 
	 * @param pViewGroup
	 *            The group to modify.
	 * @param pCurGroup
	 *            The new group props.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public void modify(IGroup pViewGroup, IGroup pCurGroup) throws ReportSDKException
	{	
		this.dataDefController.a();
		int index = indexOfGroup(pViewGroup);

		if (index > -1)
		{
			this.dataDefController.inOneUndoStep(() -> { modifyGroup(index, pCurGroup); return null; });
		}
	}

	/**
	 * Modify a group.
	 * <p>
	 * The group cannot change location. Nothing is done if the new group has the same content as the current one.
	 * 
	 * @param index
	 *            Index of the group to modify.
	 * @param specification
	 *            <i>IGroup</i> representing the new group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	private void modifyGroup(int index, IGroup specification) throws ReportSDKException

	{

		// Find the group being modified
		// Protect against bad input
		IGroup group = getGroupAt(index);
		if (group == null)
		{
			throw new IllegalArgumentException();
		}
		else if (CloneUtil.hasContent(group, specification))
		{
			// Equal content returns before validation and before any undo command is created.
			return;
		}

		// Verify the new group is valid.
		validateGroup(specification);
		
		// Validation must run before this call because it may replace the specification's options,
		// and the replaced options are what get applied and recorded.
		this.dataDefController.a(group, specification);

		// The command changes the group in place, so its old condition field is read first.
		IField oldConditionField = group.getConditionField();

		// Create an undo
	    ModifyGroupCommand command = new ModifyGroupCommand(); 
	    command.setController(this.dataDefController); 
	    command.for__2(index, specification);
	    this.dataDefController.a(command,false); 

		// A group sort on the old condition field is reset onto the new one, which a new group
		// would be sorted on.
		if (this.groupSortController.indexOfSortField(index, oldConditionField) == index
				&& this.groupSortController.indexOfSortField(index, group.getConditionField()) != index)
		{
			this.groupSortController.resetSort(index);
		}
	 	
	}

	/**
	 * Replace the specified group with the specified new group.
	 * 
	 * @param index
	 *            Index of the group to be replaced.
	 * @param newGroup
	 *            IGroup representing the new group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	void replaceGroup(int index, IGroup newGroup) throws ReportSDKException
	{

		// Get the collection of groups
		Groups groups = this.dataDefController.Z.getGroups();

		// Bounds check
		if (index < 0 || index >= groups.size())
		{
			// Unlike insertIntoGroups, an out-of-range index is rejected here instead of clamped.
			throw new IllegalArgumentException();
		}

		// Pick up the group that we are going to be replacing
		IGroup replaceMe = (IGroup) groups.get(index);

		ReportDefController rdxEngineAPI = this.dataDefController.x();

		// prepare for an undo
		if (!rdxEngineAPI.B()) // add undo entry?
		{
			// if__18 receives replaceMe before copyTo overwrites it, so it sees the old content.
			rdxEngineAPI.if__18(replaceMe, newGroup);
		}

		// Copy the new one over the old
		newGroup.copyTo(replaceMe, true);

		// Ensure that the Conditionfield in newGroup matches the field
		// in the dict
		IField fReplace = replaceMe.getConditionField();

		// Resolve the condition field against the fields of the report
		IField fNew = this.dataDefController.int__2(fReplace);
		// replaceMe keeps its identity and only its content changes. If the field cannot be
		// resolved, the exception is raised after copyTo, so replaceMe already holds the copied
		// content.
		if (fNew == null)
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
					"Error_GroupConditionFieldNotFound", this.locale));
		}

		replaceMe.setConditionField(fNew);
	}

	/**
	 * Move a group in the <i>Groups</i> collection. The movement is based on index location.
	 * 
	 * @param group The <i>IGroup</i> to move.
	 * @param newIndex New insertion location for the group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public void move(IGroup group, int newIndex) throws ReportSDKException 
	{	
		    this.dataDefController.a();		
			int index = indexOfGroup(group);
			if (index > -1)
			{
				this.moveGroup(index, newIndex);
			}	
	}
	
	/**
	 * Move a group in the <i>Groups</i> collection.
	 * <p>
	 * The movement is based on index location.
	 * 
	 * @param index
	 *            Index of the group to be moved  
	 * @param newIndex
	 *            New location of the group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public void move(int index, int newIndex) throws ReportSDKException
	{		
	    this.dataDefController.a();		
		checkGroupExists(index);
		moveGroup(index, newIndex);			
	}

	/**
	 * Internal method to move a group from its current location to new location
	 * and update the sort engine.
	 * 
	 * @param currentIndex Index of the group to be moved  
	 * @param newIndex New location of the group.
	 * @throws ReportSDKException
	 */
	private void moveGroup(int currentIndex, int newIndex) throws ReportSDKException
	{
		// Moves made through the public methods always update the sort engine.
		this.dataDefController.inOneUndoStep(() -> { moveGroupInternal(currentIndex, newIndex, true); return null; });
	}

	/**
	 * Internal method to move a group from its current location to new location
	 * specified along with an option to update the sort engine.
	 * 
	 * @param currentIndex Index of the group to be moved  
	 * @param newIndex New location of the group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	private void moveGroupInternal(int currentIndex, int newIndex, boolean updateSortEngine) throws ReportSDKException
	{

		// Get our internal object and verify state
		ReportDefController rdxEngineAPI = this.dataDefController.x();

		// Get the number of groups
		int invalid = this.dataDefController.Z.getGroups().size();

		// Bounds check with default maneuvers
		if (newIndex < 0 || newIndex >= invalid)
		{
			// Any newIndex outside the range moves the group to the end. With 4 groups, a newIndex
			// of 9 or -1 becomes 3, and the sort engine receives this clamped value.
			newIndex = invalid - 1;
		}

		// See if the indices are the same
		if (currentIndex == newIndex)
		{
			// A move onto the same index, including one clamped to it, records nothing and leaves
			// the sort engine untouched.
			return;
		}

		// Add undo entry
		if (!rdxEngineAPI.B())
		{
			rdxEngineAPI.a(currentIndex, newIndex);
		}
		else
		{
			// move group
			ReorderGroupCommand command = new ReorderGroupCommand();
			command.setController(this.dataDefController);
			command.if__3(currentIndex, newIndex);
			this.dataDefController.a(command, false);
		}

		//  Check if we need to update the sort engine
		//  and if so do it.
		if (updateSortEngine)
		{
			// Do the move in the sort engine
			this.groupSortController.moveSort(currentIndex, newIndex);
		}


	}

	/**
	 * Move a group from the old index to a new index.
	 * 
	 * @param currentIndex
	 *            Index of the group to be moved.
	 * @param insertHere
	 *            New location index of the group.
	 * @return New location index of the group.
	 */
	int relocateGroup(int currentIndex, int insertHere)
	{

		// Get the collection
		Groups groups = this.dataDefController.Z.getGroups();

		// Pull it out
		IGroup embedded = (IGroup) groups.get(currentIndex);
		// Delete whatever was at the old location
		groups.remove(currentIndex);
		
		// use insertIntoGroups so the group and sort indexes are rebuilt
		insertHere = insertIntoGroups(groups, insertHere, embedded);
	

		// insertHere is a position in the list after the group has been removed. Moving index 0 to
		// 2 in [A, B, C, D] gives [B, C, A, D]. An insertHere outside 0..size appends, and the
		// clamped index is returned.
		return insertHere;

	}

	/**
	 * Remove a group by index.
	 * 
	 * @param index
	 *            The index of the grup to remove.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public void remove(int index) throws ReportSDKException
	{
		this.dataDefController.a();
		// check if the index valid
		checkGroupExists(index);		
		// remove group
		this.dataDefController.inOneUndoStep(() -> { removeGroupAt(index); return null; });
		
	}

	/**
	 * Remove specific group.
	 * 
	 * @param groupToRemove
	 *            IGroup to remove.
	 * @throws ReportSDKException
	 *             if the group is not found.
	 */
	public void remove(IGroup groupToRemove) throws ReportSDKException
	{
		this.dataDefController.a();
		int index = indexOfGroup(groupToRemove);
		if (index > -1)
		{
			// remove group
			this.dataDefController.inOneUndoStep(() -> { removeGroupAt(index); return null; });
		}
		
	}

	/**
	 * Internal function to remove the group.
	 * 
	 * @param index
	 *            The index of the group to be removed.
	 * @throws ReportSDKException
	 */
	void removeGroupAt(int index) throws ReportSDKException
	{

		// Setup for any undo
		ReportDefController rdxEngineAPI = this.dataDefController.x();

		// Tag for undo if this isnt an undo
		if (!rdxEngineAPI.B())
		{
			rdxEngineAPI.b(index);
		}

		// Clean up any filters that may reference the conditionfield
		cleanupGroupReferences(index);

		// cleanupGroupReferences reads the group through getGroupAt(index), so it runs before
		// either branch below.
		if (!rdxEngineAPI.B())
		{
			// mark the removal in the undo
			rdxEngineAPI.c(index);
		}
		else
		{
			// remove sort from sort controller
			this.groupSortController.removeSort(index);
			
			// create the delete command for undo
			RemoveGroupCommand command = new RemoveGroupCommand();
			command.setController(this.dataDefController);
			command.do__2(index);
			this.dataDefController.a(command, false);
		}

	}

	/**
	 * Internal function does cleanup of any references to the group passed in.
	 * 
	 * @param index
	 *            The index of the group in the collection.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	void cleanupGroupReferences(int index) throws ReportSDKException
	{
		// Pick up the group at specified
		IGroup group = dataDefController.getGroupController().getGroupAt(index);
		// Group filters are searched for the removed group's condition field. The loop repeats
		// until the lookup returns a negative index, so every match is handled.
		IField fieldToRemove = group.getConditionField();
		// Clean up the report filter
		int findIndex = this.dataDefController.a(FilterType.group).a(FilterType.group, 0, fieldToRemove);
		while (findIndex >= 0)
		{
			 
			dataDefController.getGroupFilterController().a(FilterType.group, findIndex, true);
			findIndex = this.dataDefController.a(FilterType.group).a(FilterType.group, findIndex, fieldToRemove);
		}

		// Clean up the running total collection
		dataDefController.getRunningTotalFieldController().clearConditionsOn(group);

	}

	/**
	 * Helper to remove group from collection and to clean up the collection.
	 * 
	 * @param index
	 *            Index of the group to remove from the collection.
	 */
	void removeGroupFromList(int index)
	{
		// Pick up the collection
		Groups head = this.dataDefController.Z.getGroups();
		((Group)head.get(index)).setGroupIndex(-1);
		// Remove the entry
		head.remove(index);
		
		// The removed group's index was set to -1 before removal, so the detached object no longer
		// reports a position. As with insertion, the sort collection is rebuilt and the group
		// indexes adjusted afterwards.
		DataDefinition eViewNonRuntime =(DataDefinition) this.dataDefController.getDataDefinition();
		
		//rebuild the sortCollection as fieldindex has changed for some of the fields
		eViewNonRuntime.rebuildSortCollection();
		
		eViewNonRuntime.adjustGroupIndex();

	}

	/**
	 * Adds a group. For quick grouping.
	 * 
	 * @param index
	 *            The index of this new group.
	 * @param groupNameField
	 *            String giving the name of the field to group on.
	 * @return <i>Integer</i> representing the index of the new group.
	 * @throws ReportSDKException
	 *             if an error occurs.
	 */
	public int add(int index, String groupNameField) throws ReportSDKException
	{
		// The cast selects the DateCondition overload. A bare null would be ambiguous with the
		// BooleanCondition and SortDirection overloads.
		return this.add(index, groupNameField, (DateCondition) null);
	}

	/**
	 * Add a new group over the indicated FormulaForm.
	 * 
	 * @param index
	 *            The index of the group to add.
	 * @param groupNameField
	 *            The field to group by(FormulaForm).
	 * @param condition
	 *            The DateCondition. It is not applied to the group.
	 * @return The index of the new group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public int add(int index, String groupNameField, DateCondition condition) throws ReportSDKException
	{

		this.dataDefController.try_();

		// Look up the field of the report by its FormulaForm value.
		IField groupField = null;
		groupField = this.dataDefController.goto_(groupNameField);

		// The string overloads check only that the field exists and can be grouped on.
		// validateGroup is not run on the group built here.
		if (groupField == null) // We were given a junk field spec
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213310, SDKResourceManager.getString("Error_FieldNotFound",
					this.locale));
		}

		if (!canGroupOn(groupField))
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
					"Error_InvalidGroupConditionField", this.locale));
		}

		// Build ourselves a suitable IGroup
		IGroup groupDesc = new Group();
		groupDesc.setConditionField(groupField);

		// Now do the add
		return this.insertGroup(index, groupDesc);

	}

	/**
	 * Add a new group with boolean condition over the indicated FormulaForm.
	 * 
	 * @param index
	 *            The index of the group to add.
	 * @param groupNameField
	 *            The field to group by(FormulaForm).
	 * @param condition
	 *            The BooleanCondition.
	 * @return The index of the new group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public int add(int index, String groupNameField, BooleanCondition condition) throws ReportSDKException
	{

		this.dataDefController.try_();

		IField groupField = null;
		groupField = this.dataDefController.goto_(groupNameField);

		if (groupField == null) // We were given a junk field spec
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213310, SDKResourceManager.getString("Error_FieldNotFound",
					this.locale));
		}

		if (!canGroupOn(groupField))
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
					"Error_InvalidGroupConditionField", this.locale));
		}

		// Build ourselves a suitable IGroup
		IGroup groupDesc = new Group();
		groupDesc.setConditionField(groupField);

		// The boolean condition is not applied to the group.

		// Now do the add
		return this.insertGroup(index, groupDesc);

	}

	/**
	 * Add a new group. The sort direction is not used.
	 * 
	 * @param index
	 *            The index of the group to add.
	 * @param groupNameField
	 *            The field to group by(FormulaForm).
	 * @param sortDirection
	 *            SortDirection object.
	 * @return The index of the new group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public int add(int index, String groupNameField, SortDirection sortDirection) throws ReportSDKException
	{
		// Both sortDirection and dateCondition are passed as null, so the group gets no date
		// options.
		return this.add(index, groupNameField, null, null);
	}
	/**
	 * Add a new group. If the condition is not null and the field is a <i>date, time</i> or <i>dateTime</i>, the group
	 * options will be set to date group options with that condition.
	 * 
	 * @param index
	 *            Index of the group to add.
	 * @param groupNameField
	 *            The field to group by(FormulaForm).
	 * @param sortDirection
	 *            SortDirection object.
	 * @param dateCondition
	 *            DateCondition.
	 * @return The index of the new group.
	 * @throws ReportSDKException
	 *             if any errors occur.
	 */
	public int add(int index, String groupNameField, SortDirection sortDirection, DateCondition dateCondition)
			throws ReportSDKException
	{

		// Note that the sort direction is not used.

		IField groupField = null;

		this.dataDefController.try_();

		groupField = this.dataDefController.goto_(groupNameField);

		if (groupField == null) // We were given a junk field spec
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213310, SDKResourceManager.getString("Error_FieldNotFound",
					this.locale));
		}

		if (!canGroupOn(groupField))
		{
			ReportSDKGroupException.throwReportSDKGroupException(-2147213301, SDKResourceManager.getString(
					"Error_InvalidGroupConditionField", this.locale));
		}

		// Build ourselves a suitable IGroup
		IGroup groupDesc = new Group();
		groupDesc.setConditionField(groupField);

		// Date options are set only when a condition is given and the field is a date, time or
		// dateTime field; otherwise the condition is ignored. The condition is not matched against
		// the field type as validateGroup would.
		if (dateCondition != null && FieldHelper.isDateTimeType(groupField.getType()))
		{
			// Setup the DateOption
			DateGroupOptions dateGroupOptions = new DateGroupOptions();
			dateGroupOptions.setDateCondition(dateCondition);
			groupDesc.setOptions(dateGroupOptions);
		}

		// Now do the add
		return insertGroup(index, groupDesc);
	}

}
