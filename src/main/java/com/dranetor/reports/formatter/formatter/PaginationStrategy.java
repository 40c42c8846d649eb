package com.dranetor.reports.formatter.formatter;

/**
 * Decides which group levels the paginator tracks while it breaks the details into pages: the
 * rows where a flagged group level changes are remembered so that its header can be repeated on
 * the next page.
 */
public interface PaginationStrategy
{
    /**
     * @return true when the group levels are tracked at all
     */
    boolean isEnabled();

    /**
     * @return one flag per group level (index 0 is level 1), true for a tracked level
     */
    boolean[] getGroupLevelFlags();
}
