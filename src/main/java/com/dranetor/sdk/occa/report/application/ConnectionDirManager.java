package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.ObjectState;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.FetchDirectoryItemChildrenRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.ResultCode;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.h;
import com.dranetor.proxy.remoteagent.j;
import com.dranetor.proxy.remoteagent.q;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.data.ConnectionDirectory;
import com.dranetor.sdk.occa.report.data.DirectoryItems;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionDirectory;
import com.dranetor.sdk.occa.report.data.IConnectionDirectoryItem;
import com.dranetor.sdk.occa.report.data.IDirectoryItem;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;

/**
 * Manages the connection directory.
 */
public class ConnectionDirManager implements IReportAppService
{
    /** Stores the locale for error messages */
    private Locale locale = Locale.getDefault();

    /** Stores the remote agent of the report application to which this
     * obj is associated with. */
    private q remoteAgent = null;

    /** Stores the open mode for the connection directory */
    private int openMode = 0;

    /** Stores the connection directory */
    private IConnectionDirectory connectionDirectory = null;

    /** Stores the remote ID of the connection directory */
    private String connectionDirectoryRemoteId = null;

    /** Stores the state of the object */
    private ObjectState objectState = null;


    /**
     * Constructor
     */
    public ConnectionDirManager()
    {
        // Every state error shares one error code and differs only in its resource key, so callers
        // can tell the states apart only by the message.
        objectState = new ObjectState(
            locale,
            -2147213274, "Error_Conndirmgr_IsNotOpened",
            -2147213274, "Error_Conndirmgr_IsOpening",
            -2147213274, "Error_Conndirmgr_IsClosing",
            -2147213274, "Error_Conndirmgr_IsClosed",
            -2147213274, "Error_Conndirmgr_IsAlreadyOpened");
    }
    // constructor


    public void close() throws ReportSDKException
    {
        int curState = objectState.getObjectState();
        // close is also reached from finalize, so the states -1 and -4 are treated as having
        // nothing to release, and a repeated close sends no second request.
        if (curState != -1 &&
            curState != -4 )
        {
            objectState.stopping();

            if (remoteAgent != null)
            {
                // close the remote connection directory
                if (connectionDirectory != null)
                {
                    // Only the remote ID is set on this request object; the cached directory
                    // itself is never sent to close it.
                    com.dranetor.sdk.occa.report.data.ConnectionDirectory reqParam = new com.dranetor.sdk.occa.report.data.ConnectionDirectory();
                    reqParam.setRemoteID(connectionDirectoryRemoteId);
                    remoteAgent.a(
                        136,
                        0,
                        reqParam,
                        j.try_);
                    // Cleared once the close request has been sent, so a later access would have
                    // to fetch a new directory.
                    connectionDirectory = null;
                }
                remoteAgent.a(false);
                // Dropping the agent makes fetchChildren fail with Error_RemoteAgentNotSet rather
                // than reuse the released agent.
                remoteAgent = null;
            }
            // Reached only if the requests above did not throw; otherwise the state stays as
            // stopping() left it.
            objectState.stopped();
        }
    }
    // close()


    private DirectoryItems fetchChildren(IDirectoryItem _parent)
        throws ReportSDKException
    {
        DirectoryItems children = null;

        IDirectoryItem tmpParent;
        // Checked here because sendRequest dereferences remoteAgent without any check of its own.
        if (remoteAgent == null)
        {
            ReportSDKServerException.throwReportSDKServerException(
                -2147217387,
                SDKResourceManager.getString("Error_RemoteAgentNotSet", locale));
        }

        // clone the directory even though we do not need the children
        tmpParent = (IDirectoryItem)((IClone)_parent).clone(false);

        // the connection is not sent along with the request
        if (tmpParent instanceof IConnectionDirectoryItem)
            ((IConnectionDirectoryItem)tmpParent).setConnection(null);

        FetchDirectoryItemChildrenRequest req_children =
            new FetchDirectoryItemChildrenRequest();
        req_children.setID(RequestID.fetchDirectoryItemChildrenRequest);
        req_children.setParent(tmpParent);
        req_children.setConnectionDirectoryRemoteID(connectionDirectoryRemoteId);

        // send the request
        ResultInfo info = sendRequest(
            135,
            0,
            req_children);

        if (ResultCode.FAILED(info.getResultCode()))
        {
            r.a(info, locale);
        }

        // The reply carries a new parent object. Only its children are kept, so the caller's item
        // keeps its own fields and its connection.
        tmpParent = (IDirectoryItem)info.getResultObj();
        children = tmpParent.getChildren();
        _parent.setChildren(children);
        // Marking the item as fetched stops getChildren from asking the server again until refresh
        // clears the flag.
        _parent.setChildrenFetched(true);
        return children;
    }
    // fetchChildren()


    protected void finalize() throws Throwable
    {
        // A manager that is dropped without close still sends the close request when it is
        // finalized.
        close();
    }
    // finalize()


    /**
     * Gets the children of a directory item, fetching them first if needed.
     */
    public DirectoryItems getChildren(IDirectoryItem _parent)
        throws ReportSDKException
    {
        // A null parent fails at once, before the state guard is entered.
        if (_parent == null)
            throw new NullPointerException();

        objectState.enter();

        // The directory is fetched lazily on first use, so open needs no round trip.
        if (connectionDirectory == null)
            fetchConnectionDirectory();

        DirectoryItems children = null;

        boolean childrenFetched = _parent.getChildrenFetched();
        boolean isLeaf = _parent.getIsLeaf();

        // Leaves are never queried. An item already fetched is served from its stored children,
        // which may be null.
        if (!childrenFetched && !isLeaf)
        {
            fetchChildren(_parent);
        }
        children = _parent.getChildren();

        objectState.leave();
        return children;
    }
    // getChildren(IDirectoryItem)


    /**
     * Fetches the values of the given columns for a directory item.
     */
    Object[] fetchChildValues(IDirectoryItem _parent, String[] _columnIds)
        throws ReportSDKException
    {
        if (_parent == null || _columnIds == null)
            throw new NullPointerException();

        objectState.enter();

        Object[] result = null;
        if (connectionDirectory == null)
            fetchConnectionDirectory();

        h fetch = new h();
        fetch.a(_parent, _columnIds);
        result = fetch.if_();

        objectState.leave();
        return result;
    }


    /**
     * Gets the locale
     * @return  the Locale property
     */
    public Locale getLocale()
    {
        return locale;
    }


    /**
     * Gets the remoteAgent
     * @return  the remoteAgent
     */
    q getRemoteAgent()
    {
        return remoteAgent;
    }


    /**
     * Gets the root items of the connection directory.
     */
    public DirectoryItems getRoots()
        throws ReportSDKException
    {
        objectState.enter();

        if (connectionDirectory == null)
            fetchConnectionDirectory();

        DirectoryItems result = null;
        if (connectionDirectory != null)
            result = connectionDirectory.getRoots();
        // An empty collection replaces null, so callers can iterate without a check.
        if (result == null)
            result = new DirectoryItems();

        objectState.leave();
        return result;
    }
    // getRoots()


    /**
     * Gets the tables of a connection directory item, fetching them first if needed.
     */
    public Tables getTables(
            IConnectionDirectoryItem _connectionDirItem)
        throws ReportSDKException
    {
        objectState.enter();

        if (connectionDirectory == null)
            fetchConnectionDirectory();

        boolean tablesFetched = false;
        // An item with no connection yet is treated as not having its tables fetched.
        IConnection connection = _connectionDirItem.getConnection();
        if (connection != null)
            tablesFetched = connection.getTablesFetched();

        if (!tablesFetched)
        {
            IDirectoryItem tmpConnectionDirItem;

            // Cloned with true so the request carries a full copy of the item. Its children are
            // then cleared so the subtree is not sent.
            tmpConnectionDirItem =
                (IConnectionDirectoryItem)((IClone)_connectionDirItem).clone(
                    true);
            tmpConnectionDirItem.setChildren(null);

            FetchDirectoryItemChildrenRequest req_children =
                new FetchDirectoryItemChildrenRequest();
            req_children.setID(RequestID.fetchConnectionTablesRequest);
            req_children.setParent(tmpConnectionDirItem);
            req_children.setConnectionDirectoryRemoteID(
                connectionDirectoryRemoteId);

            // send the request
            ResultInfo info = sendRequest(
                176,
                0,
                req_children);

            if (ResultCode.FAILED(info.getResultCode()))
            {
                r.a(info, locale);
            }

            tmpConnectionDirItem = (IDirectoryItem)info.getResultObj();

            // copyTo from the reply would replace the children. They are saved here and restored
            // afterwards, so the fetched subtree survives while the connection and tables come
            // from the server.
            DirectoryItems tmpConnectionDirItemChildren =
                _connectionDirItem.getChildren();
            _connectionDirItem.setChildren(null);
            tmpConnectionDirItem.copyTo(_connectionDirItem, true);
            _connectionDirItem.setChildren(tmpConnectionDirItemChildren);
        }

        Tables result = _connectionDirItem.getConnection().getTables();
        objectState.leave();
        return result;
    }
    // getTables()


    public void initialize(ReportAppSession _session)
        throws ReportSDKException
    {
        // Takes the locale from the session, overriding any earlier setLocale.
        remoteAgent = _session.if_();
        locale = _session.getLocale();
    }
    // initialize()


    /**
     * Opens the connection directory
     * @param _openMode    the mode to open the connection directory
     * @param _openOptions the options of opening the connection directory
     * @throws ReportSDKException
     */
    public void open(
            int _openMode, int _openOptions)
        throws ReportSDKException
    {
        // open only records the mode. The directory is fetched with this mode on the first
        // getRoots, getChildren, getTables or fetchChildValues.
        objectState.starting();

        openMode = _openMode;

        objectState.started();
    }
    // open()


    /**
     * Refreshes the given directory item, or the root items if it is null.
     */
    public void refresh(IDirectoryItem _item)
        throws ReportSDKException
    {
        objectState.enter();
        if (_item != null)
        {
            // refresh the specific dir item
            _item.setChildrenFetched(false);
            // Both the flag and the children are reset so that getChildren has to ask the server
            // again.
            _item.setChildren(null);
            getChildren(_item);
        }
        else
        {
            // refresh the root items
            connectionDirectory = null;
            // connectionDirectory is null at this point, so getRoots fetches the directory again.
            getRoots();
        }
        objectState.leave();
    }
    // refresh(IDirectoryItem)


    /**
     * Fetches the conneciton directory
     * @throws ReportSDKException
     */
    private void fetchConnectionDirectory()
        throws ReportSDKException
    {
        // fetch the connection directory
        ResultInfo info = sendRequest(
            101, openMode, null);

        if (ResultCode.FAILED(info.getResultCode()))
        {
            r.a(info, locale);
        }

        connectionDirectory = (IConnectionDirectory)info.getResultObj();
        // The remote ID is cached because the children, tables and close requests identify the
        // directory only by it.
        connectionDirectoryRemoteId = connectionDirectory.getRemoteID();
    }
    // fetchConnectionDirectory()


    /**
     * Sends a command to the remote agent
     * @param cmdID              the command ID
     * @param requestProcessMode the mode of processing request
     * @param cmdPayload         the object to be passed as payload
     * @return the result of the request
     * @throws ReportSDKException
     */
    private ResultInfo sendRequest(
            int cmdID,
            int requestProcessMode,
            IXMLSerializable cmdPayload)
        throws ReportSDKException
    {
        return remoteAgent.a(
                    cmdID, requestProcessMode, cmdPayload, j.try_);
    }
    // sendRequest()


    /**
     * Sets the locale
     * @param locale  the locale to set
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }


    /**
     * Sets the remoteAgent
     * @param remoteAgent  for the remoteAgent to set
     */
    void setRemoteAgent(q remoteAgent)
    {
        this.remoteAgent = remoteAgent;
    }
}
// class ConnectionDirManager
