/*
 * Declares a report object that exposes its cross-tab definition.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * A cross-tab placed in the report.
 */
public interface ICrossTabObject extends IReportObject
{
    ICrossTabDefinition getCrossTabDefinition();
}
