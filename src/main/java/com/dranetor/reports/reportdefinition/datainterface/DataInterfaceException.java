/*
 * Exception of the data interface, raised either with a message key from the data interface
 * resources or by wrapping a query engine failure.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Raised by the data interface of a report when a table or field is not found, a table cannot be
 * added or removed, or a link cannot be added.
 */
public class DataInterfaceException extends CrystalException
{
    /**
     * The keys used in the data interface are FieldNotFound, InvalidLink, TableExists and
     * TableInUse, each with one argument or none.
     */
    public DataInterfaceException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }

    /**
     * Wraps a failure of the query engine with its message.
     */
    public DataInterfaceException(CrystalException cause)
    {
        super(cause);
    }
}
