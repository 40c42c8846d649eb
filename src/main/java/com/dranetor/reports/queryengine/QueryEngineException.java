/*
 * Carries a query engine failure as a resource key looked up in a CrystalResourcesFactory,
 * optionally with one argument and a cause, or wraps a CrystalException from another layer.
 */
package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Raised by the query engine when a connection cannot be opened, read or closed, a property
 * refuses a value, or a link does not fit its container.
 */
public class QueryEngineException extends CrystalException
{
    public QueryEngineException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public QueryEngineException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause)
    {
        // Callers in this package pass QueryEngineResources.getFactory() and a name, such as the
        // connection's or the table's, as the argument.
        super(factory, key, argument, cause);
    }

    /**
     * Wraps an exception of another layer (a data interface failure) with its message.
     */
    public QueryEngineException(CrystalException cause)
    {
        super(cause);
    }
}
