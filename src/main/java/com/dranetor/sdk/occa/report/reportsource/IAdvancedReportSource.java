/*
 * Adds to the page-reading calls of IReportSource the calls for report parts, parameter prompting,
 * saved state as a string, the mapping of a record to its page and the document behind the source.
 * Every method is abstract, so results and failures come from implementations. The factory and
 * source arguments and results are typed as Object, so callers must cast them.
 */
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.InputStream;
import java.util.Locale;

/**
 * A report source that also serves report parts, prompting, saved state and the document behind
 * it.
 */
public interface IAdvancedReportSource extends IReportSource
{
    Object newReportSource(Object obj, Locale locale) throws ReportSDKExceptionBase;

    void setReportSourceFactory(Object factory);

    InputStream getReportParts(IReportPartRequestContext reportPartRequestContext) throws ReportSDKExceptionBase;

    IReportPartNavigationResult navigateToReportPart(IReportPartNavigationRequestContext reportPartRequestContext)
        throws ReportSDKExceptionBase;

    ITotallerNodeID drillReportPart(IDrillReportPartRequestContext reportPartRequestContext)
        throws ReportSDKExceptionBase;

    ReportPartIDs getInitialReportPart() throws ReportSDKExceptionBase;

    /**
     * Same question as getInitialReportPart, asked with a request context of the base type.
     */
    ReportPartIDs getInitialReportPartEx(IRequestContextBase reportRequestContext) throws ReportSDKExceptionBase;

    PropertyBag getServerCapabilities() throws ReportSDKExceptionBase;

    PropertyBag getParamPromptingInfo(IPromptingRequestInfo requestContext) throws ReportSDKException;

    PropertyBag resolveParamPromptingResult(IPromptingRequestInfo promptingRequestInfo, Object value)
        throws ReportSDKException;

    void loadState(String state);

    String saveState();

    /**
     * The record is named by its number within the subreport group path; the original document's
     * group path and its shared variables, passed as one string, go with it.
     */
    DestinationPageInfo mapRecordToPage(IGroupPath subreportGroupPath, int recordNumber,
        IGroupPath originalDocumentGroupPath, String originalDocumentSharedVariablesAsString)
        throws ReportSDKException;

    Object getDocument();
}
