package com.dranetor.reports.totaller.groups;

/**
 * The group levels a totaller totals, from the report level (0) down to its innermost group.
 */
public interface GroupList
{
    int size();

    GroupLevel get(int level);
}
