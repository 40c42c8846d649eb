/*
 * Wraps a jawin COMException as a SofaAccessException, passing it on as the cause.
 */
package com.dranetor.reports.reportdefinition;

import com.develop.jawin.COMException;

/**
 * Thrown when a member of a multidimensional data source cannot give its names.
 */
public class OlapException extends SofaAccessException
{
    public OlapException(COMException cause)
    {
        super(cause);
    }
}
