/*
 * A service receives its session through initialize, which can fail with ReportSDKException.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A service that works through a report application session.
 */
public interface IReportAppService
{
    void initialize(ReportAppSession session) throws ReportSDKException;
}
