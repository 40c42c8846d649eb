/*
 * Names a group-tree node by its group path; drillGraph and drillReportPart return it.
 */
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

/**
 * Identifies a node of the group tree (totaller) of a report by its group path.
 */
public interface ITotallerNodeID
{
    IGroupPath getGroupPath();
}
