package com.dranetor.reports.common;

/**
 * Thrown when a report object cannot be built, read or written; it may wrap the failure that caused it.
 */
public class ReportException extends CrystalException
{
    public ReportException()
    {
        super();
    }

    public ReportException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public ReportException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }

    public ReportException(CrystalResourcesFactory factory, String key, Throwable cause)
    {
        super(factory, key, cause);
    }

    public ReportException(CrystalException cause)
    {
        super(cause);
    }

    public ReportException(Throwable cause)
    {
        super(cause);
    }
}
