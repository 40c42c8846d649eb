/*
 * Reports data engine failures as a CrystalException, built from a resource key (optionally with
 * one argument and a cause) or by wrapping another layer's exception.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Raised by the data engine when the report's data cannot be read, verified or kept.
 */
public class DataEngineException extends CrystalException
{
    public DataEngineException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public DataEngineException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause)
    {
        super(factory, key, argument, cause);
    }

    /**
     * Wraps an exception of another layer (the query engine or the data interface).
     */
    public DataEngineException(CrystalException cause)
    {
        // ReportDataInterface uses this to pass on a DataInterfaceException raised during table
        // and link setup.
        super(cause);
    }
}
