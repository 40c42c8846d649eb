/*
 * Answers viewer requests for one report client document in two ways. Page count, page bytes and
 * text search go to the server as a FetchReportViewingRequest through the private view helper.
 * Drill downs, export, refresh, alerts and prompts go to the document's own controllers. Unserved
 * requests go through notServed and raise a ReportSDKException, while the state and serialization
 * methods throw UnsupportedOperationException instead. After dispose, getDocument returns null and
 * every request that reads the document throws.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.j;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.data.Alerts;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.DestinationPageInfo;
import com.dranetor.sdk.occa.report.reportsource.IAdvancedReportSource;
import com.dranetor.sdk.occa.report.reportsource.IDrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IDrillReportPartRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IFindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportPartNavigationRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportPartNavigationResult;
import com.dranetor.sdk.occa.report.reportsource.IReportPartRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IRequestContextBase;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Locale;

/**
 * The report source of a report client document, as viewers read it: its pages, text searches,
 * drill downs into the group tree, export and prompts, asked of the server document through the
 * document. Report parts, saved viewer state and group searches by page are not served.
 */
public class NonDCPAdvancedReportSource implements IAdvancedReportSource
{
    /**
     * Set by the constructor and cleared only by dispose.
     */
    private ReportClientDocument document;
    private Object reportSourceFactory = null;

    NonDCPAdvancedReportSource(ReportClientDocument document)
    {
        this.document = document;
    }

    public int getLastPageNumber(IRequestContext requestContext) throws ReportSDKExceptionBase
    {
        // An empty request asks for the count; the result has to be a PropertyBag holding an
        // Integer under LastPageNumber, or the casts throw.
        return ((Integer) ((PropertyBag) view(RequestID.fetchLastPageNumber, new FetchReportViewingRequest()))
            .get("LastPageNumber")).intValue();
    }

    public InputStream getPage(IPageRequestContext pageRequestContext) throws ReportSDKExceptionBase
    {
        FetchReportViewingRequest request = new FetchReportViewingRequest();
        // Only the page number is taken from the context.
        request.setPageN(pageRequestContext.getPageNumber());
        // The page arrives as one byte array and is wrapped in memory, so closing the stream
        // releases nothing on the server.
        return new ByteArrayInputStream(((ByteArray) view(RequestID.fetchReportPage, request)).getBytes());
    }

    /**
     * The first page from the context's page on that holds the text, 0 when none does.
     */
    public int findText(IFindTextRequestContext findTextRequestContext) throws ReportSDKExceptionBase
    {
        FetchReportViewingRequest request = new FetchReportViewingRequest();
        // The search starts at the context's page number and the answer is read from the bag's
        // PageNumber entry.
        request.setSearchString(findTextRequestContext.getText());
        request.setPageN(findTextRequestContext.getPageNumber());
        return ((Integer) ((PropertyBag) view(RequestID.findText, request)).get("PageNumber")).intValue();
    }

    /**
     * The node of the group tree that the drilled group stands for.
     */
    public ITotallerNodeID drillGraph(IDrillDownRequestContext drillDownRequestContext) throws ReportSDKExceptionBase
    {
        // No request of its own: the group path goes to the rowset controller, and its answer is
        // cast to ITotallerNodeID.
        return (ITotallerNodeID) document.getRowsetController().getTotallerNode(drillDownRequestContext.getGroupPath());
    }

    public InputStream export(IExportOptions exportOptions, IRequestContext requestContext) throws ReportSDKExceptionBase
    {
        // The request context is not passed on; the export depends only on the options.
        return document.getPrintOutputController().export(exportOptions);
    }

    public void refresh() throws ReportSDKExceptionBase
    {
        document.getRowsetController().refresh();
    }

    public Alerts getTriggeredAlerts(IRequestContext reportRequestContext) throws ReportSDKExceptionBase
    {
        return document.getSearchController().getTriggeredAlerts();
    }

    /**
     * The parameter fields of the report that have no current value yet.
     */
    public Fields getPromptParameterFields(IPromptingRequestInfo promptingRequestInfo) throws ReportSDKExceptionBase
    {
        return promptParameterFields();
    }

    private Fields promptParameterFields() throws ReportSDKException
    {
        // Reads the parameters of this document's data definition, the same list every prompting
        // method here works from.
        Fields parameters = document.getDataDefController().getDataDefinition().getParameterFields();
        Fields prompts = new Fields();
        for (int i = 0; i < parameters.size(); i++)
        {
            // Each field is cast to ParameterField; a field of any other type would throw
            // ClassCastException.
            ParameterField field = (ParameterField) parameters.getField(i);
            // An empty current value list marks a parameter still to prompt: with A holding one
            // value and B none, only B is returned.
            if (field.getCurrentValues().size() == 0)
                prompts.add(field);
        }
        return prompts;
    }

    /**
     * The logons of the report's tables, one for each connection, without passwords.
     */
    public ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo promptingRequestInfo)
        throws ReportSDKExceptionBase
    {
        // Builds one entry per distinct connection: three tables where two share a connection give
        // two entries.
        Tables tables = document.getDatabaseController().getDatabase().getTables();
        ConnectionInfos infos = new ConnectionInfos();
        for (int i = 0; i < tables.size(); i++)
        {
            ITable table = tables.getTable(i);
            boolean known = false;
            // The inner loop stops at the first collected connection that isMatch accepts for this
            // table.
            for (int j = 0; j < infos.size() && !known; j++)
                known = infos.getConnectionInfo(j).isMatch(table.getConnectionInfo(), true);
            // A table without connection info is skipped; a new connection is deep-cloned so that
            // clearing the password below leaves the table's own connection as it was.
            if (!known && table.getConnectionInfo() != null)
            {
                infos.add(((IClone) table.getConnectionInfo()).clone(true));
                // The clone just added is the last entry, hence size() - 1.
                infos.getConnectionInfo(infos.size() - 1).setPassword(null);
            }
        }
        return infos;
    }

    public PropertyBag getParamPromptingInfo(IPromptingRequestInfo requestContext) throws ReportSDKException
    {
        PropertyBag info = new PropertyBag();
        // The bag carries only the ParameterFields entry, the same list getPromptParameterFields
        // returns.
        info.put("ParameterFields", promptParameterFields());
        return info;
    }

    public void dispose()
    {
        // Only the reference is dropped; later requests that read the document throw
        // NullPointerException.
        document = null;
    }

    public Object getDocument()
    {
        return document;
    }

    public void setReportSourceFactory(Object factory)
    {
        reportSourceFactory = factory;
    }

    public Object newReportSource(Object obj, Locale locale) throws ReportSDKExceptionBase
    {
        // This method and the report part, totaller, group search, capability and mapping requests
        // below all answer through notServed.
        return notServed();
    }

    public InputStream getTotaller(ITotallerRequestContext totallerRequestContext) throws ReportSDKExceptionBase
    {
        return (InputStream) notServed();
    }

    public int findGroup(IFindGroupRequestContext findGroupRequestContext) throws ReportSDKExceptionBase
    {
        // notServed reports the request as not supported; the 0 only gives the method its int
        // result.
        notServed();
        return 0;
    }

    public ReportInfo getReportInfo(IRequestContextBase reportRequestContext) throws ReportSDKExceptionBase
    {
        return (ReportInfo) notServed();
    }

    public InputStream getReportParts(IReportPartRequestContext reportPartRequestContext) throws ReportSDKExceptionBase
    {
        return (InputStream) notServed();
    }

    public IReportPartNavigationResult navigateToReportPart(IReportPartNavigationRequestContext reportPartRequestContext)
        throws ReportSDKExceptionBase
    {
        return (IReportPartNavigationResult) notServed();
    }

    public ITotallerNodeID drillReportPart(IDrillReportPartRequestContext reportPartRequestContext)
        throws ReportSDKExceptionBase
    {
        return (ITotallerNodeID) notServed();
    }

    public ReportPartIDs getInitialReportPart() throws ReportSDKExceptionBase
    {
        return (ReportPartIDs) notServed();
    }

    public ReportPartIDs getInitialReportPartEx(IRequestContextBase reportRequestContext) throws ReportSDKExceptionBase
    {
        return (ReportPartIDs) notServed();
    }

    public PropertyBag getServerCapabilities() throws ReportSDKExceptionBase
    {
        return (PropertyBag) notServed();
    }

    public PropertyBag resolveParamPromptingResult(IPromptingRequestInfo promptingRequestInfo, Object value)
        throws ReportSDKException
    {
        return (PropertyBag) notServed();
    }

    public DestinationPageInfo mapRecordToPage(IGroupPath subreportGroupPath, int recordNumber,
        IGroupPath originalDocumentGroupPath, String originalDocumentSharedVariablesAsString) throws ReportSDKException
    {
        return (DestinationPageInfo) notServed();
    }

    public void loadState(String state)
    {
        // Saved state and serialization throw the unchecked UnsupportedOperationException rather
        // than the ReportSDKException the other unserved requests raise.
        throw new UnsupportedOperationException();
    }

    public String saveState()
    {
        throw new UnsupportedOperationException();
    }

    public void readExternal(ObjectInput in)
    {
        throw new UnsupportedOperationException();
    }

    public void writeExternal(ObjectOutput out)
    {
        throw new UnsupportedOperationException();
    }

    private Object view(int requestID, FetchReportViewingRequest request) throws ReportSDKException
    {
        document.getObjectState().enter();
        document.getObjectState().leave();
        // The result info passes through r.a with the document's locale before its result object
        // is returned, and each caller casts that object to the type its request id yields.
        ResultInfo info = document.getAgent().a(requestID, 0, request, j.try_);
        r.a(info, document.getLocale());
        return info.getResultObj();
    }

    private Object notServed() throws ReportSDKException
    {
        // The message is looked up in the JVM's default locale, not the document's.
        ReportSDKException.throwReportSDKException(-2147467231,
            SDKResourceManager.getString("Error_ReportSourceRequestNotSupported", Locale.getDefault()));
        // Only gives the Object return type a value.
        return null;
    }
}
