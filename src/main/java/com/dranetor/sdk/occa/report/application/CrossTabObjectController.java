package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GridConditions;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGridCondition;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.data.TopNSort;
import com.dranetor.sdk.occa.report.definition.CrossTabObject;
import com.dranetor.sdk.occa.report.definition.CrossTabSummaries;
import com.dranetor.sdk.occa.report.definition.CrossTabSummary;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabStyle;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.SummarizedFieldDirection;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportDefControllerException;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKError;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Locale;

/**
 * This class is responsible for doing the actual work of manipulating CrossTabObjects on behalf of
 * the ReportDefController.
 *
 * @see com.dranetor.sdk.occa.report.definition.ICrossTabObject
 * @see ReportDefController
 */

public class CrossTabObjectController {
    private ReportDefController controller = null;
    private Locale locale;

    /**
     * Constructor.
     *
     * @param controller the owning ReportDefController object
     */

    CrossTabObjectController(ReportDefController controller) {
        this.controller = controller;
        // The locale is read once, here, and is used for every error message this controller
        // builds later.
        locale = this.controller.for_();
    }

    /**
     * adds an empty crosstab object to the section.
     *
     * @param section the section to add the object to.
     * @param x the x coord to locate the cross tab
     * @param y the y coord to locate the cross tab
     * @param index the index within the section to add at.
     * @return the added ICrosstab object
     */
    public ICrossTabObject addEmptyCrossTab(ISection section, int x, int y, int index)
            throws ReportSDKException {
        ICrossTabObject crossTabObject = new CrossTabObject(); // crosstab object for insert.
        crossTabObject.setName(controller.do__2(ReportObjectKind.crosstab));
        crossTabObject.setLeft(x); // crosstab object left
        crossTabObject.setTop(y); // crosstab object top
        AddReportObjectCommand addObjectAction = new AddReportObjectCommand(); // add crosstab to report action
        addObjectAction.setController(controller);

        // add empty crosstab to the specified section.
        addObjectAction.a(controller.a(section.getName(), crossTabObject, index));
        controller.a(addObjectAction, true);
        return crossTabObject;
    }

    /**
     * add a row to the crosstab object.
     *
     * @param crossTab crosstab object to add row to
     * @param condition grid condition for the new row.
     * @param index position of the new row, like 0, or -1 for last.
     * @return the actual index of the new row.
     * @exception ReportSDKException if we are unable to complete the action.
     */
    public int addRow(ICrossTabObject crossTab, IGridCondition condition, int index)
            throws ReportSDKException {
        // Each mutating method calls try_ first, before its own argument checks.
        controller.try_();

        if (crossTab == null || condition == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab); // validate the
        // crosstab object
        // belongs to the
        // report.

        int count = crossTab.getCrossTabDefinition().getRowGroups().size();
        // An index that is negative or past the end is clamped to an append. With 3 row groups, -1
        // or 7 both become 3, and that actual index is returned.
        if (index < 0 || index > count) {
            index = count;
        }

        // validate the grid condition against the existing summary fields
        validateGridCondition(condition, crossTab.getCrossTabDefinition().getSummaryFields());

        // Two independent deep clones are made. origCrossTab keeps the state before the change,
        // and newCrossTab receives every edit below. The crossTab passed in is not modified by
        // this method; both clones go to the action.
        ICrossTabObject origCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        ICrossTabObject newCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);

        // check if any of the existing summary fields are percentages.
        // if so, then if the existing group index is greater than 1 less than
        // the size of the row groups, change it to be consistent with the
        // summary
        // field direction
        resolvePercentageGroups(newCrossTab.getCrossTabDefinition());

        GridConditions rowGroups = newCrossTab.getCrossTabDefinition().getRowGroups();
        rowGroups.add(index, condition);
        // Group indices must equal list positions after every insert, remove or move. The
        // percentage fallback in fixPercentageGroups and the range check in validateSummary both
        // read getGroupIndex. For example, inserting at 1 into [A,B] gives [A,X,B] with B
        // renumbered from 1 to 2.
        updateGroupIndices(rowGroups);

        // now fix up any percentage summaries so they are consistent again.
        fixPercentageGroups(newCrossTab.getCrossTabDefinition());

        InsertCrossTabGroupAction insertRowAction = new InsertCrossTabGroupAction(origCrossTab,
                newCrossTab, true, condition, index);
        insertRowAction.setController(controller);
        controller.a(insertRowAction, true);
        return index;
    }

    /**
     * add a column to the crosstab object.
     *
     * @param crossTab crosstab object to add column to
     * @param condition grid condition for the new column.
     * @param index position of the new column, like 0, or -1 for last.
     * @return the actual index of the new column.
     * @exception ReportSDKException if we are unable to complete the action.
     */
    public int addCol(ICrossTabObject crossTab, IGridCondition condition, int index)
            throws ReportSDKException {

        controller.try_();

        if (crossTab == null || condition == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab); // validate the
        // crosstab object
        // belongs to the
        // report.
        int count = crossTab.getCrossTabDefinition().getColumnGroups().size();
        if (index < 0 || index > count) {
            index = count;
        }

        // validate the grid condition against the existing summary fields.
        validateGridCondition(condition, crossTab.getCrossTabDefinition().getSummaryFields());
        ICrossTabObject origCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        ICrossTabObject newCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        // check if any of the existing summary fields are percentages.
        // if so, then if the existing group index is greater than 1 less than
        // the
        // size of the row groups, change it to be consistent with the summary
        // field direction
        resolvePercentageGroups(newCrossTab.getCrossTabDefinition());

        GridConditions columnGroups = newCrossTab.getCrossTabDefinition().getColumnGroups();
        columnGroups.add(index, condition);
        updateGroupIndices(columnGroups);

        // now fix up any percentage summaries so they are consistent.
        fixPercentageGroups(newCrossTab.getCrossTabDefinition());

        // insert column
        InsertCrossTabGroupAction insertColumnAction = new InsertCrossTabGroupAction(origCrossTab,
                newCrossTab, false, condition, index);
        insertColumnAction.setController(controller);
        controller.a(insertColumnAction, true);
        return index;
    }

    /**
     * Changes the grid condition for the specified row.
     *
     * @param crossTab crosstab object to change
     * @param condition new grid condition for the row.
     * @param index index of the row to change.
     * @exception ReportSDKException if we are unable to complete the action.
     */
    public void changeRowGroup(ICrossTabObject crossTab, IGridCondition condition, int index)
            throws ReportSDKException {
        controller.try_();

        if (crossTab == null || condition == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab);

        int numRows = crossTab.getCrossTabDefinition().getRowGroups().size();
        // Unlike addRow, an index outside the existing rows is rejected rather than clamped.
        if (index < 0 || index >= numRows) {
            throw new IllegalArgumentException();
        }

        // validate the argument
        validateGridCondition(condition, crossTab.getCrossTabDefinition().getSummaryFields());

        ModifyCrossTabGroupAction action = new ModifyCrossTabGroupAction(crossTab, true, index, condition);
        action.setController(controller);
        controller.a(action, true);

    }

    /**
     * Changes the grid condition for the specified column.
     *
     * @param crossTab crosstab object to change
     * @param condition new grid condition for the column.
     * @param index index of the column to change.
     * @exception ReportSDKException if we are unable to complete the action.
     */
    public void changeColumnGroup(ICrossTabObject crossTab, IGridCondition condition, int index)
            throws ReportSDKException {
        controller.try_();

        if (crossTab == null || condition == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab);

        int numCols = crossTab.getCrossTabDefinition().getColumnGroups().size();
        // Unlike addCol, an index outside the existing columns is rejected rather than clamped.
        if (index < 0 || index >= numCols) {
            throw new IllegalArgumentException();
        }

        // validate the argument
        validateGridCondition(condition, crossTab.getCrossTabDefinition().getSummaryFields());

        ModifyCrossTabGroupAction action = new ModifyCrossTabGroupAction(crossTab, false, index, condition);
        action.setController(controller);
        controller.a(action, true);
    }

    /**
     * Sets each group's index to its position in the list. Every condition must carry a non-null
     * group whose runtime type is Group, or the cast fails.
     */
    private void updateGroupIndices(GridConditions rowGroups) {
        for (int i = 0; i < rowGroups.size(); i++) {
            IGridCondition condition = rowGroups.getGridCondition(i);
            Group grp = (Group) condition.getGroup();
            grp.setGroupIndex(i);
        }
    }

    /**
     * If a summary field has a percentage second group specified then the group must be rebased
     * according to the direction for the summary field.
     *
     * @param newXTab the xtab with the groups and grid conditions to set
     */
    private void resolvePercentageGroups(ICrossTabDefinition newXTab) {
        assert newXTab != null;

        CrossTabSummaries summaries = newXTab.getSummaryFields();
        for (int i = 0; i < summaries.size(); i++) {
            ICrossTabSummary icts = summaries.getSummary(i);

            // see if the summary field used is a percentage summary
            IField olditobj = icts.getSummaryField();
            if (olditobj instanceof ISummaryField) {
                ISummaryField isummaryfield = (ISummaryField) olditobj;

                IGroup lastgroupfrompct = isummaryfield.getSecondGroupForPercentage();
                // if so, get the last group used for the calculation
                if (lastgroupfrompct == null) {
                    continue;
                }
                int lastgroupindex = lastgroupfrompct.getGroupIndex();

                // now find it from the xtab def.
                GridConditions groups;
                // The summary's direction chooses the list: horizontal looks in row groups, and
                // anything else looks in column groups.
                if (icts.getPercentageFrom() == SummarizedFieldDirection.horizontal) {
                    groups = newXTab.getRowGroups();
                } else {
                    groups = newXTab.getColumnGroups();
                }

                // This bound is checked only when assertions are enabled. Otherwise an
                // out-of-range stored index reaches getGridCondition directly.
                assert lastgroupindex >= 0 && lastgroupindex < groups.size();

                isummaryfield.setSecondGroupForPercentage(groups.getGridCondition(lastgroupindex)
                        .getGroup());
            }
        }
    }

    /**
     * This method returns the index of the IGroup in the grid conditions parameter. if the group
     * isn't there, it returns -1. It matches groups by reference, not by groupIndex.
     *
     * @param gcs the collection of grid conditions to look in.
     * @param group the specific group to look for
     * @return the index.
     */
    private static int indexOfGroup(GridConditions gcs, IGroup group) {
        if (gcs == null) {
            return -1;
        }
        for (int i = 0; i < gcs.size(); i++) {
            Object igroup = gcs.getGridCondition(i).getGroup();
            // Identity comparison is used, so an equal but distinct group object is not found.
            if (igroup == group) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This method resets the second percentage group of each summary to a valid group (if
     * possible) after the row or column groups have changed. If the second group is the last group
     * it is cleared; if it is no longer present, the previous group in the summary direction is
     * used.
     *
     * @param newXTab the xtab with the groups and grid conditions to set.
     */
    private void fixPercentageGroups(ICrossTabDefinition newXTab) {
        assert newXTab != null;

        CrossTabSummaries summaries = newXTab.getSummaryFields();
        for (int i = 0; i < summaries.size(); i++) {
            ICrossTabSummary icts = summaries.getSummary(i);
            IField olditobj = icts.getSummaryField();
            if (olditobj instanceof ISummaryField) {
                ISummaryField isummaryfield = (ISummaryField) olditobj;

                IGroup lastgroupfrompct = isummaryfield.getSecondGroupForPercentage();

                if (lastgroupfrompct != null) {
                    // find it from the xtab def.
                    int rowIndex = indexOfGroup(newXTab.getRowGroups(), lastgroupfrompct);
                    int columnIndex = indexOfGroup(newXTab.getColumnGroups(), lastgroupfrompct);

                    // a given second group can be either a row or
                    // column, not both!
                    assert (rowIndex == -1 || columnIndex == -1);

                    if (rowIndex != -1) {
                        // A second group in the last position, or beyond it, has no inner group
                        // left to take a percentage over, so it is cleared. With 3 row groups,
                        // indices 0 and 1 are kept and index 2 is cleared. This matches the bound
                        // enforced in validateSummary.
                        if (rowIndex >= (newXTab.getRowGroups().size() - 1)) { // last
                            // (or
                            // greater)
                            // row
                            // than
                            // can't
                            // calculate
                            // the
                            // summary
                            // general
                            // as
                            // %
                            // Group.
                            isummaryfield.setSecondGroupForPercentage(null);
                        } else { // we are ok but need to fix direction
                            // The direction follows whichever axis now holds the group, so a group
                            // moved from columns into rows switches the summary to horizontal.
                            icts.setPercentageFrom(SummarizedFieldDirection.horizontal);
                        }
                    } else if (columnIndex != -1) {
                        if (columnIndex >= (newXTab.getColumnGroups().size() - 1)) { // last
                            // (or
                            // greater)
                            // column
                            // than
                            // can't
                            // calculate
                            // the
                            // summary
                            // general
                            // as
                            // %
                            // Group.
                            isummaryfield.setSecondGroupForPercentage(null);
                        } else { // we are ok but need to fix direction
                            icts.setPercentageFrom(SummarizedFieldDirection.vertical);
                        }
                    } else {
                        // chances are we got here because we just moved the
                        // second group
                        // page one group up. Or deleted it. Let's see if we
                        // can get the
                        // new value from the existing ICTS object.
                        int newIndex = lastgroupfrompct.getGroupIndex() - 1;
                        if (newIndex >= 0) {
                            final GridConditions grp;
                            if (icts.getPercentageFrom() == SummarizedFieldDirection.horizontal) {
                                grp = newXTab.getRowGroups();
                            } else {
                                grp = newXTab.getColumnGroups();
                            }
                            // This is checked only when assertions are enabled.
                            assert newIndex < grp.size();

                            isummaryfield.setSecondGroupForPercentage(grp.getGridCondition(
                                    newIndex).getGroup());
                        } else {
                            // second group now is null.
                            isummaryfield.setSecondGroupForPercentage(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * This method swaps all of the percentage summary directions usually used in a pivot command.
     */
    private void swapPercentageDirections(ICrossTabDefinition newXTab) {
        assert newXTab != null;
        // flip the directions of the percentage summary.
        CrossTabSummaries summaries = newXTab.getSummaryFields();
        for (int i = 0; i < summaries.size(); i++) {
            ICrossTabSummary icts = summaries.getSummary(i);
            if (icts.getPercentageFrom() == SummarizedFieldDirection.horizontal) {
                icts.setPercentageFrom(SummarizedFieldDirection.vertical);
            } else {
                icts.setPercentageFrom(SummarizedFieldDirection.horizontal);
            }
        }
    }

    /**
     * Removes a row grouping from a crosstab object.
     *
     * @param crossTab the crosstab to remove from
     * @param index the index of the row to remove
     * @exception com.dranetor.sdk.occa.report.lib.ReportSDKException if a serious error
     * occurs.
     */
    public void removeRowGroup(ICrossTabObject crossTab, int index) throws ReportSDKException {
        controller.try_();

        if ((crossTab == null) || (index < 0)) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab); // validate the
        // crosstab object
        // belongs to the
        // report.

        ICrossTabObject origCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        ICrossTabObject newCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);

        // check if any of the existing summary fields are percentages.
        // if so, then if the existing group index is greater than 1 less than
        // the size of the row groups, change it to be consistent with the
        // summary
        // field direction
        resolvePercentageGroups(newCrossTab.getCrossTabDefinition());

        // Later groups shift down and are renumbered next. For example, removing 1 from [A,B,C]
        // leaves C with index 1.
        newCrossTab.getCrossTabDefinition().getRowGroups().remove(index);
        updateGroupIndices(newCrossTab.getCrossTabDefinition().getRowGroups());

        // now fix up any percentage summaries so they are consistent again.
        fixPercentageGroups(newCrossTab.getCrossTabDefinition());
        RemoveCrossTabGroupAction removeAction = new RemoveCrossTabGroupAction(origCrossTab, newCrossTab, true,
                index);
        removeAction.setController(controller);
        controller.a(removeAction, true);
    }

    /**
     * Removes a column grouping from a crosstab object.
     *
     * @param crossTab the crosstab to remove from
     * @param index the index of the column to remove
     * @exception com.dranetor.sdk.occa.report.lib.ReportSDKException if a serious error
     * occurs.
     */
    public void removeColumnGroup(ICrossTabObject crossTab, int index) throws ReportSDKException {
        controller.try_();

        if ((crossTab == null) || (index < 0)) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab); // validate the
        // crosstab object
        // belongs to the
        // report.
        ICrossTabObject origCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        ICrossTabObject newCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);

        // check if any of the existing summary fields are percentages.
        // if so, then if the existing group index is greater than 1 less than
        // the size of the row groups, change it to be consistent with the
        // summary
        // field direction
        resolvePercentageGroups(newCrossTab.getCrossTabDefinition());

        newCrossTab.getCrossTabDefinition().getColumnGroups().remove(index);
        updateGroupIndices(newCrossTab.getCrossTabDefinition().getColumnGroups());

        // now fix up any percentage summaries so they are consistent.
        fixPercentageGroups(newCrossTab.getCrossTabDefinition());
        RemoveCrossTabGroupAction removeAction = new RemoveCrossTabGroupAction(origCrossTab, newCrossTab,
                false, index);
        removeAction.setController(controller);
        controller.a(removeAction, true);
    }

    /**
     * Replaces one of the embedded (non-summary) objects in a crosstab with a new one.
     *
     * @param parent the crosstab containing the objects.
     * @param oldObject the object to replace.
     * @param newObject the replacement object.
     */
    public void modifyEmbeddedObject(ICrossTabObject parent, IReportObject oldObject,
            IReportObject newObject) throws ReportSDKException {
        // The replacement must be of exactly the same runtime class; a subclass or superclass is
        // rejected.
        if ((oldObject == null) || (newObject == null) || (parent == null)
                || (oldObject.getClass() != newObject.getClass())) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(parent); // validate the
        // crosstab object
        // belongs to the
        // report.

        if (oldObject instanceof ITextObject && newObject instanceof ITextObject) {
            // if the old/new objects are both ITextObject, attempt to copy
            // the the DBField/Param Field/Formula path information from the old
            // object to the new object
            controller.getReportObjectController()
                    .if__8((ITextObject) oldObject, (ITextObject) newObject);
        }

        ModifyCrossTabEmbeddedObjectAction updateAction = new ModifyCrossTabEmbeddedObjectAction(parent, newObject);
        updateAction.setController(controller);
        updateAction.a(InsertDeleteGenericBag.a(parent.getName(), newObject, -1),
                InsertDeleteGenericBag.a(parent.getName(), oldObject, -1));
        controller.a(updateAction, true);
    }

    /**
     * pivot the crosstab (swap rows and columns).
     *
     * @param crossTab the crosstab
     * @exception com.dranetor.sdk.occa.report.lib.ReportSDKException if a serious error
     * occurs.
     */
    public void pivot(ICrossTabObject crossTab) throws ReportSDKException {
        controller.try_();

        if (crossTab == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab); // validate the
        // crosstab object
        // belongs to the
        // report.

        ICrossTabObject origCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        ICrossTabObject newCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);

        // change the groups to be consistent before we swap the rows/columns
        resolvePercentageGroups(newCrossTab.getCrossTabDefinition());

        // swap rows and columns.
        GridConditions rows = newCrossTab.getCrossTabDefinition().getRowGroups();
        GridConditions columns = newCrossTab.getCrossTabDefinition().getColumnGroups();

        // The collection objects themselves are exchanged. From here on, rows refers to the
        // clone's new column list, so the loop below edits columns.
        newCrossTab.getCrossTabDefinition().setRowGroups(columns);
        newCrossTab.getCrossTabDefinition().setColumnGroups(rows);

        // clear Top N sorts on the former rows, which are now columns
        for (int i = 0; i < rows.size(); i++) {
            IGridCondition rowcond = rows.getGridCondition(i);
            if (rowcond.getSort() instanceof TopNSort) {
                rowcond.setSort(null);
            }
        }
        // Every summary's direction is flipped, not only percentage ones. Any value other than
        // horizontal becomes horizontal.
        swapPercentageDirections(newCrossTab.getCrossTabDefinition());

        PivotCrossTabAction pivotAction = new PivotCrossTabAction(origCrossTab, newCrossTab);
        pivotAction.setController(controller);
        controller.a(pivotAction, true);
    }

    private void insertGroup(ICrossTabObject crossTab, boolean isRow, int index,
            IGridCondition gridCondition) {
        if (isRow) {
            crossTab.getCrossTabDefinition().getRowGroups().insertElementAt(gridCondition, index);
        } else {
            crossTab.getCrossTabDefinition().getColumnGroups().insertElementAt(gridCondition,
                    index);
        }
    }

    private IGridCondition removeGroup(ICrossTabObject crossTab, boolean isRow, int index) {
        if (isRow) {
            return (IGridCondition) crossTab.getCrossTabDefinition().getRowGroups().remove(index);
        }

        return (IGridCondition) crossTab.getCrossTabDefinition().getColumnGroups().remove(index);

    }

    /**
     * This method moves a particular row or column group. If it needs to change its second group
     * for percentage, the adjustSecondGroup flag should be set to true.
     *
     * @param crossTab the actual cross tab object to modify
     * @param fromRow should we move from a row grouping (else column grouping)
     * @param fromIndex the index to move the group from.
     * @param toRow should we move to a row grouping
     * @param toIndex the index to move the group to.
     * @param adjustSecondGroup if true, the group at the target position is moved into the
     * position the moved group came from.
     */
    public void moveGroup(ICrossTabObject crossTab, boolean fromRow, int fromIndex, boolean toRow,
            int toIndex, boolean adjustSecondGroup) throws ReportSDKException {
        // no op
        if ((fromIndex == toIndex) && (fromRow == toRow)) {
            return;
        }
        controller.try_();

        if (crossTab == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab); // validate the
        // crosstab object
        // belongs to the
        // report.

        GridConditions fromRows = (fromRow ? crossTab.getCrossTabDefinition().getRowGroups()
                : crossTab.getCrossTabDefinition().getColumnGroups());
        GridConditions toRows = (toRow ? crossTab.getCrossTabDefinition().getRowGroups()
                : crossTab.getCrossTabDefinition().getColumnGroups());

        // if we are NOT moving to/from the same rows/columns and we are NOT
        // adjusting percent groups, then the target grouping temporarily holds
        // one group more, so the last valid target index is its size.
        // Otherwise it is one less than its size.
        int highgroup = 0;

        // This sets the largest legal target index. On the same axis the list keeps its size, so
        // with 4 groups the maximum is 3. Moving to the other axis without adjusting makes the
        // target one longer, so with 4 groups, index 4 (append) is allowed. With adjustSecondGroup
        // a target group moves back the other way, so the target size is unchanged and the maximum
        // is size-1.
        if (fromRow == toRow || adjustSecondGroup) {
            highgroup = toRows.size() - 1;
        } else {
            highgroup = toRows.size();
        }

        // An index of -1 means the last legal slot computed above.
        if (toIndex == -1) {
            toIndex = highgroup;
        }

        // Range errors here throw IndexOutOfBoundsException, not the IllegalArgumentException used
        // by the other methods.
        if (fromIndex < 0 || fromIndex >= fromRows.size() || toIndex < 0 || toIndex > highgroup) {
            throw new IndexOutOfBoundsException();
        }

        ICrossTabObject origCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        ICrossTabObject newCrossTab = (ICrossTabObject) ((IClone) crossTab).clone(true);
        // check if any of the existing summary fields are percentages.
        // if so, then if the existing group index is greater than 1 less than
        // the size of the row groups, change it to be consistent with the
        // summary
        // field direction
        resolvePercentageGroups(newCrossTab.getCrossTabDefinition());

        // The moved condition is taken out first, so indices after fromIndex in the same list are
        // already one lower for the steps below.
        IGridCondition cond = removeGroup(newCrossTab, fromRow, fromIndex);
        // adjust the other group, if necessary
        if (adjustSecondGroup) {
            // modifiedindex is the index in the original collection to adjust
            // for the percentage summary.
            int modifiedindex = fromIndex;

            // if we are modifying the same array and the index to move to is
            // less
            // than the from index, then we need to decrement the item that we
            // are modifying
            if (fromRow == toRow && toIndex < fromIndex) {
                // When moving down the same list, the target group that swaps back must land where
                // the moved group was. Take [A,B,C,D] moving 3 to 1. After D is removed, B is
                // removed and reinserted at 2, giving [A,C,B]. D is then inserted at 1, giving
                // [A,D,C,B], so B ends in D's old slot.
                modifiedindex -= 1;
            }

            // we just need to move the group to the new location.
            int origIndex = fromRow == toRow && fromIndex < toIndex ? toIndex - 1 : toIndex;
            IGridCondition last = removeGroup(newCrossTab, toRow, origIndex);
            insertGroup(newCrossTab, fromRow, modifiedindex, last);
        }

        // The moved condition goes in last, at exactly toIndex. When moving across axes without
        // adjusting, toIndex may equal the target size, which appends the condition.
        insertGroup(newCrossTab, toRow, toIndex, cond);

        // a group moved into the columns can't keep a top N sort, so clear
        // it!
        if (!toRow) {
            // The same rule as in pivot applies: a condition that lands in the columns loses a
            // TopNSort, and any other sort is kept.
            if (newCrossTab.getCrossTabDefinition().getColumnGroups().getGridCondition(toIndex)
                    .getSort() instanceof TopNSort) {
                newCrossTab.getCrossTabDefinition().getColumnGroups().getGridCondition(toIndex)
                        .setSort(null);
            }
        }

        // Only the lists that changed are renumbered. A move across axes touches both lists.
        if (fromRow == toRow) {
            if (fromRow) {
                updateGroupIndices(newCrossTab.getCrossTabDefinition().getRowGroups());
            } else {
                updateGroupIndices(newCrossTab.getCrossTabDefinition().getColumnGroups());
            }
        } else {
            updateGroupIndices(newCrossTab.getCrossTabDefinition().getRowGroups());
            updateGroupIndices(newCrossTab.getCrossTabDefinition().getColumnGroups());
        }
        // now fix up any percentage summaries so they are consistent.
        fixPercentageGroups(newCrossTab.getCrossTabDefinition());
        MoveCrossTabGroupAction action = new MoveCrossTabGroupAction(origCrossTab, newCrossTab, fromRow, fromIndex, toRow,
                toIndex, adjustSecondGroup);
        action.setController(controller);
        controller.a(action, true);
    }

    /**
     * changes the style of a crosstab.
     *
     * @param crossTab crosstab object to change
     * @param newStyle the cross tab style to set.
     * @exception ReportSDKException if we are unable to complete the action.
     */
    public void changeCrossTabStyle(ICrossTabObject crossTab, ICrossTabStyle newStyle)
            throws ReportSDKException {
        controller.try_();

        if (crossTab == null || newStyle == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab);
        validateStyle(newStyle);

        // the action we use knows how to compute the diff to add itself
        ModifyCrossTabStyleAction action = new ModifyCrossTabStyleAction(crossTab, newStyle);
        action.setController(controller);
        controller.a(action, true);
    }

    /**
     * This method moves a summary to a new position.
     *
     * @param crossTabObject the crosstab object
     * @param oldindex initial location of the summary field
     * @param newindex final location of the summary field if moved into it's new index.
     */
    public void moveSummary(ICrossTabObject crossTabObject, int oldindex, int newindex)
            throws ReportSDKException {
        // Equal indices return before try_ and before any argument check, so even a null crosstab
        // is accepted here.
        if (oldindex == newindex) {
            return;
        }
        controller.try_();

        if (crossTabObject == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTabObject);

        // make sure that we are in bounds with old and new index.
        CrossTabSummaries summaries = crossTabObject.getCrossTabDefinition().getSummaryFields();
        // Both indices must name existing summaries; there is no clamping or append here, unlike
        // addSummary.
        if (oldindex < 0 || oldindex >= summaries.size()
                || newindex < 0
                || newindex >= summaries.size()) {
            throw new IllegalArgumentException();
        }

        if (crossTabObject == null) {
            throw new IllegalArgumentException();
        }

        // the action we use knows how to compute the diff to add itself
        MoveCrossTabSummaryAction action = new MoveCrossTabSummaryAction(crossTabObject, oldindex, newindex);
        action.setController(controller);
        controller.a(action, true);
    }

    public int addSummary(ICrossTabObject parent, ICrossTabSummary summary, int index)
            throws ReportSDKException {
        controller.try_();

        if (parent == null || summary == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(parent);

        int summaryCount = parent.getCrossTabDefinition().getSummaryFields().size();
        // Out-of-range indices append the summary rather than fail. With 2 summaries, -1 becomes
        // 2.
        if (index < 0 || index > summaryCount) {
            index = summaryCount;
        }

        // Validation runs before e.a and before the action is built, so an invalid summary stops
        // the call with nothing queued.
        validateSummary(parent, summary);

        CrossTabSummaryChartUpdater.a(parent, index, true, controller);

        // we had a legal range.
        InsertCrossTabSummaryAction action = new InsertCrossTabSummaryAction(parent, summary,
                index);
        action.setController(controller);
        controller.a(action, true);
        return index;
    }

    /**
     * This method verifies that an IField is an ISummaryFieldBase and, for running totals, uses a
     * distinct count, count or sum operation. Only such fields can be added to the list of summary
     * fields.
     *
     * @return a boolean indicating if this field is useful in a crosstab summary.
     */
    public boolean canAddFieldToSummary(IField field) {
        // Accepts any ISummaryFieldBase. Running totals are further limited to distinct count,
        // count or sum, and any other operation returns false.
        if (field == null) {
            return false;
        }

        if (!(field instanceof ISummaryFieldBase)) {
            return false;
        }

        if (field instanceof IRunningTotalField) {
            IRunningTotalField rtfield = (IRunningTotalField) field;

            SummaryOperation oper = rtfield.getOperation();
            if (oper != SummaryOperation.distinctCount && oper != SummaryOperation.count
                    && oper != SummaryOperation.sum) {
                return false;
            }
        }

        return true;
    }

    public void modifySummary(ICrossTabObject parent, ICrossTabSummary summary, int index)
            throws ReportSDKException {
        controller.try_();

        if (parent == null || summary == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(parent);

        int summaryCount = parent.getCrossTabDefinition().getSummaryFields().size();
        if (index < 0 || index >= summaryCount) {
            throw new IllegalArgumentException();
        }

        // if nothing's changed, return!
        CrossTabSummary currSummary = (CrossTabSummary) parent.getCrossTabDefinition()
                .getSummaryFields().getSummary(index);

        // An identical summary ends the call here, so no action is queued and nothing is
        // validated.
        if (currSummary.hasContent(summary)) {
            return;
        }

        validateSummary(parent, summary);

        ICrossTabObject cloneXTab = (ICrossTabObject) ((IClone) parent).clone(true);

        // The replacement summary goes into a clone. currSummary was read from parent, so its old
        // field is still available for updateSortFields after the set. The action then receives a
        // separate fresh clone of parent as the prior state.
        cloneXTab.getCrossTabDefinition().getSummaryFields().set(index, summary);

        updateSortFields(cloneXTab, currSummary.getSummaryField(), summary.getSummaryField());

        ModifyCrossTabSummaryAction action = new ModifyCrossTabSummaryAction((ICrossTabObject) ((IClone) parent)
                .clone(true), cloneXTab, summary, index);
        action.setController(controller);
        controller.a(action, true);
    }

    /**
     * Removes a crosstab summary at the specified index.
     *
     * @param parent parent cross tab object
     * @param index index of the summary to remove
     */
    public void removeSummary(ICrossTabObject parent, int index) throws ReportSDKException {
        controller.try_();
        controller.getReportObjectController().int__2(parent);

        if (parent == null || index < 0 || index >= parent.getCrossTabDefinition()
                .getSummaryFields().size()) {
            throw new IllegalArgumentException();
        }

        CrossTabSummaries summaries = parent.getCrossTabDefinition().getSummaryFields();
        ICrossTabSummary ictsobj = summaries.getSummary(index);

        // The field is read before the summary is removed from the clone, because updateSortFields
        // needs it to find sorts that referred to it.
        ISummaryFieldBase summaryField = ictsobj.getSummaryField();

        CrossTabSummaryChartUpdater.a(parent, index, false, controller);

        ICrossTabObject cloneXTab = (ICrossTabObject) ((IClone) parent).clone(true);

        cloneXTab.getCrossTabDefinition().getSummaryFields().remove(index);

        updateSortFields(cloneXTab, summaryField, null);

        RemoveCrossTabSummaryAction removeAction = new RemoveCrossTabSummaryAction((ICrossTabObject) ((IClone) parent)
                .clone(true), cloneXTab, index);
        removeAction.setController(controller);
        controller.a(removeAction, true);
    }

    /**
     * changes the format of a row group.
     *
     * @param crossTab crosstab object to change
     * @param newFormat the cross tab group format to set.
     * @exception ReportSDKException if we are unable to complete the action.
     */
    public void changeRowFormat(ICrossTabObject crossTab, ICrossTabGroupFormat newFormat, int index)
            throws ReportSDKException {
        controller.try_();

        if (crossTab == null || newFormat == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab);

        int rowcount = crossTab.getCrossTabDefinition().getRowGroups().size();
        if (index < 0 || index > rowcount) {
            throw new IllegalArgumentException();
        }

        // the action we use knows how to compute the diff to add itself
        ChangeCrossTabGroupFormatAction action = new ChangeCrossTabGroupFormatAction(crossTab, newFormat, true, index);
        action.setController(controller);
        controller.a(action, true);
    }

    /**
     * changes the format of a column.
     *
     * @param crossTab crosstab object to change
     * @param newFormat the cross tab group format to set.
     * @exception ReportSDKException if we are unable to complete the action.
     */
    public void changeColumnFormat(ICrossTabObject crossTab, ICrossTabGroupFormat newFormat,
            int index) throws ReportSDKException {
        controller.try_();

        if (crossTab == null || newFormat == null) {
            throw new IllegalArgumentException();
        }

        controller.getReportObjectController().int__2(crossTab);

        int rowcount = crossTab.getCrossTabDefinition().getColumnGroups().size();
        if (index < 0 || index > rowcount) {
            throw new IllegalArgumentException();
        }

        // the action we use knows how to compute the diff to add itself
        ChangeCrossTabGroupFormatAction action = new ChangeCrossTabGroupFormatAction(crossTab, newFormat, false, index);
        action.setController(controller);
        controller.a(action, true);
    }

    void validateGridCondition(IGridCondition cond, CrossTabSummaries summaries)
            throws ReportSDKException {
        // get a list of available summary fields.
        Fields possiblesummarizedfields = new Fields();
        // Only fields already used as summaries are offered to the check. With no summaries, the
        // pool is empty.
        int summarycount = summaries.size();
        for (int i = 0; i < summarycount; i++) {
            possiblesummarizedfields.add(summaries.getSummary(i).getSummaryField());
        }

        controller.getReportObjectController().a(cond, false, possiblesummarizedfields,
                ReportSDKError.invalidCrossTabObject, "Error_InvalidCrossTabGridConditions");
    }

    void validateGridConditions(GridConditions newconditions, CrossTabSummaries summaries)
            throws ReportSDKException {
        // get a list of available summary fields.
        Fields possiblesummarizedfields = new Fields();
        int summarycount = summaries.size();
        for (int i = 0; i < summarycount; i++) {
            possiblesummarizedfields.add(summaries.getSummary(i).getSummaryField());
        }

        // Every condition is checked against the same pool, and the first failure stops the loop
        // by throwing.
        int newcondcount = newconditions.size();
        for (int i = 0; i < newcondcount; i++) {
            IGridCondition cond = newconditions.getGridCondition(i);
            controller.getReportObjectController().a(cond, false, possiblesummarizedfields,
                    ReportSDKError.invalidCrossTabObject, "Error_InvalidCrossTabGridConditions");
        }

    }

    /**
     * Looks through all the grid conditions to see if the summary field has been used for sorting,
     * if so, replace that summary field with new field in all of the sorts.
     */
    private void updateSortFields(ICrossTabObject parent, ISummaryFieldBase oldFieldToReplace,
            ISummaryFieldBase newField) {
        GridConditions rowcond = parent.getCrossTabDefinition().getRowGroups();

        // cannot modify a non-summary field.
        if (oldFieldToReplace == null) {
            return;
        }

        // iterate through the sorts changing sort field.
        int count = rowcond.size();
        // Only row group conditions are examined, so column group sorts keep their sort field.
        for (int i = 0; i < count; i++) {
            IGridCondition cond = rowcond.getGridCondition(i);
            if (cond.getSort() != null && cond.getSort().getSortField() instanceof ISummaryFieldBase) {
                ISummaryFieldBase summaryobjField = (ISummaryFieldBase) cond.getSort()
                        .getSortField();
                String formulaForm = summaryobjField.getSummarizedField().getFormulaForm();

                // only worry about the sort field if it uses the same field and
                // summary operation, for example a sort on Sum of X when the
                // summary uses Sum of X.
                if (summaryobjField.getOperation() == oldFieldToReplace.getOperation()
                        && formulaForm.equalsIgnoreCase(oldFieldToReplace.getSummarizedField()
                        .getFormulaForm())) {
                    if (newField == null) {
                        // we deleted the field, so change the field over to be
                        // a group field, with an ascending order.
                        ISort newSort = new Sort();
                        // The removed summary's sort falls back to an ascending sort on the
                        // group's own condition field.
                        newSort.setSortField(cond.getGroup().getConditionField());
                        newSort.setDirection(SortDirection.ascendingOrder);
                        cond.setSort(newSort);
                    } // if the new summary field is NOT a percentage, then we're
                    // ok to change over,
                    // but otherwise shift a top/bottom n% sort back to being a
                    // group sort
                    // with an ascending order.
                    else if (!(newField instanceof ISummaryField)) {
                        cond.getSort().setSortField(newField);
                    } // the target summary is a summarized field.
                    else if (!((ISummaryField) newField).isPercentageSummary()) {
                        // the target summary is not percentage, we are good.
                        cond.getSort().setSortField(newField);
                    } else { // a percentage summary with a top/bottom n% sort,
                        // use the group sort!
                        if (cond.getSort().getDirection() == SortDirection.topNPercentage
                                || cond.getSort().getDirection() == SortDirection.bottomNPercentage) {
                            ISort newSort = new Sort();
                            newSort.setSortField(cond.getGroup().getConditionField());
                            newSort.setDirection(SortDirection.ascendingOrder);
                            cond.setSort(newSort);
                        } else {
                            cond.getSort().setSortField(newField);
                        }
                    }
                }
            }
        }
    }

    void validateSummary(ICrossTabObject parent, ICrossTabSummary summary)
            throws ReportSDKException {
        // if we can't generate a summary field, bail!
        if (!canAddFieldToSummary(summary.getSummaryField())) {
            ReportDefControllerException.throwReportDefControllerException(
                    ReportSDKError._invalidCrossTabObject,
                    SDKResourceManager.getString("Error_InvalidCrossTabSummary", locale));
        }

        // make sure that the path of the group for percent is valid.
        if (summary.getSummaryField() instanceof ISummaryField) {
            ISummaryField summaryfield = (ISummaryField) summary.getSummaryField();

            if (summaryfield.isPercentageSummary()
                    && summaryfield.getSecondGroupForPercentage() != null) {
                int padding = 0;
                if (summary.getPercentageFrom() == SummarizedFieldDirection.horizontal) {
                    padding = parent.getCrossTabDefinition().getRowGroups().size();
                } else {
                    padding = parent.getCrossTabDefinition().getColumnGroups().size();
                }
                // The second group's index must lie in [0, groups-2] on the summary's direction.
                // With 3 row groups and horizontal direction, only 0 or 1 passes. With 0 or 1
                // groups in that direction, no second group is accepted.
                if (summaryfield.getSecondGroupForPercentage().getGroupIndex() < 0
                        || summaryfield.getSecondGroupForPercentage().getGroupIndex() >= (padding - 1)) {
                    ReportDefControllerException
                            .throwReportDefControllerException(ReportSDKError._invalidCrossTabObject,
                                    SDKResourceManager.getString(
                                            "Error_InvalidCrossTabSummary", locale));
                }
            }
        }
    }

    void validateStyle(ICrossTabStyle newStyle) throws ReportSDKException {
        // make sure the indents are not negative
        if (newStyle.getRowLabelIndentWidth() < 0 || newStyle.getColumnLabelIndentHeight() < 0) {
            ReportDefControllerException.throwReportDefControllerException(
                    ReportSDKError._invalidCrossTabObject, SDKResourceManager.getString(
                            "Error_CrossTabIndentCannotBeNegative", locale));
        }
    }

    static Class loadClass(String className) {
        try {
            // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError that
            // keeps only the original message, so callers need no catch.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
