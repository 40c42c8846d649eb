package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a drill down from a graph.
 */
public interface IDrillDownRequestContext extends IRequestContext
{
}
