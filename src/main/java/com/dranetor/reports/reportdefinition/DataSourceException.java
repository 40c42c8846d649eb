/*
 * Passes the report definition resource factory, the DataSourceError label and the failure it
 * wraps as cause to the report definition exception it extends.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Thrown when the data source of a grid's axis cannot be read.
 */
public class DataSourceException extends ReportDefinitionException
{
    public DataSourceException(Throwable cause)
    {
        super(ReportDefinitionResources.getFactory(), "DataSourceError", cause);
    }
}
