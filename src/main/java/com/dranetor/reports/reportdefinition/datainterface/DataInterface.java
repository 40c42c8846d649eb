package com.dranetor.reports.reportdefinition.datainterface;

/**
 * The connection of a report to its data: the database tables of the query engine and the links
 * between them. A report definition that has no data source connected has none.
 */
public class DataInterface
{
}
