/*
 * Lets a COMException from the multidimensional data source travel as a DataSourceException,
 * passed unchanged to the superclass constructor.
 */
package com.dranetor.reports.reportdefinition;

import com.develop.jawin.COMException;

/**
 * Thrown when a call to the multidimensional data source (an axis dimension, its slices and
 * members) fails; the failed call is the cause.
 */
public class SofaAccessException extends DataSourceException
{
    public SofaAccessException(COMException cause)
    {
        super(cause);
    }
}
