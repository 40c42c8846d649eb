package com.dranetor.reports.reportengineinterface;

import com.dranetor.sdk.occa.report.application.NonDCPAdvancedReportSource;
import com.dranetor.sdk.occa.report.data.Alerts;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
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
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IRequestContextBase;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ITotallerRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportInfo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Locale;

/**
 * Adapter that exposes a NonDCPAdvancedReportSource through IReportSource and
 * IAdvancedReportSource. Every method forwards to the wrapped source. Many of them are
 * synchronized on this wrapper, so those calls run one at a time for callers that share the same
 * wrapper instance.
 */
public class JPEReportSource implements IReportSource, IAdvancedReportSource, Externalizable {

    /**
     * Assigned only by the constructor, which throws instead of leaving it null, so the forwarding
     * methods use it without a null check.
     */
    NonDCPAdvancedReportSource source = null;

    /**
     * Creates an instance of an {@code ReportSource}.
     *
     * @param reportSource - {@code IAdvancedReportSource} a reportSource to encapasulate.
     *
     */
    public static JPEReportSource createReportSource(IAdvancedReportSource reportSource) throws ReportSDKException {
        // The only way to build an instance, because the constructor is private. Sources of any
        // other type are rejected with ReportSDKException.
        return new JPEReportSource(reportSource);
    }


    private JPEReportSource(IAdvancedReportSource asr) throws ReportSDKException {
        // Only NonDCPAdvancedReportSource is accepted, since every forwarded call relies on that
        // type's methods. A null argument fails the instanceof test and is rejected the same way.
        if ( asr instanceof NonDCPAdvancedReportSource)
        {
            this.source = (NonDCPAdvancedReportSource) asr;
        }
        else
        {
            // Reports the wrong source type as a ReportSDKException with an empty message.
            ReportSDKException.throwReportSDKException(-2147467231,"");
        }
    }

    /**
     * Not synchronized. Returns whatever the wrapped source creates, which is not wrapped in a new
     * JPEReportSource.
     */
    @Override
    public Object newReportSource(Object obj, Locale locale)
    throws ReportSDKExceptionBase {
        return source.newReportSource(obj, locale);
    }


    /**
     * Synchronized, so disposal cannot overlap a synchronized page, search, export or state call
     * made through this wrapper.
     */
    @Override
    public synchronized void dispose() {
        source.dispose();
    }

    /**
     * @exclude
     */
    private String name = "";

    /**
     * @exclude
     */
    public String getClassFactoryName() {
        // Returned as a plain string rather than a class reference, so it has to be kept in step
        // by hand if that factory class is renamed or moved.
        return "com.dranetor.reports.reportengineinterface.JPEReportSourceFactory";
    }

    /**
     * @exclude
     */
    @Override
    public void setReportSourceFactory(Object factory){
        // Not synchronized. The factory is set on the wrapped source only; this wrapper keeps no
        // copy.
        source.setReportSourceFactory(factory);
    }

    /**
     * Get the last page number that is currently available.
     *
     * @param requestContext Context with which to define the current query.
     *
     * @return The last currently available page number.
     * @throws ReportSDKException
     */
    @Override
    public synchronized int getLastPageNumber(IRequestContext requestContext)
        throws ReportSDKExceptionBase
    {
            // Holds the wrapper's lock for the whole call, so page, totaller, search and export
            // requests through this wrapper are served one after another.
            return source.getLastPageNumber(requestContext);
    }

    /**
     * Return the requested page contents.
     *
     * @param pageRequestContext Context with which to define the current query.
     *
     * @return An InputStream that will contain the contents of the requested page.
     * @throws ReportSDKException
     */
    @Override
    public synchronized InputStream getPage(IPageRequestContext pageRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.getPage(pageRequestContext);
    }

    /**
     * Return the requested totaller contents.
     *
     * @param totallerRequestContext Context with which to define the current query.
     *
     * @return An InputStream that will contain the totaller contents.
     * @throws ReportSDKException
     */
    @Override
    public synchronized InputStream getTotaller(ITotallerRequestContext totallerRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.getTotaller(totallerRequestContext);
    }

    /**
     * Find a group specified by group path.
     *
     * @param findGroupRequestContext Context with which to define the current query.
     *
     * @return The page within the report where the group currently is placed.
     * @throws ReportSDKException
     */
    @Override
    public synchronized int findGroup(IFindGroupRequestContext findGroupRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.findGroup(findGroupRequestContext);
    }

    /**
     * Refresh the underlying cache for a report.
     *
     * Causes the cache to be flushed, and refreshes and the report.
     *
     * @throws ReportSDKException
     */
    @Override
    public synchronized void refresh()
        throws ReportSDKExceptionBase
    {
        source.refresh();
    }

    /**
     * Drill down on a particular page of a requested graph.
     *
     * @param drillDownRequestContext Context with which to define the current query.
     *
     * @return An TotallerNodeID that contains the drilled down graph.
     * @throws ReportSDKException
     */
    @Override
    public synchronized ITotallerNodeID drillGraph(IDrillDownRequestContext drillDownRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.drillGraph(drillDownRequestContext);
    }

    /**
     * Get the Database information for a report's fields to be prompted for.
     *
     * This method is used for Logging onto Databases using only the connection information.
     * In order to use this informaion, use the promptOnLogOnInfo method after setting the user
     * name and password into the logOnInfoToPrompt collection.
     *
     * @param promptingRequestInfo Information with which to define the current query.
     *
     * @return A list of ConnectionInfo objects for the database to be prompted with.
     * @throws ReportSDKException
     */
    @Override
    public ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo promptingRequestInfo)
        throws ReportSDKExceptionBase
    {
        // Not synchronized, unlike the page and navigation calls, so prompting queries can run
        // alongside them on the same wrapper.
        return source.getPromptDatabaseLogOnInfos(promptingRequestInfo);
    }

    /**
     * Get the parameter information to be prompt for.

     * In order to retrieve the parameter values that the user inputs for prompting, use the
     * promptOnParameterFieldInfo method after setting the values into the parameterField's
     * CurrentValues collection.
     *
     * @param promptingRequestInfo Information with which to define the current query.
     *
     * @return A list of prompted field parameters for the loaded report
     * @throws ReportSDKException
     */
    @Override
    public Fields getPromptParameterFields(IPromptingRequestInfo promptingRequestInfo)
        throws ReportSDKExceptionBase
    {
        return source.getPromptParameterFields(promptingRequestInfo);
    }

    /**
     * Find text within the report

     *
     * @param findTextRequestContext Request context with which to define the current query.
     *
     * @return first page within the report where the text currently is placed
     * @throws ReportSDKException
     */
    @Override
    public synchronized int findText(IFindTextRequestContext findTextRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.findText(findTextRequestContext);
    }

    /**
     * Get information about the report

     * In order to retrieve the Information about the Report.
     *
     * @param reportRequestContext Information with which to define the current query.
     *
     * @return information about the report
     * @throws ReportSDKException
     */
    @Override
    public ReportInfo getReportInfo(IRequestContextBase reportRequestContext)
        throws ReportSDKExceptionBase
    {
       // Not synchronized, like the prompting and alert queries.
       return source.getReportInfo( reportRequestContext );
    }


    /**
     * Get alerts that have been triggered when loading the report

     * In order to retrieve the Alerts.
     *
     * @param reportRequestContext Information with which to define the current query.
     *
     * @return alerts that have been triggered if report was loaded on demand
     * @throws ReportSDKException
     */
    @Override
    public  Alerts getTriggeredAlerts(IRequestContext reportRequestContext)
        throws ReportSDKExceptionBase
    {
         return source.getTriggeredAlerts( reportRequestContext);
    }


    /**
     * Get the rendered contents of user-defined Parts of the current report page

     * This method returns a stream containing an XML
     * encoding of the rendered contents of one or more parts on the current report page.
     * This method can also be used with subreports.  It is used in conjunction with
     * IReportPartRequestContext to select the parts to render.
     *
     *
     * @return The requested parts as an XML stream
     * @throws ReportSDKException
     */
    @Override
    public synchronized InputStream getReportParts(IReportPartRequestContext reportPartRequestContext)
        throws ReportSDKExceptionBase
    {
        // The returned stream comes straight from the wrapped source. The lock is released on
        // return, so reading the stream happens outside it.
        return source.getReportParts(reportPartRequestContext);
    }

    /**
     * Navigate to the page on which a specified part occurs

     * In order to retrieve the The page within the
     * report where the part currently is placed.
     *
     *
     * @return The page within the report where the part currently is placed.
     * @throws ReportSDKException
     */
    @Override
    public synchronized IReportPartNavigationResult navigateToReportPart(IReportPartNavigationRequestContext reportPartRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.navigateToReportPart(reportPartRequestContext);
    }

    /**
     * Retrieve data for drilling into the part of the report


     * @throws ReportSDKException
     */
    @Override
    public synchronized ITotallerNodeID drillReportPart(IDrillReportPartRequestContext reportPartRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.drillReportPart(reportPartRequestContext);
    }

    /**
     * Get the IDs of the initial Parts on the first page of the report.


     * @throws ReportSDKException
     */

    @Override
    public  ReportPartIDs getInitialReportPart()
        throws ReportSDKExceptionBase
    {
       return source.getInitialReportPart();
    }


    /**
     * Get the IDs of the initial Parts on the first page of the report.
     * @param reportRequestContext The name and the location of the report can be specified here.
     *
     * @throws ReportSDKException
     */
    @Override
    public  ReportPartIDs getInitialReportPartEx(
                IRequestContextBase reportRequestContext)
        throws ReportSDKExceptionBase
    {
        return source.getInitialReportPartEx(reportRequestContext);
    }

    /**
     * Retrieve the report in a specifed format
     *
     * @throws ReportSDKException
     */
    @Override
    public synchronized InputStream export( IExportOptions exportOptions,IRequestContext requestContext )
        throws ReportSDKExceptionBase
    {
        // The export stream is produced under the wrapper's lock, but callers read it after the
        // lock is released.
        return source.export(exportOptions,requestContext);
    }

    /**
     * Retrieve server capablities that is comman across views.
     *
     * @throws ReportSDKException
     * @exclude
     */
    @Override
    public PropertyBag getServerCapabilities()
    throws ReportSDKExceptionBase
    {
        // Not synchronized. The property bag is the wrapped source's, passed back as is.
        return source.getServerCapabilities();
    }

    /**
     * Retrieve the parameter prompting information.
     *
     *
     * @throws ReportSDKException
     * @exclude
     */
    @Override
    public PropertyBag getParamPromptingInfo( IPromptingRequestInfo requestContext)
    throws ReportSDKException
    {
        return source.getParamPromptingInfo(requestContext);
    }

    /**
     * @exclude
     */
    @Override
    public PropertyBag resolveParamPromptingResult( IPromptingRequestInfo promptingRequestInfo, Object value )
    throws ReportSDKException
    {
        return source.resolveParamPromptingResult(promptingRequestInfo, value);
    }

    /**
     * Method readExternal
     * @exclude
     * @hidden
     *
     * @param in
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readExternal(ObjectInput in)
                      throws IOException, ClassNotFoundException
    {
        // The wrapper adds nothing to the serialized form. The stream layout belongs entirely to
        // the wrapped source, so readExternal and writeExternal must stay paired with it.
        source.readExternal(in);
    }

    /**
     * Method writeExternal
     * @exclude
     * @hidden
     * @param out
     *
     * @throws IOException
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        source.writeExternal( out) ;
    }

    /**
     * Counterpart of saveState. The string format is defined by the wrapped source, so only
     * strings produced by saveState on a compatible source should be passed in.
     */
    @Override
    public synchronized void loadState(String paramString)
    {
        source.loadState(paramString);
    }

    /**
     * Map a subreport record to the page and offset of that record within the original report
     */
    @Override
    public synchronized DestinationPageInfo mapRecordToPage(
        IGroupPath subreportGroupPath,
        int        recordNumber,
        IGroupPath originalDocumentGroupPath,
        String     originalDocumentSharedVariablesAsString)
    throws ReportSDKException
    {
        // All four arguments go through unchanged. No checks on recordNumber or the group paths
        // happen at this level.
        return source.mapRecordToPage(subreportGroupPath,
                                          recordNumber,
                                          originalDocumentGroupPath,
                                          originalDocumentSharedVariablesAsString);
    }

    /**
     * Produces the string that loadState takes back.
     */
    @Override
    public synchronized String saveState(){

       return source.saveState();
    }

    /**
     * The wrapped source's document object is returned as is, typed only as Object.
     */
    @Override
    public synchronized Object getDocument(){
        return source.getDocument();
    }
}
