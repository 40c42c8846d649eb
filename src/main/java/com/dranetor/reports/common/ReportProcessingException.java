package com.dranetor.reports.common;

/**
 * Wraps a failure met while building report objects from their definition.
 */
public class ReportProcessingException extends CrystalException
{
    public ReportProcessingException(CrystalException cause)
    {
        super(cause);
    }
}
