/*
 * Lets the chart group commands place a group condition: they ask findGroupIndex for a slot, then
 * pass that index to setGroup.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Chart data that plots groups: the chart group commands set its group conditions.
 */
interface ChartGroupTarget
{
    /**
     * The index of the group slot a new group condition goes to.
     *
     * @param keepExisting whether the groups the chart has are kept.
     * @param groupingEnabled whether the chart's grouping was enabled.
     */
    int findGroupIndex(boolean keepExisting, boolean groupingEnabled);

    /**
     * Stores the condition in the slot that findGroupIndex chose.
     */
    void setGroup(int index, GroupCondition group);
}
