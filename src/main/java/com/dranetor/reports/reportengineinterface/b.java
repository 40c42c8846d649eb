/*
 * Helper whose a method returns the given AdvancedReportSource unchanged, typed as an
 * IReportSource.
 */
package com.dranetor.reports.reportengineinterface;

import com.dranetor.sdk.occa.report.application.AdvancedReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

/**
 * Hands viewers the report source of a document: a source that serves them itself is given as it
 * is.
 */
public final class b
{
    private b()
    {
    }

    public static IReportSource a(AdvancedReportSource source)
    {
        return source;
    }
}
