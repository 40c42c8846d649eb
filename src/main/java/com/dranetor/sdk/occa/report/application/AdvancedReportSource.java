package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.reportsource.IAdvancedReportSource;

/**
 * A report source that serves a viewer itself, with no report client document behind it (unlike
 * NonDCPAdvancedReportSource).
 */
public abstract class AdvancedReportSource implements IAdvancedReportSource
{
}
