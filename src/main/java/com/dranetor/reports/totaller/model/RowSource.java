package com.dranetor.reports.totaller.model;

import com.dranetor.reports.totaller.groups.GroupList;

/**
 * Where a totaller's rows come from: the saved records of a report and the groups they fall in.
 */
public interface RowSource extends GroupList
{
}
