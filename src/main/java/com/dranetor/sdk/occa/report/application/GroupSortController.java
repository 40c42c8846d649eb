package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.DataDefinitionHelper;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.DateGroupOptions;
import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.GroupOptions;
import com.dranetor.sdk.occa.report.data.GroupOptionsConditionFormulas;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IGroupOptions;
import com.dranetor.sdk.occa.report.data.IHierarchicalOptions;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.ISpecifiedGroupOptions;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.data.ITopNSort;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.Sorts;
import com.dranetor.sdk.occa.report.data.SpecifiedDateGroupOptions;
import com.dranetor.sdk.occa.report.data.TopNSort;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKSortException;

import java.util.Locale;

/**
 * The class <code>GroupSortController</code> works with the <code>DataDefController</code>
 * and contains sorting methods for <code>IField</code>s on the report.
 */
public class GroupSortController
{

    /**
     * The <code>DataDefController</code> Class is the global controller class for data definition of the report
     * document.
     */
    private DataDefController controller = null;


    /**
     * To localize error messages
     */
    private Locale locale = null;

    /**
     * The <i>GroupSortController</i> constructor.
     * @param controller
     *            The controller that this GroupSortController works on.
     */
    GroupSortController(DataDefController controller)
    {
        // The locale is read once at construction; every error message and localized "Others"
        // label from this instance uses it.
        this.controller = controller;
        this.locale = this.controller.for_();
    }
    
    /**
     * Called internally by DataDefController
     * @param index Index where sort should be added.
     * @param sortField Field to sort on.
     * @param direction SortDirection.
     * @param refresh If <b>true</b>, the returned index is looked up again in the sort collection.
     * @return Returns index.
     */
    int addSortOn(int index, IField sortField, SortDirection direction, boolean refresh) throws ReportSDKException
    {
        // Null is rejected with NullPointerException before canSortOn runs, not with the sort
        // exception used for fields that cannot be sorted.
        if (sortField == null)
        {
            throw new NullPointerException();
        }
        ITopNSort topNSort = null;
        // Accepted fields are either groupable fields or summary fields that belong to a group
        // (see canTopNSortOn).
        if (canSortOn(sortField) == false)
        {
            ReportSDKSortException.throwReportSDKSortException(-2147213300,
                    SDKResourceManager.getString("Error_CannotSort", locale));
        }
        // Summary fields always get a TopNSort; every other field gets a plain Sort with only
        // direction and field set.
        if (!(sortField instanceof ISummaryField))
        {
            ISort sort = new Sort();
            sort.setDirection(direction);
            sort.setSortField(sortField);
            index = addSortInternal(index, sort, refresh);
        }
        else
        {
            topNSort = new TopNSort();
            topNSort.setSortField(sortField);
            topNSort.setDirection(direction);
            // The label comes from the resource bundle; addSortInternal swaps it again if it reads
            // "Others" in any case.
            topNSort.setNotInTopBottomName(SDKResourceManager.getString("Str_TopNSortOthers", locale));
            index = addSortInternal(index, topNSort, refresh);
        }
        return index;
    }

    /**
    * Internal implementation of addSort.
    * @param index Index where <code>ISort</code> should be added.
    * @param sort <code>ISort</code> to add.
    * @param refresh If <b>true</b>, the returned index is looked up again in the sort collection.
    * @return Returns index
    */
    private int addSortInternal(int index, ISort sort, boolean refresh) throws ReportSDKException
    {
        // Only ITopNSort carries a not-in-top/bottom name, so plain sorts skip the label step.
        if(sort instanceof ITopNSort)
        {
        	ITopNSort topNSort = (ITopNSort)sort;
        	
        	// need to translate the "Others" to a localized string if the set one 
        	// is the default.
        	if(topNSort.getNotInTopBottomName().equalsIgnoreCase("Others"))
        		topNSort.setNotInTopBottomName(DataDefinitionHelper.getLocalizedOtherString(locale));       	
        }
        // The sort is not inserted here; the index and sort are given to an action that the
        // controller runs.
        AddSortCommand action = new AddSortCommand(true);
        action.setController(this.controller);
        action.a(index, sort);
        this.controller.a(action, false);
        
        /* 
         * AddSortCommand.b() returns the group index
         * to get the matching sort index, we search for the sort's field index 
         */
    	index = action.b();
    	// With refresh, the index becomes the first sort from position 0 whose field matches by
    	// formula form, or -1 if none matches.
    	if( refresh ){
    		index = this.findSortIndex(0, sort.getSortField(), false);
    	}
    	
        return index;
    }
    
    /**
     * Adds a <code>ISort</code> to the <i>ReportSort</i>.
     * @param index Index where <code>ISort</code> should be added, -1 means add at the end.
     * @param sort <code>ISort</code> to add.
     * @return Returns index of added <code>ISort</code>
     */
     int addSort(int index, ISort sort) throws ReportSDKException
    {
        // Unlike addSortOn, a null argument here is an IllegalArgumentException.
        if (sort == null)
        {
            throw new IllegalArgumentException();
        }

        // Copy the sort so that the caller cannot modify it indirectly
        sort = (ISort) ((IClone) sort).clone(true);

        // set the sortfield to the corresponding IField in the fields collection

        IField sortField = sort.getSortField();
        // Summary fields and a null field skip the lookup. For any other field a null lookup
        // result aborts with "sort field not found" before the collection is touched.
        if (!(sortField == null || sortField.getKind() == FieldKind.summaryField))
        {
            sortField = this.controller.int__2(sortField);
            if (sortField == null)
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213310,
                        SDKResourceManager.getString("Error_SortFieldNotFound", locale));
            }
            sort.setSortField(sortField);
        }
        Sorts sorts = this.controller.Z.getGroupSorts();
        
        index = insertSort(sorts, index, sort);
        
        return index;
    }


    /**
     * Adds a <code>ISort</code> to the <i>ReportSort</i>.
     * @param sorts <code>Sorts</code> to add <code>ISort</code> to.
     * @param index Index where <code>ISort</code> should be inserted.
     * @param sort <code>ISort</code> to insert.
     * @return index where <code>ISort</code> was inserted.
     */
    private int insertSort(Sorts sorts, int index, ISort sort)
    {

        int iSortCount = sorts.size();
        // Out-of-range means append. With 3 sorts, index -1 or 7 becomes 3, and 3 itself also
        // appends.
        if ((index < 0) || (index > iSortCount))
        {
            index = iSortCount;
        }
        // add the sort to the controller group sort collection.
        sorts.add(index, sort);
        ((DataDefinition) this.controller.getDataDefinition()).rebuildSortCollection();

        // Called for the inserted position and the one before it; inserting at 0 passes -1 to the
        // second call.
        this.controller.x().a(index, true);
        this.controller.x().a(index - 1, true);
        return index;
    }


    /**
     * Returns <b>true</b> if <i>IField</i> can be sorted on.
     * @param field Candidate for sorting.
     * @return Returns <b>true</b> if <i>IField</i> can be sorted on.
     */
    public boolean canSortOn(IField field)
    {
        // A field is sortable if it can be grouped on, or, failing that, if it qualifies for a top
        // N sort.
        boolean sortOn = this.controller.getGroupController().canGroupOn(field);
        if( sortOn == false)
        {
        	sortOn = canTopNSortOn( field );
        }
        return( sortOn );
    }

    /**
     * Returns true if the field can be used to do a topn sort.
     * 
     * The field must be a summary field and must contain a group and not be grand total field.
     * 
     * @param field the field to be tested. 
     * @return true if the field can be used for a topn sort.
     */
    public boolean canTopNSortOn( IField field )
    {
    	// Null is not an error here; it simply does not qualify.
    	if( field == null )
    		return( false );
    	if( field instanceof com.dranetor.sdk.occa.report.data.ISummaryField )
    	{
    		com.dranetor.sdk.occa.report.data.ISummaryField sumFields = 
    								(com.dranetor.sdk.occa.report.data.ISummaryField)field;
    		IGroup group = sumFields.getGroup();
    		// a summary field which is not in a group must be a grand total field,
    		// grand total can not be top n sort.
    		if( group == null )
    			return( false );
    		// Any summary field with a group qualifies; the kind of summary is not checked.
    		return( true );
    	}
    	return( false );
    }
    
    /**
     * Validates an <i>ISort</i>.
     * @param rhGroup Group the sort belongs to.
     * @param srcSort <i>ISort</i> to validate; nothing is done if it is null.
     * @param toSortField If <b>true</b>, any summary field is treated as a top n field and the group condition is not checked.
     */
    void validateSort(IGroup rhGroup, ISort srcSort, boolean toSortField) throws ReportSDKException
    {
        // Reassigning srcSort below only changes this method's local variable and never hands a
        // converted sort back to the caller. replaceSort does its own TopNSort conversion before
        // calling.
        if( srcSort == null )
        	return;
    	IField sortField = srcSort.getSortField();
    	// The direction is read once; the switch below checks this value even if srcSort is later
    	// replaced.
    	SortDirection sortDirection = srcSort.getDirection();
        
        // Non-summary fields must resolve in the fields collection. Summary fields skip this and
        // are checked for a group later only when toSortField is false.
        if(!(sortField instanceof ISummaryField))
            if (this.controller.int__2(sortField) == null)
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_SortFieldNotFound", locale));
            }
        // With toSortField, any ISummaryFieldBase counts as top N, even one without a group.
        // Otherwise the field needs a group.
        boolean isTopNField = (toSortField) ? sortField instanceof ISummaryFieldBase
                : canTopNSortOn( sortField );

        ITopNSort topNSort = null;

        if (srcSort instanceof ITopNSort)
        {
            // NIndividualGroups only has to be non-negative, so 0 passes. PercentageValue must lie
            // in 0..100 inclusive, so 100 passes and -1 or 101 fail.
            topNSort = (ITopNSort) srcSort;
            // Validate the properties.
            if (topNSort.getNIndividualGroups() < 0)
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_InvalidSortNIndividualGroups", locale));
            }
            if ((topNSort.getPercentageValue() < 0) || (topNSort.getPercentageValue() > 100))
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_InvalidSortPercentageValue", locale));
            }
            // A TopNSort on a field that does not qualify is tolerated only with a plain
            // direction, and is then checked as a plain Sort copy.
            if(!isTopNField)
            {
                // field is not a summary field, ascending / descending / no sort are OK, others are not
                if ((sortDirection != SortDirection.ascendingOrder)
                        && (sortDirection != SortDirection.descendingOrder) && sortDirection != SortDirection.noSort)
                {
                    ReportSDKSortException.throwReportSDKSortException(-2147213300, SDKResourceManager.getString(
                            "Error_InvalidTopNSortfield", locale));
                }
                else
                {
                    // reuse the code have for non topn sort
                    Sort sort = new Sort();
                    sort.setDirection(srcSort.getDirection());
                    sort.setSortField(srcSort.getSortField());
                    srcSort = sort;
                }

            }
        }
        else
        {
            // not a top n sort, check for validity again.
            if (canSortOn(sortField) == false)
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_CannotSort", locale));
            }
            if( isTopNField )
            {
            	// This is a top n field but the sort is not a top n sort.  Change it to a top n sort.
            	topNSort = new TopNSort();
            	topNSort.setDirection(srcSort.getDirection());
            	topNSort.setSortField(srcSort.getSortField());
            	srcSort = topNSort;
            }
        }
        // Check that the ISort.SortField is the same as the group.conditionField
        if (toSortField == false)
        {
            // For a summary field, the comparison uses its own group's condition field, so a
            // summary sort only fits the group it summarizes.
            IField lhCondField = sortField;
            if (sortField instanceof ISummaryField)
            {
                IGroup sumGroup = ((ISummaryField) sortField).getGroup();
                if( sumGroup == null )
                {
                	
                	// If the field does not have a group, then it is a grand total and
                	// we can't do a group sort on it.
                    ReportSDKSortException.throwReportSDKSortException(-2147213300,
                            SDKResourceManager.getString("Error_CannotSort", locale));
                }
                lhCondField = sumGroup.getConditionField();
            }
            IField rhCondField = rhGroup.getConditionField();
            // Condition fields are matched by formula form, ignoring case, not by object identity.
            if (!lhCondField.getFormulaForm().equalsIgnoreCase(rhCondField.getFormulaForm()))
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_CannotGroupSort", locale));
            }
        }


        // Check that the ISort.Direction is valid for the group.GroupOptions
        switch (sortDirection.value())
        {
            // Cases are SortDirection.value() codes; 0 and 1 pass for every sort kind.
            case 0:
            case 1:
            {
                // always OK
                break;
            }
            case 2:
            {
                // kept only if Group.GroupOptions is ISpecifiedGroupOptions, otherwise falls back to ascending
                if (!(rhGroup.getOptions() instanceof ISpecifiedGroupOptions))
                {
                    // This changes whichever object srcSort refers to at this point, which may be
                    // the caller's sort.
                    srcSort.setDirection(SortDirection.ascendingOrder);
                }
                break;
            }
            // Codes 4 to 7 need a TopNSort, either one passed in or one created above for a top N
            // field.
            case 4:
            case 5:
            case 6:
            case 7:
            {
                // OK only if the ISort is an ITopNSort
                if (topNSort == null)
                {
                    ReportSDKSortException.throwReportSDKSortException(-2147213300,
                            SDKResourceManager.getString("Error_InvalidSortDirection", locale));
                }
                break;
            }
            // Any code not listed, including 3, is rejected.
            default:
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_InvalidSortDirection", locale));
            }
        }

        if (topNSort != null)
        {
        	// if the other string is "Others" then replace it with the localized string 
        	if(topNSort.getNotInTopBottomName().equalsIgnoreCase("Others"))
        		topNSort.setNotInTopBottomName(DataDefinitionHelper.getLocalizedOtherString(locale));
        }
    }


    /**
     * Searches the index of the specified <i>IField</i> in the sort collection.
     * startIndex is the index at which to begin the search. Returns -1 if not found.
     * @param field <i>IField</i> to find.
     * @return Returns index of <i>ISort</i> if index found, and -1 if it isn't found.
     */
    int indexOfSortField(int startIndex, IField field)
    {
        return findSortIndex(startIndex, field, false);
    }


    /**
     * Searches the index of the specified <i>IField</i> in the sort collection.
     * startIndex is the index at which to begin the search. Returns -1 if not found.
     * @param field <i>IField</i> to find.
     * @param searchSumCondFld if <code>true</code> the field's summary condition field will also be searched for.
     * @return Returns index of <i>ISort</i> if index found, and -1 if it isn't found.
     */
    int findSortIndex(int startIndex, IField field, boolean searchSumCondFld)
    {
        if (field == null)
        {
            return -1;
        }
        Sorts sorts = this.controller.Z.getGroupSorts();
        // Matching is on formula form, ignoring case. Sorts without a field are skipped, and the
        // first match at or after startIndex wins.
        String fieldForm = field.getFormulaForm();
        int iSortCount = sorts.size();
        for (int index = startIndex; index < iSortCount; index += 1)
        {
            ISort sort = sorts.getSort(index);
            IField sortField = sort.getSortField();
            if ((sortField != null) && (fieldForm.equalsIgnoreCase(sortField.getFormulaForm())))
            {
                return index;
            }
        }
        // Only with searchSumCondFld set, a summary field with no direct match falls back to its
        // group's condition field. That result is an index into the group collection, not the sort
        // collection.
        if (searchSumCondFld && (field instanceof ISummaryField))
        {
            ISummaryField sumField = (ISummaryField) field;
            IGroup group = sumField.getGroup();
            if (group != null)
            {
                IField condField = group.getConditionField();
                if (condField != null)
                    return this.findGroupIndex(startIndex, condField);
            }
        }

        return -1;
    }


    /**
     * Searches the index of the specified <i>IField</i> in the group collection.
     * startIndex is the index at which to begin the search. Returns -1 if not found.
     * @param field <i>IField</i> to find.
     * @return Returns index of <i>IField</i> if index was found, and -1 if it wasn't found.
     */
    int findGroupIndex(int startIndex, IField field)
    {
        if (field == null)
        {
            return -1;
        }
        Groups groups = this.controller.Z.getGroups();
        String fieldForm = field.getFormulaForm();
        int iGroupCount = groups.size();
        for (int index = startIndex; index < iGroupCount; index += 1)
        {
            IGroup group = groups.getGroup(index);
            IField condField = group.getConditionField();
            // Unlike findSortIndex, this formula-form match is case-sensitive.
            if ((condField != null) && (condField.getFormulaForm().compareTo(fieldForm) == 0))
            {
                return index;
            }
        }
        return -1;
    }


    /**
     * Searches for sort on the specified <i>IField</i>, and returns the sort.
     * @param field <i>Field</i> to find.
     * @return Returns the <i>ISort</i> if found, and <b>null</b> if not found.
     * @throws java.lang.NullPointerException If field is null.
     */
    public ISort findSort(IField field) throws ReportSDKException
    {
        if (field == null)
        {
            throw new NullPointerException();
        }
        // Only the first sort on the field is returned.
        int index = indexOfSortField(0, field);
        if (index < 0)
        {
            return null;
        }
        return getSortAt(index);
    }


    /**
     * Returns the sort at the specified index.
     * @param index position within collection of sort to return.
     * @return Returns <code>ISort</code> at the specified index.
     */
    ISort getSortAt(int index)
    {
        Sorts sorts = this.controller.Z.getGroupSorts();
        return sorts.getSort(index);
    }


    /**
     * Searches for the specified <i>ISort</i>, and returns its zero-based index within the collection. Throws if the <i>ISort</i> is not found.
     * @param sort <i>ISort</i> to find.
     * @return Returns the index of the <i>ISort</i>.
     */
    private int indexOfSort(ISort sort) throws ReportSDKException
    {
        // A miss throws, so callers never receive a negative index.
        int index = this.controller.getDataDefinition().getGroupSorts().findIndexOf(sort);
        if (index < 0)
        {
            ReportSDKSortException.throwReportSDKSortException(-2147213309,
                    SDKResourceManager.getString("Error_SortNotFound", locale));
        }
        return index;
    }


    /**
     * Replaces the <i>ISort</i> at the specified index.
     * @param index Index of <i>ISort</i> to replace.
     * @param newSort <i>ISort</i> to write to collection.
     * @throws java.lang.NullPointerException If newSort is null.
     */
    public void modify(int index, ISort newSort) throws ReportSDKException
    {
        this.controller.a();

        // An out-of-range index fails here with "sort not found" before replaceSort reads the
        // group at that index.
        checkSortExists(index);

        replaceSort(index, newSort);
    }

    /**
     * Replaces the <i>ISort</i> currentSort with newSort.
     * @param currentSort The sort to replace.
     * @param newSort The new sort.
     * @throws java.lang.NullPointerException If newSort is null.
     */
    public void modify(ISort currentSort, ISort newSort) throws ReportSDKException
    {
        this.controller.a();
        int index = indexOfSort(currentSort);


        if (index > -1)
        {
            replaceSort(index, newSort);
        }
    }



    /**
     * sync up specified group's specified-group options with a sort direction; 
     * @param group
     * @param newSort
     */
    private void updateSpecifiedGroupOptions(IGroup group, ISort newSort) throws ReportSDKException
    {
    	// A null group or sort is a no-op.
    	if(group == null || newSort == null)
    		return;
    	
    	//only ascending and descending sorts replace specified-group options
    	if(!(newSort.getDirection() == SortDirection.ascendingOrder ||
    		 newSort.getDirection() == SortDirection.descendingOrder))
    		return;
    	//a group with specified options is turned into a plain group
    	//clone the group
        if(group.getOptions() instanceof com.dranetor.sdk.occa.report.data.ISpecifiedGroupOptions)
        {
        	// The group is cloned and the clone gets the new options, so the change reaches the
        	// report through the group controller's modify rather than by editing the live group.
        	IGroup specifiedGroup = (IGroup)((IClone)group).clone(true);
        	ISpecifiedGroupOptions spfOptions = (ISpecifiedGroupOptions)group.getOptions();

        	IGroupOptions groupOptions = null;
        	// Specified date options become DateGroupOptions that keep the date condition; any
        	// other specified options become plain GroupOptions.
        	if(spfOptions instanceof com.dranetor.sdk.occa.report.data.SpecifiedDateGroupOptions)
        	{
   				groupOptions = new com.dranetor.sdk.occa.report.data.DateGroupOptions();
   				((DateGroupOptions)groupOptions).setDateCondition( ((SpecifiedDateGroupOptions)spfOptions).getDateCondition());
        	}
        	else
        	{
        		groupOptions = new GroupOptions();
        	}

        	//carry over the condition formulas and hierarchical options
        	if(spfOptions.getConditionFormulas() != null)
        	{
                // Formulas and hierarchical options are cloned rather than shared with the old
                // options; null carries over as null.
                groupOptions.setConditionFormulas( (GroupOptionsConditionFormulas)spfOptions.getConditionFormulas().clone(true) );
            }
        	else
        	{
        		groupOptions.setConditionFormulas(null);
        	}

        	if(spfOptions.getHierarchicalOptions() != null)
        	{
                groupOptions.setHierarchicalOptions((IHierarchicalOptions)((IClone)spfOptions.getHierarchicalOptions()).clone(true));
            }
        	else
        	{
        		groupOptions.setHierarchicalOptions(null);
        	}
        	
        	specifiedGroup.setOptions(groupOptions);

        	controller.getGroupController().modify(group, specifiedGroup);
        }

    }   
    /**
     * Replaces the <i>ISort</i> at the specified index.
     * @param index Index of <i>ISort</i> to replace.
     * @param newSort <i>ISort</i> to write to collection.
     * @throws java.lang.NullPointerException If newSort is null.
     */
    private void replaceSort(int index, ISort newSort) throws ReportSDKException
    {
    	// A summary field that qualifies for top N is always stored as a TopNSort, even if a plain
    	// Sort was passed; the new TopNSort gets only the direction and field.
    	if( canTopNSortOn(newSort.getSortField()) == true && 
    			(newSort instanceof ITopNSort) == false )
    	{
    		ITopNSort topNSort = new TopNSort();
    		topNSort.setDirection(newSort.getDirection());
    		topNSort.setSortField(newSort.getSortField());
    		newSort = topNSort;
    	}
        // Sort position i is paired with group i. Validation runs before the group options are
        // rewritten, so a rejected sort leaves the group untouched.
        IGroup group = controller.getDataDefinition().getGroups().getGroup(index);
        // validate
    	validateSort(group, newSort, false);
    	//update group option (original order issue)
    	updateSpecifiedGroupOptions(group, newSort);
    	
        ModifySortCommand action = new ModifySortCommand(true);
        action.setController(this.controller);
        action.for__2(index, newSort);
        this.controller.a(action, false);
    }


    /**
     * Updates the <i>ISort</i> at specified index.
     * @param index Index of <i>ISort</i> to update.
     * @param newSort <i>ISort</i> containing new data.
     */
    void updateSort(int index, ISort newSort) throws ReportSDKException
    {
        Sorts sorts = this.controller.Z.getGroupSorts();
        // An out-of-range index throws IllegalArgumentException.
        if (!((index < 0) || (index >= sorts.size())))
        {
            ISort currentSort = sorts.getSort(index);
            // The stored object must match the new sort's kind, so it is swapped in place before
            // copyTo runs. A new TopNSort starts with the localized "Others" label.
            if ((newSort instanceof ITopNSort) && !(currentSort instanceof ITopNSort))
            {
                // we need to change our sort object to the correct sort.
                sorts.remove(index);
                // create the new topn
                currentSort = new TopNSort();
                ((ITopNSort) currentSort).setNotInTopBottomName(DataDefinitionHelper.getLocalizedOtherString(locale));
                sorts.add(index, currentSort);
            }
            // replace a top n sort by a plain sort if the new sort is not a top n sort.
            if (!(newSort instanceof ITopNSort) && (currentSort instanceof ITopNSort))
            {
                sorts.remove(index);
                currentSort = new Sort();
                sorts.add(index, currentSort);
            }
            // copy the new values into our sort.
            ((IClone) newSort).copyTo(currentSort, true);

            IField currentSortField = currentSort.getSortField();

            // Throw an exception if the SortField is not found in fields collection.

            // set the sortfield to the corresponding IField in the fields collection

            IField field = this.controller.int__2(currentSortField);

            // A missing field is fatal only for a non-summary field with a direction other than
            // noSort. Otherwise the copied field is kept when the lookup fails.
            if ((newSort.getDirection() != SortDirection.noSort) && (field == null))
            {
                if (!(currentSortField instanceof ISummaryField))
                {
                    ReportSDKSortException.throwReportSDKSortException(-2147213310, SDKResourceManager.getString(
                            "Error_SortFieldNotFound", locale));
                }
            }
            if (field != null)
            {
                currentSort.setSortField(field);
            }

            // Same pair of calls as after an insert; index 0 passes -1 to the second call.
            this.controller.x().a(index, true);
            this.controller.x().a(index - 1, true);
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
    * Move the ISort at fromIndex to toIndex
    * @param fromIndex The index that the ISort is currently.
    * @param toIndex The dest index of the ISort.
    */
    void moveSort(int fromIndex, int toIndex) throws ReportSDKException
    {
        MoveSortCommand action = new MoveSortCommand(true);
        action.setController(this.controller);
        action.if__3(fromIndex, toIndex);
        this.controller.a(action, false);
    }

    /**
     * This method is not intended to be used by external clients use {@link #moveSort(int, int)}.
     * @param fromIndex The index that the ISort is currently.
     * @param toIndex The dest index of the ISort.
     * @return int - the new position of this sort.
     */
    int moveSortInternal(int fromIndex, int toIndex)
    {
        Sorts sorts = this.controller.Z.getGroupSorts();
        //take the sort out of its current position
        ISort sort = (ISort) sorts.get(fromIndex);
        sorts.remove(fromIndex);
        int sortCount = sorts.size();
        // Clamping uses the size after removal. With 4 sorts, toIndex 9 becomes 3, the last slot.
        if ((toIndex < 0) || (toIndex > sortCount))
        {
            toIndex = sortCount;
        }


        DataDefinition dataDef = ((DataDefinition) this.controller.getDataDefinition());
        IField field = sort.getSortField();
        // if the sort is a summary field, set the associated group.
        if( field instanceof ISummaryField )
        {
        	// The summary field is rebound to the group at the target position, keeping sort and
        	// group positions paired.
        	com.dranetor.sdk.occa.report.data.Groups g = dataDef.getGroups();
        	IGroup group = g.getGroup(toIndex); 
        	((ISummaryField)field).setGroup(group);
        }

        sorts.add(toIndex, sort);

        dataDef.rebuildSortCollection();

        // Positions around both the old and the new place are passed on; some of them may be -1 or
        // past the end.
        this.controller.x().a(fromIndex + 1, true);
        this.controller.x().a(fromIndex, true);
        this.controller.x().a(fromIndex - 1, true);
        this.controller.x().a(toIndex, true);
        this.controller.x().a(toIndex - 1, true);

        return toIndex;
    }

    /**
     * Removes the <i>ISort</i> at the specified index.
     * @param index Index of <i>ISort</i> to remove.
     */
    void removeSort(int index) throws ReportSDKException
    {
        RemoveSortCommand action = new RemoveSortCommand(true);
        action.setController(this.controller);
        action.do__2(index);
        this.controller.a(action, false);
    }

    /**
     * Reset to default sort - specify-> nosort, other -> ascending
     * @param index The index of the sort.
     */
    void resetSort(int index) throws ReportSDKException
    {
        IDataDefinition dataDef = this.controller.getDataDefinition();

        Sorts sorts = dataDef.getGroupSorts();
        int groupSortsCount = sorts.size();
        // Out-of-range indexes are ignored silently here, unlike updateSort.
        if (!((index < 0) || (index >= groupSortsCount)))
        {
            ISort sort = new Sort();
            com.dranetor.sdk.occa.report.data.Groups groups = this.controller.Z.getGroups();

            IGroup group = groups.getGroup(index);
            sort.setSortField(group.getConditionField());
            if (group.getOptions() instanceof com.dranetor.sdk.occa.report.data.ISpecifiedGroupOptions)
            {
                sort.setDirection(com.dranetor.sdk.occa.report.data.SortDirection.noSort);
            }
            else
            {
                sort.setDirection(com.dranetor.sdk.occa.report.data.SortDirection.ascendingOrder);
            }
            replaceSort(index, sort);
        }
    }


    /**
     * Removes only the groupSort entry directly from the collection.
     * @param index Index of <i>ISort</i> to remove.
     */
    void removeSortDirect(int index)
    {
        Sorts sorts = this.controller.Z.getGroupSorts();

        // The entry is removed directly, without an action.
        sorts.remove(index);

        // rebuild the ungrouped sorts collection
        ((DataDefinition) this.controller.getDataDefinition()).rebuildSortCollection();
    }


    /**
     * Throws "sort not found" when the index is out of range or the slot holds null.
     */
    private void checkSortExists(int index) throws ReportSDKException
    {
        ISort existingSort = null;
        Sorts sorts = this.controller.getDataDefinition().getGroupSorts();

        int iSortCount = sorts.size();
        if ((index > -1) && (index < iSortCount))
        {
            existingSort = sorts.getSort(index);
        }

        if (existingSort == null)
        {
            ReportSDKSortException.throwReportSDKSortException(-2147213308,
                    SDKResourceManager.getString("Error_SortNotFound", locale));
        }
    }


    /**
     * Updates the <i>SortDirection</i> of the <i>ISort</i> at specified index.
     * @param index Index of <i>ISort</i> to modify.
     * @param sortDirection <i>SortDirection</i> to assign.
     * @throws java.lang.IllegalArgumentException If sortDirection is null or index is negative.
     */
    public void modifySortDirection(int index, SortDirection sortDirection) throws ReportSDKException
    {
        controller.a();

        // A negative index is an IllegalArgumentException here, while an index past the end fails
        // in checkSortExists with a sort exception.
        if ((sortDirection == null) || (index < 0))
        {
            throw new IllegalArgumentException();
        }

        checkSortExists(index);
        ISort currentSort = getSortAt(index);
        applySortDirection(index, currentSort, sortDirection);
    }

    /**
    * Updates the <i>SortDirection</i> of the <i>ISort</i>.
    * @param currentSort Current <i>ISort</i>.
    * @param sortDirection <i>SortDirection</i> to assign.
    * @throws java.lang.IllegalArgumentException If currentSort or sortDirection is null.
    */
    public void modifySortDirection(ISort currentSort, SortDirection sortDirection) throws ReportSDKException
    {
        controller.a();

        if ((sortDirection == null) || (currentSort == null))
        {
            throw new IllegalArgumentException();
        }

        // indexOfSort throws if currentSort is not in the collection, so applySortDirection always
        // gets a real index.
        int index = indexOfSort(currentSort);
        applySortDirection(index, currentSort, sortDirection);
    }


    private void applySortDirection(int index, ISort currentSort, SortDirection sortDirection) throws ReportSDKException
    {
        // The same direction is a no-op: no clone, no validation, no action.
        if (currentSort.getDirection() != sortDirection)
        {
            // Copy the sort so that no modifications are done indirectly
            ISort sort = (ISort) ((IClone) currentSort).clone(true);
            sort.setDirection(sortDirection);
            replaceSort(index, sort);
        }
    }
}
