/*
 * Connection failure of the data interface that keeps the query engine exception as its wrapped
 * cause.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.queryengine.QueryEngineException;

/**
 * Raised when a database connection of the report cannot be opened or closed; the query engine's
 * exception is the cause and gives the message.
 */
public class DatabaseConnectionException extends DataInterfaceException
{
    public DatabaseConnectionException(QueryEngineException cause)
    {
        super(cause);
    }
}
