/*
 * Defines what a viewer asks of a report: the last page number, pages and the group tree as
 * streams, group and text searches that return ints, drilling from a graph to a tree node, and
 * prompt data for parameters and database logons. Each call takes a request context of its own
 * kind, all built on IRequestContext or IRequestContextBase. Refresh and dispose take no context.
 */
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.Alerts;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.InputStream;

/**
 * A report as a viewer reads it: pages, the group tree, searches, prompts and export.
 */
public interface IReportSource
{
    int getLastPageNumber(IRequestContext requestContext) throws ReportSDKExceptionBase;

    InputStream getPage(IPageRequestContext pageRequestContext) throws ReportSDKExceptionBase;

    InputStream getTotaller(ITotallerRequestContext totallerRequestContext) throws ReportSDKExceptionBase;

    int findGroup(IFindGroupRequestContext findGroupRequestContext) throws ReportSDKExceptionBase;

    int findText(IFindTextRequestContext findTextRequestContext) throws ReportSDKExceptionBase;

    void refresh() throws ReportSDKExceptionBase;

    ITotallerNodeID drillGraph(IDrillDownRequestContext drillDownRequestContext) throws ReportSDKExceptionBase;

    ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo promptingRequestInfo)
        throws ReportSDKExceptionBase;

    Fields getPromptParameterFields(IPromptingRequestInfo promptingRequestInfo) throws ReportSDKExceptionBase;

    /**
     * Takes the base context type, so any kind of request context is accepted here.
     */
    ReportInfo getReportInfo(IRequestContextBase reportRequestContext) throws ReportSDKExceptionBase;

    Alerts getTriggeredAlerts(IRequestContext reportRequestContext) throws ReportSDKExceptionBase;

    InputStream export(IExportOptions exportOptions, IRequestContext requestContext) throws ReportSDKExceptionBase;

    void dispose();
}
