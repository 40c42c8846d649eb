/*
 * Adds no state: each constructor passes its arguments unchanged to CommandException, and the
 * CrystalException form carries a wrapped failure.
 */
package com.dranetor.reports.common;

/**
 * Thrown when a report command is given a target or range it cannot act on; it may wrap the validation failure.
 */
public class ReportCommandException extends CommandException
{
    public ReportCommandException()
    {
        super();
    }

    public ReportCommandException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public ReportCommandException(CrystalException cause)
    {
        super(cause);
    }
}
