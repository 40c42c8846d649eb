package com.dranetor.sdk.occa.report.reportsource;

/**
 * The page a record of a report is found on.
 */
public class DestinationPageInfo
{
}
