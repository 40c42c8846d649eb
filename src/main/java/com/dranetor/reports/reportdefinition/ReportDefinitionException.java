/*
 * Exception for the report definition model that only forwards to CrystalException. A message
 * label is resolved through the given CrystalResourcesFactory, optionally with one argument filled
 * in and a cause attached, and the last constructor wraps an existing CrystalException.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Report-definition exception. Each constructor passes its message label, and any argument or
 * cause, unchanged to CrystalException.
 */
public class ReportDefinitionException extends CrystalException
{
    public ReportDefinitionException(CrystalResourcesFactory resourceFactory, String messageLabel)
    {
        super(resourceFactory, messageLabel);
    }

    public ReportDefinitionException(CrystalResourcesFactory resourceFactory, String messageLabel, Throwable throwable)
    {
        super(resourceFactory, messageLabel, throwable);
    }

    public ReportDefinitionException(CrystalResourcesFactory resourceFactory, String messageLabel, Object o1)
    {
        super(resourceFactory, messageLabel, o1);
    }

    public ReportDefinitionException(CrystalResourcesFactory resourceFactory, String messageLabel, Object o1, Throwable throwable)
    {
        super(resourceFactory, messageLabel, o1, throwable);
    }

    /**
     * Takes over an exception already raised elsewhere, so callers can rethrow it as a
     * ReportDefinitionException.
     */
    public ReportDefinitionException(CrystalException crystalException)
    {
        super(crystalException);
    }

}
