package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.FieldHelper;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ITopNSort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.Sorts;
import com.dranetor.sdk.occa.report.data.TopNSort;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKSortException;

import java.util.Locale;

/**
 * Manages the list of Sorts applied to the {@link IRepeatingGroup}s and {@link IDetailSection}, for the Rows of a report.
 * 
 * <p />
 * The sort list maintained by this controller includes group sorts followed by Record sorts.
 */
public class SortController
{

    /**
     * controller of the parent DataDefController
     */
    private DataDefController dataDefController = null;

    /**
     * current locale from the controller, used for the error messages.
     */
    private Locale locale = null;

    SortController(DataDefController inController)
    {
        dataDefController = inController;
        // The locale is read once here, so error messages keep it even if the controller's locale
        // changes later.
        locale = dataDefController.for_();
    }

    /**
     * Add a sort.
     *
     * <p> This adds a {@link ITopNSort} if the sort is a plain {@link ISort} on a field that can take a TopN sort. <br />
     *
     * If the sort field already has a group sort, that group sort is replaced by the new sort when the new sort
     * is a TopN sort, the field is not a date/datetime field, or <em>newIndex</em> lies within the group Sorts. <br />
     *
     * Otherwise the sort is added to the record Sorts at <em>newIndex</em> minus the number of group Sorts. <br />
     *
     * @param newIndex Index of the new sort, relative to all existing sorts (group + record). <br />
     *  
     * @param sortNew The new <code>ISort</code> that is be added to the list of Sorts. <br />
     * 
     * @return the index of the added sort
     * 
     * @exception ReportSDKException if the new sort to be applied cannot be applied <br/>
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * </thead>
     * <tr>
     * <td>-2147213305</td>
     * <td>A conflicting sort on the same field already exists.</td>
     * <td>Check the existing sorts on the field.</td>
     * </tr>
     * <tr>
     * <td>-2147213300</td>
     * <td>The new sort, its field or its direction is invalid.</td>
     * <td>Check if the sort field and the direction value are valid.</td>
     * </tr>
     * </table>
     * <p />
     */
    public int add(int newIndex, ISort sortNew) throws ReportSDKException
    {
        dataDefController.try_();
        validateSort(sortNew);

        IField sortField = sortNew.getSortField();

        // if the sort should be a topN sort, then create one keeping the values from sortNew
        if (!(sortNew instanceof ITopNSort) && canTopNSortOn(sortField))
        {
            ITopNSort sortTopN = new TopNSort();
            sortTopN.setDirection(sortNew.getDirection());
            sortTopN.setSortField(sortField);
            sortNew = sortTopN;
        }

        /**
         * Check if sort is applicable i.e. there should not be 2 sorts - one with date and other with datetime for the same field.
         */
        if (!canAddSort(newIndex, sortField))
        {
            ReportSDKSortException.throwReportSDKSortException(-2147213305,
                    SDKResourceManager.getString("Error_SortExisting", locale));
        }

        /**
         * Add the sort (with proper index when applicable)
         */
        IDataDefinition dataDef = dataDefController.getDataDefinition();
        // The full sort list holds the group sorts first, so this count is the index where record
        // sorts begin.
        int indexOffset = dataDef.getGroupSorts().size();
        int groupSortIndex = dataDefController.getGroupSortController().findSortIndex(0, sortField, true);
        // A non-negative result is used as the index of the group sort to replace.
        boolean addingToGroup = groupSortIndex >= 0;
        // When the field already has a group sort, the new sort replaces that group sort in place
        // if it is a TopN sort, if the field is not a date or datetime field, or if newIndex lies
        // in the group range (0 to the group sort count minus 1). Only a date or datetime sort
        // aimed outside the group range goes on to the record sorts.
        if (addingToGroup && (sortNew instanceof ITopNSort || !FieldHelper.isDateTimeType(sortField.getType()) || (newIndex >= 0 && newIndex < indexOffset)))
        {
            dataDefController.getGroupSortController().modify(groupSortIndex, sortNew);
            return groupSortIndex;
        }
        // The left operand always runs, so from here on newIndex counts within the record sorts.
        // With 2 group sorts, an overall index of 3 becomes record index 1.
        if ((newIndex -= indexOffset) < 0 && newIndex > dataDef.getRecordSorts().size())
        {
            newIndex = dataDef.getRecordSorts().size();
        }

        int i=dataDefController.getRecordSortController().add(newIndex, sortNew);

        return i;
    }

    /**
     * Returns true if this report can be sorted on the specified field.
     *
     * @param inField a <code>IField</code> to check.
     * @return <code>true</code> if the report can be sorted on the specified
     *         field, otherwise <code>false</code>.
     */
    public boolean canSortOn(IField inField)
    {
        // The same check is used for every sort, whether it ends up as a group sort or a record
        // sort.
        return dataDefController.getGroupSortController().canSortOn(inField);
    }

    /**
     * Checks whether a group tree can take a TopN sort on the specified field.
     *
     * @param field the sort field. <br />
     * @return true if the group tree can take a TopN sort on the specified
     *         field, otherwise false.
     */
    public boolean canTopNSortOn(IField field)
    {
        return dataDefController.getGroupSortController().canTopNSortOn(field);
    }

    private void validateSort(ISort sort) throws ReportSDKException
    {
        IField field = sort.getSortField();
        /**
         * Check which type of sort is asked for
         */
        ITopNSort tsort = null;
        if (sort instanceof ITopNSort)
        {
            tsort = (ITopNSort) sort;

                    /**
                     * if this is a topNSort ensure that 
                     * - field can take a topN sort
                     * - NIndividual groups >= 0
                     * - percentage value is between 0 and 100
                     */

                    if (!canTopNSortOn(field))
                    {
                        ReportSDKSortException.throwReportSDKSortException(
                                -2147213300,
                                SDKResourceManager.getString("Error_InvalidTopNSortfield", locale));
                    }
                    // Zero is accepted; only negative counts are rejected.
                    if (tsort.getNIndividualGroups() < 0)
                    {
                        ReportSDKSortException.throwReportSDKSortException(
                                -2147213300,
                                SDKResourceManager.getString("Error_InvalidSortNIndividualGroups", locale));
                    }

                    // Both ends are inclusive, so 0 and 100 pass.
                    if (tsort.getPercentageValue() < 0 || tsort.getPercentageValue() > 100)
                    {
                        ReportSDKSortException.throwReportSDKSortException(
                                -2147213300,
                                SDKResourceManager.getString("Error_InvalidSortPercentageValue", locale));
                    }
                }
                else if (!canSortOn(field))
                {
                    ReportSDKSortException.throwReportSDKSortException(-2147213300,
                            SDKResourceManager.getString("Error_CannotSort", locale));
                }

        // a summary field can only be sorted on when it belongs to a group
        if (field instanceof ISummaryField)
        {
            ISummaryField summaryField = (ISummaryField) field;
            if (summaryField.getGroup() == null)
            {
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_CannotSort", locale));
            }
        }

        /**
         * Check for validity of sort type
         */
        switch (sort.getDirection().value())
        {
            // directions valid for any sort
            case 0:
            case 1:
                break;
            // directions valid only for TopN sorts
            case 4:
            case 5:
            case 6:
            case 7:
                // tsort is set only when the sort is an ITopNSort, so a plain sort with one of
                // these direction values is rejected.
                if (tsort == null)
                {
                    ReportSDKSortException.throwReportSDKSortException(-2147213300,
                            SDKResourceManager.getString("Error_InvalidSortDirection", locale));
                }
                break;
            default:
                // Direction values 2 and 3, and any value outside 0 to 7, are rejected for every
                // kind of sort.
                ReportSDKSortException.throwReportSDKSortException(-2147213300,
                        SDKResourceManager.getString("Error_InvalidSortDirection", locale));
        } // end of sort type check

    } // end of validate sort

    /**
     * Checks whether a sort of the <em>field</em>  could be applied.
     * Checks for the cases where 2 sorts would be asked for the same field one with date and another with datetime. We do not want such a case  where sort
     * will be applied on date first and then datetime or vice versa.
     * 
     * 
     * @param position The position where the new sort would be added.
     *  <br />
     * @param field the field of the new sort
     * @return <code>true</code> if the check passed. <code>false</code> if not
     */
    boolean canAddSort(int position, IField field)
    {
        // If field is not sorted then OK
        int groupSortIndex = indexOfSortOn(0, field);
        // The field has no sort yet, so any position is acceptable.
        if (groupSortIndex < 0)
        {
            return true;
        }

        //If the new sort field is type date or datetime and
        //there already exists a sort on the same field then return false.
        //this check is to avoid the case where for the same field there is a sort with date and one with datetime
        if (FieldHelper.isDateTimeType(field.getType()))
        {
            return false;
        }
        IDataDefinition dataDef = dataDefController.getDataDefinition();
        // Here the group range is bounded by the group count.
        int indexOffset = dataDef.getGroups().size();

        // Existing sort and new position both within the group range
        if (groupSortIndex < indexOffset && position >= 0 && position < indexOffset)
        {
            return false;
        }

        // Existing sort and new position both outside the group range
        if (groupSortIndex >= indexOffset && (position < 0 || position >= indexOffset))
        {
            return false;
        }

        return true;
    }

    /**
     * Search a field in the sorts list (starting at a particular index) 
     * A helper method which searches the corresponding Sorts for the given field.
     * @param iStartIndex in the sorts list to begin search at
     * @param field the field to search sort for
     * @return the index of the first matching sort, or -1 if there is none
     */
    int indexOfSortOn(int iStartIndex, IField field)
    {
        // A null field never matches and gives -1 instead of an exception.
        if (field == null)
        {
            return -1;
        }

        Sorts sorts = dataDefController.Z.getSorts();
        String fieldForm = field.getFormulaForm();

        // The search begins at iStartIndex and returns the first match only.
        for (int i = iStartIndex, n = sorts.size(); i < n; i++)
        {
            ISort sort = sorts.getSort(i);
            // Fields are matched by formula form ignoring case, so distinct field objects with the
            // same formula form count as the same field.
            if (fieldForm.equalsIgnoreCase(sort.getSortField().getFormulaForm()))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the sort applied to the specified field.
     * This will return <code>null</code> if there is
     * no sort applied to the given field.
     *
     * If there are multiple sorts on a field, this method will only return
     * the first one.
     *
     * @param inField a <code>IField</code> to check. Must not be
     * <code>null</code>.
     * @return <code>ISort</code> applied to inField, <code>null</code> if
     *         there is no sort applied to the field.
     */
    public ISort findSort(IField inField) throws ReportSDKException
    {
        // A null field is rejected here, whereas indexOfSortOn would quietly return -1 for it.
        if (inField == null)
        {
            throw new NullPointerException();
        }
        ISort sort = null;
        int i = indexOfSortOn(0, inField);
        if (i >= 0)
        {
            sort = getSortAt(i);
        }
        return sort;
    }

    /**
     * Get the sort at a particular index
     */
    ISort getSortAt(int index)
    {
        Sorts sorts = dataDefController.Z.getSorts();
        ISort sort = sorts.getSort(index);
        return sort;
    }

    /**
     * Returns the index of the sort in the array of all Sorts.
     * The array include group Sorts and record Sorts.
     *
     * @param inSort -  The <code>ISort</code> whose index will be determined.
     *
     * @return the position of the sort in the list
     *
     * @exception ReportSDKException if the specified sort can not be found in the list of sorts of this report. <br/>
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * </thead>
     * <tr>
     * <td>-2147213309</td>
     * <td>The sort can not be found.</td>
     * <td>Make sure that the sort is found in the list of sorts for the report.</td>
     * </tr>
     * </table>
     * <p />
     */
    private int indexOfSort(ISort inSort) throws ReportSDKException
    {
        // The index counts over the full list, with group sorts first and record sorts after them.
        int i = dataDefController.getDataDefinition().getSorts().findIndexOf(inSort);
        if (i < 0)
        {
            ReportSDKSortException.throwReportSDKSortException(-2147213309,
                    SDKResourceManager.getString("Error_SortNotFound", locale));
        }
        return i;
    }

    /**
     * Modify a specified sort.
     *
     * @param index The position of the sort to modify by an integer value between 0 to the number of Sorts minus 1
     *
     * @param sNew The new <code>ISort</code> to be applied.  The current sort is replaced with this Sort to be applied.
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * <th></th>
     * </thead>
     * <tr>
     * <td>-2147213308</td>
     * <td>The sort cannot be found.</td>
     * <td>Check if the position index of the sort is valid.</td>
     * <td></td>
     * </tr>
     * </table>
     * <p />
     */
    public void modify(int index, ISort sNew) throws ReportSDKException
    {
        dataDefController.a();

        checkSortExists(index);

        replaceSort(index, sNew);
    }

    /**
     * Modify a specified sort.
     *
     * @param existingSort -  An existing <code>ISort</code> that will be replaced
     *
     * @param inSort -  The new <code>ISort</code> to be applied which will replace this existing Sort
     *
     * @exception ReportSDKException if the specified sort can not be found in the list of sorts of this report. <br/>
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * <th></th>
     * </thead>
     * <tr>
     * <td>-2147213309</td>
     * <td>The sort can not be found.</td>
     * <td>Make sure that the sort is found in the list of sorts for the report.</td>
     * <td></td>
     * </tr>
     * </table>
     * <p />
     */
    public void modify(ISort existingSort, ISort inSort) throws ReportSDKException
    {
        dataDefController.a();

        int existingSortIndex = indexOfSort(existingSort); //The check during finding if index is valid
        if (existingSortIndex > -1)
        {
            //replace at its existing index to replace the Sort
            replaceSort(existingSortIndex, inSort);
        }
    }

    /**
     * Modify the current sort at the specified <em>index</em>  by <em>sort</em> .
     *
     * @param index the position of the sort to modify. Can be a number from 0 to n-1
     * (n= no of sorts).
     * @param sort new sort to be applied.
     */
    private void replaceSort(int index, ISort sort) throws ReportSDKException
    {
        // the old sort must exist
        ISort oldSort = getSortAt(index);

        // An empty entry at a valid index is reported as IllegalArgumentException rather than as a
        // sort error.
        if (oldSort == null)
        {
            throw new IllegalArgumentException();
        }
        applySortAt(index, sort);
    }

    //applySort
    private void applySortAt(int index, ISort sort) throws ReportSDKException
    {
        // The new sort is validated before either controller is touched, so an invalid sort leaves
        // the list unchanged.
        validateSort(sort);

        // replace a group sort or a record sort depending on the index
        IDataDefinition dataDef = dataDefController.getDataDefinition();
        int indexOffset = dataDef.getGroupSorts().size();
        // Indexes below the group sort count go to the group sort controller. All others are
        // shifted down by that count, so with 2 group sorts, overall index 4 modifies record sort
        // 2.
        if (index >= 0 && index < indexOffset)
        {
            dataDefController.getGroupSortController().modify(index, sort);
        }
        else
        {
            dataDefController.getRecordSortController().modify(index - indexOffset, sort);
        }
        return;

    }

    /**
     * move the sort with the given index around among the sorts.
     * Sort target index indicates the new index of the sort after moving.
     * A record sort can be moved to the last position with a negative targetIndex.
     *
     * @param source the position of the sort to move. Can be a number from 0 to n-1 (n= no of sorts) .
     *
     * @param targetIndex the new position of the sort. Can be a number from 0 to n-1.
     *
     *
     *  @exception ReportSDKException if the specified sort can not be found in the list of sorts of this report. <br/>
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * <th></th>
     * </thead>
     * <tr>
     * <td>-2147213300</td>
     * <td>Either the new position or the sort do not exist.</td>
     * <td>Specify a position between the position range of sorts.</td>
     * <td></td>
     * </tr>
     * </table>
     * <p />
     *
     */
    public void move(int source, int targetIndex) throws ReportSDKException
    {
        dataDefController.a();
        checkSortExists(source);
        moveSort(source, targetIndex);
        return;
    }

    /**
     * move the sort to a new index among the sorts.
     * Sort target index indicates the new index of the sort after moving.
     * A record sort can be moved to the last position with a negative targetIndex.
     *
     * @param sortSource The item of sort that will be moved by a position
     *
     * @param targetIndex the new position of the sort. Can be a number from 0 to n-1.
     *
     * @exception ReportSDKException if the specified sort can not be found in the list of sorts of this report. <br/>
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * </thead>
     * <tr>
     * <td>-2147213300</td>
     * <td>Either the new position or the sort do not exist.</td>
     * <td>Specify a position between the position range of sorts.</td>
     * </tr>
     * </table>
     * <p />
     *
     */
    public void move(ISort sortSource, int targetIndex) throws ReportSDKException
    {
        dataDefController.a();

        int currentIndex = indexOfSort(sortSource);
        if (currentIndex > -1)
        {
            moveSort(currentIndex, targetIndex);
        }
    }

    //Overloaded version of method moveSort - does the actual work of move
    private void moveSort(int currentIndex, int targetIndex) throws ReportSDKException
    {
        moveSort(currentIndex, targetIndex, true);
    }

    //The copy flag is not used
    void moveSort(int currentIndex, int targetIndex, boolean copy) throws ReportSDKException
    {
        // if targetIndex and current index are equal then there is nothing to do really
        if (currentIndex == targetIndex)
        {
            return;
        }

        // Group sorts move among the groups, record sorts among the record sorts; anything else is rejected
        IDataDefinition dataDef = dataDefController.getDataDefinition();
        int indexOffset = dataDef.getGroupSorts().size();
        // Group sorts are moved through the group controller, not the group sort controller.
        if (currentIndex >= 0 && currentIndex < indexOffset && targetIndex >= 0 && targetIndex < indexOffset)
        {
            dataDefController.getGroupController().move(currentIndex, targetIndex);
        }
        else if (currentIndex >= indexOffset && currentIndex < dataDef.getSorts().size()
                && (targetIndex >= indexOffset || targetIndex < 0))
        {
            // A negative target, or one past the end of all sorts, means the last position. With 2
            // group sorts and 3 record sorts, a target of -1 becomes 4, which is record index 2
            // after the offset below.
            if (targetIndex >= dataDef.getSorts().size() || targetIndex < 0)
            {
                targetIndex = dataDef.getSorts().size() - 1; // move to end
            }
            // Both indexes are shifted by the group sort count, so the record sort controller sees
            // record-relative positions.
            dataDefController.getRecordSortController().move(currentIndex - indexOffset, targetIndex - indexOffset);
        }
        else
        {
            // Moving a sort between the group range and the record range, or from a position
            // outside the list, ends here.
            ReportSDKSortException.throwReportSDKSortException(-2147213300,
                    SDKResourceManager.getString("Error_InvalidSortIndex", locale));
        }

    }

    /**
     * clear the sort with the given index.
     *
     * @param inIndex the position of the sort to remove. Can be a number from
     * 0 to n-1 (n= no of sorts).
     */
    public void remove(int inIndex) throws ReportSDKException
    {
        dataDefController.a();
        checkSortExists(inIndex);

        removeSortAt(inIndex);
    }

    /**
     * clear the given sort.
     *
     * @param inSort the sort to remove.
     *
     * @exception ReportSDKException if the specified sort can not be found in the list of sorts of this report. <br/>
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * </thead>
     * <tr>
     * <td>-2147213309</td>
     * <td>The sort can not be found.</td>
     * <td>Make sure that the sort is found in the list of sorts for the report.</td>
     * </tr>
     * </table>
     * <p />
     */
    public void remove(ISort inSort) throws ReportSDKException
    {
        dataDefController.a();
        int i = indexOfSort(inSort); //The check during find if index is valid
        if (i > -1)
        {
            removeSortAt(i);
        }
        return;
    }

    // Remove a sort.
    void removeSortAt(int index) throws ReportSDKException
    {
        IDataDefinition dataDef = dataDefController.getDataDefinition();
        int indexOffset = dataDef.getGroupSorts().size();
        // Indexes below the group sort count reset a group sort to its default. All others remove a record sort.
        if (index >= 0 && index < indexOffset)
        {
            dataDefController.getGroupSortController().resetSort(index);
        }
        else
        {
            // The left operand always runs, so from here on index counts within the record sorts.
            // With 2 group sorts, overall index 3 removes record sort 1.
            if ((index -= indexOffset) < 0 && index > dataDef.getRecordSorts().size())
            {
                index = dataDef.getRecordSorts().size();
            }

            dataDefController.getRecordSortController().remove(index);
        }
    }

    //Checks if the a sort exists at the given index
    private void checkSortExists(int index) throws ReportSDKException
    {
        ISort toBeModified = null;
        Sorts sorts = dataDefController.getDataDefinition().getSorts();
        int indexOffset = sorts.size();
        // A sort is found only for an index from 0 to size minus 1, and only if the entry there is
        // non-null. Anything else raises -2147213308.
        if (index > -1 && index < indexOffset)
            toBeModified = sorts.getSort(index);
        if (toBeModified == null)
        {
            ReportSDKSortException.throwReportSDKSortException(-2147213308,
                    SDKResourceManager.getString("Error_SortNotFound", locale));
        }
    }

    /**
     * Alters the sort order of a given sort.
     * The new Direction must not be <code>null</code>.
     *
     * @param index a int indicating the position of the sort to modify.
     * Can be a number from 0 to n-1 (n= no of sorts).
     * @param newDir a <code>Direction</code> indicating the new sort
     * order. Must not be <code>null</code>.
     */
    public void modifySortDirection(int index, SortDirection newDir) throws ReportSDKException
    {
        dataDefController.a();
        // A negative index is rejected here with IllegalArgumentException. An index past the end
        // is left to checkSortExists, which raises -2147213308.
        if (newDir == null || index < 0)
        {
            throw new IllegalArgumentException();
        }
        checkSortExists(index);
        ISort sort = getSortAt(index);
        applyDirection(index, sort, newDir);
        return;
    }

    /**
     * Alters the sort order of a given sort.
     *
     * The new Direction must not be <code>null</code>. A clone of the sort
     * with the new direction replaces the sort.
     *
     * @param sort the sort to modify. Must not be <code>null</code>.
     *
     * @param direction The new <code>Direction</code> to apply on the sort. Must not be <code>null</code>.
     *
     * @exception ReportSDKException if the specified sort can not be found in the list of sorts of this report. <br/>
     * 
     * <span class="label">Error thrown by the method</span>
     * <p />
     * <table border="1" cellspacing="0" cellpadding="2">
     * <thead class="tableHeader">
     * <th>Error Code</th>
     * <th>Definition</th>
     * <th>Resolution</th>
     * </thead>
     * <tr>
     * <td>-2147213309</td>
     * <td>The sort can not be found.</td>
     * <td>Make sure that the sort is found in the list of sorts for the report.</td>
     * </tr>
     * </table>
     * <p />
     */
    public void modifySortDirection(ISort sort, SortDirection direction) throws ReportSDKException
    {
        dataDefController.a();
        if (direction == null || sort == null)
        {
            throw new IllegalArgumentException();
        }
        // indexOfSort raises -2147213309 when the sort is not in the list, so the direction is
        // never applied to a sort the report does not hold.
        int index = indexOfSort(sort); //The check during find if index is valid
        applyDirection(index, sort, direction);
        return;
    }

    private void applyDirection(int index, ISort iSort, SortDirection direction) throws ReportSDKException
    {
        //leave update call out if this is already the current direction
        if (iSort.getDirection() != direction)
        {
            // The sort must implement IClone. The sort in the list is left as is, and the clone
            // carrying the new direction replaces it.
            ISort newSort = (ISort) ((IClone) iSort).clone(true);
            newSort.setDirection(direction);
            // The clone goes through validateSort again. For example, a TopN-only direction
            // applied to a plain sort is rejected there.
            applySortAt(index, newSort);
        }
    }

} // end of class
