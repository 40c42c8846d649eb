/*
 * Passes a resource factory, a message label and one argument unchanged to the report definition
 * exception it extends; the caller chooses all three.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Thrown while the dependencies of a field are collected, when a field is met again before its
 * own collection has finished: the fields refer to each other in a circle.
 */
public class DependencyException extends ReportDefinitionException
{
    public DependencyException(CrystalResourcesFactory resourceFactory, String messageLabel, Object argument)
    {
        super(resourceFactory, messageLabel, argument);
    }
}
