/*
 * An exception for grid fields that cannot be linked, carrying a message looked up by label in a
 * resource factory.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Thrown where the fields of a grid cannot be linked to the fields of the report they show.
 */
public class FieldLinkException extends ReportDefinitionException
{
    public FieldLinkException(CrystalResourcesFactory resourceFactory, String messageLabel)
    {
        super(resourceFactory, messageLabel);
    }
}
