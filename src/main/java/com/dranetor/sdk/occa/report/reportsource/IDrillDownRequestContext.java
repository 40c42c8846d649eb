/*
 * Carries the group path of the graph element that drillGraph drills into.
 */
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

/**
 * The context of a drill down from a graph: the group the drilled element stands for.
 */
public interface IDrillDownRequestContext extends IRequestContext
{
    IGroupPath getGroupPath();
}
