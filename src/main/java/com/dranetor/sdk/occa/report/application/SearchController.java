package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Alerts;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IRowsetMetaData;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.data.SpecialField;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.EventObject;

/**
 * <p>The <code>SearchController</code> provides access to search
 * capabilities.
 *
 * <p>The returned result is accessible through a <code>SearchResultCursor</code>.
 *
 * @see RowsetController
 * @see SearchResultCursor
 */
public class SearchController extends RemoteDataController
{
    private RowsetController rowsetController = null;    // cursor creation is delegated to it

    /**
     * rowsetController stays null until setRowsetController() is called, and createCursor()
     * dereferences it.
     */
    SearchController()
    {
        return;
    }

    /**
     * This operation creates a cursor to stream search result.
     *
     * @param groupPath The group path to position in report viewer. If null, an empty group path is used.
     * @param rowsetMetaData Specifies the search columns and properties. It can not be null.
     * @param filter Specify the filter for the search.
     * @param forward Passed on to the rowset controller.
     */
    public SearchResultCursor createCursor(
            IGroupPath groupPath,
            IRowsetMetaData rowsetMetaData,
            IFilter filter,
            boolean forward ) throws ReportSDKException
    {
        this.do_();

        if ( rowsetMetaData == null )
        {
            // Throw illegal argument exception.
            IllegalArgumentException iae = new IllegalArgumentException();
            throw iae;
        }

        // The two special fields are appended after the caller's columns, recordGroupPath first
        // and then recordKey.
        Fields dataFields = rowsetMetaData.getDataFields();

        // recordGroupPath is always added to the search rowset
        ISpecialField recordGroupPath =
                new SpecialField();
        recordGroupPath.setSpecialType( SpecialFieldType.recordGroupPath );
        dataFields.add( recordGroupPath );

        // recordKey is always added to the search rowset
        ISpecialField recordKeyField =
                new SpecialField();
        recordKeyField.setSpecialType( SpecialFieldType.recordKey );
        dataFields.add( recordKeyField );

        // pass on create cursor implementation to row set controller
        if ( groupPath == null )
        {
            groupPath = new GroupPath();
        }
        SearchRecordsLoader cursorSource =
                this.rowsetController.createRecordsLoader( groupPath, filter, dataFields, this.rowsetController
                        .getRowsetBatchSize(), forward );
        return cursorSource.a();
    }

    // Events are not handled by this controller.
    void a( ControllerEventKind evt, EventObject ev ) throws ReportSDKException
    {
    }

    /*
     * Retrieve the triggered alerts
     * @return Triggered alerts, null if no alerts
     */
    public Alerts getTriggeredAlerts() throws ReportSDKException
    {
        this.do_();

        // request the triggered alerts
        IXMLSerializable info = this.a( 0x111, 0, null ).getResultObj();

        // in case no alerts to report
        if ( info == null )
        {
            // Null means no alerts. Any other result is cast to Alerts, so a different type throws
            // ClassCastException.
            return null;
        }
        return (Alerts) info;
    }

    void setRowsetController( RowsetController rowsetController )
    {
        this.rowsetController = rowsetController;
    }
}
