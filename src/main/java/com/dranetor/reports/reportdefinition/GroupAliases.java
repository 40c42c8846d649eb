/*
 * Tells whether a name is already the formula text of another row or column group of a cross-tab.
 * It compares without regard to case, over all row groups and then all column groups, and skips
 * only the group at the given index.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Checks on the aliases of the row and column groups of a cross-tab. A group's alias is the
 * formula text of the element that lays it out; formulas name a grid row or column by it.
 */
final class GroupAliases
{
    private GroupAliases()
    {
    }

    /**
     * Whether a group other than the given one already has the alias, ignoring case. The given
     * group is the row group (isRow) or column group at the index.
     */
    static boolean isAliasInUse(ChartDataSource crossTab, String alias, int index, boolean isRow)
    {
        // Only the given group's own list gets the index to skip; the other list gets -1, which no
        // loop index equals. For example, index 1 with isRow true skips row group 1 but checks
        // every column group.
        return isUsedIn(crossTab, crossTab.getRowGroupCount(), true, alias, isRow ? index : -1)
            || isUsedIn(crossTab, crossTab.getColumnGroupCount(), false, alias, isRow ? -1 : index);
    }

    private static boolean isUsedIn(ChartDataSource crossTab, int count, boolean isRow, String alias, int skipped)
    {
        for (int i = 0; i < count; i++)
        {
            if (i != skipped && crossTab.findGroup(i, isRow).getFormulaText().equalsIgnoreCase(alias))
            {
                return true;
            }
        }
        return false;
    }
}
