package com.dranetor.sdk.occa.report.reportsource;

/**
 * Identifies a node of the group tree (totaller) of a report.
 */
public interface ITotallerNodeID
{
}
