/*
 * Abstract base for a report document that is driven through a report application server session
 * and an agent obtained from that session. A state object guards the lifecycle: newDocument and
 * open move it through starting and started, connect to the server, and then call the subclass
 * hook initDocument or openFromBag. If any step fails, both roll the state back and release what
 * was acquired. close runs the reverse path, firing vetoable and ordinary events to registered
 * listeners along the way. The modified flag is tied to the undo manager, so undoing back to the
 * saved point reads as unmodified.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.InternalPropertyBagHelper;
import com.dranetor.client.helper.ObjectState;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.ResultCode;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.document.IDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKClientDocException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.undomanager.IUndoManager;
import com.dranetor.undomanager.IUndoUnit;
import com.dranetor.undomanager.UndoManager;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Several abstract hooks are package-private, so a concrete subclass must live in this package to
 * implement them.
 */
public abstract class ClientDocument
    implements com.dranetor.proxy.remoteagent.p, com.dranetor.a.b, IReportAppService
{

    /**
     * The locale starts as the JVM default and is used to build the state object, so lifecycle
     * errors use that locale until setLocale changes it.
     */
    public ClientDocument()
    {
        locale = Locale.getDefault();
        timeZone = null;
        reportAppSession = null;
        agent = null;
        modified = false;
        lastUndoUnit = null;
        undoManager = null;
        listeners = new Vector();
        advancedListeners = new Vector();
        objectState = null;
        enterprisePlugin = null;
        initObjectState();
    }

    /**
     * The plugin is stored after the shared setup. toPropertyBag only turns Number, folder and
     * report objects into remote-path bags when a plugin is present.
     */
    public ClientDocument(IEnterprisePlugin plugin)
    {
        locale = Locale.getDefault();
        timeZone = null;
        reportAppSession = null;
        agent = null;
        modified = false;
        lastUndoUnit = null;
        undoManager = null;
        listeners = new Vector();
        advancedListeners = new Vector();
        objectState = null;
        enterprisePlugin = null;
        initObjectState();
        enterprisePlugin = plugin;
    }

    private void initObjectState()
    {
        // Each pair passed here is an error code and a resource key. The first four document
        // conditions share one code, and the already-opened condition uses a different one.
        objectState = new ObjectState(locale, -2147215349, "Error_DocIsNotOpen", -2147215349, "Error_DocIsOpening", -2147215349, "Error_DocIsClosing", -2147215349, "Error_DocIsClosed", -2147215348, "Error_DocIsOpenedAlready");
    }

    /**
     * Duplicates are not checked. A listener added twice gets every event twice, and one removal
     * takes away only its first occurrence.
     */
    public void addClientDocumentEventListener(IClientDocumentEventListener iclientdocumenteventlistener)
    {
        listeners.add(iclientdocumenteventlistener);
    }

    public void addAdvancedClientDocumentEventListener(IAdvancedClientDocumentEventListener iadvancedclientdocumenteventlistener)
    {
        advancedListeners.add(iadvancedclientdocumenteventlistener);
    }

    /**
     * Shuts the document down and notifies listeners; it does nothing further if a listener
     * vetoes.
     */
    public void close()
        throws ReportSDKException
    {
        // The first listener whose preClosing returns true stops the close. Listeners after it are
        // not asked, and no state changes.
        if(firePreClosing(new ClientDocumentEvent(this, null)))
            return;
        int i = objectState.getObjectState();
        // In state -1 or -4 nothing is released and no closing events fire, although the
        // preClosing listeners have already been consulted.
        if(i == -1 || i == -4)
            return;
        // The state enters stopping before onClosing. The document is released while the agent is
        // still set. The session reference is dropped before the agent is released, and the state
        // becomes stopped only after onClosed.
        objectState.stopping();
        fireClosing(new ClientDocumentEvent(this, null));
        releaseDocument();
        reportAppSession = null;
        releaseAgent();
        fireClosed(new ClientDocumentEvent(this, null));
        objectState.stopped();
    }

    abstract void cleanup()
        throws ReportSDKException;

    public abstract String displayName()
        throws ReportSDKException;

    /**
     * Any failure in close is printed and swallowed, so a caller of dispose cannot tell that the
     * close failed.
     */
    public void dispose()
    {
        try
        {
            close();
        }
        catch(ReportSDKException reportsdkexception)
        {
            reportsdkexception.printStackTrace();
        }
    }

    abstract void releaseDocument()
        throws ReportSDKException;

    abstract void initDocument()
        throws ReportSDKException;

    abstract void openFromBag(PropertyBag propertybag, int i)
        throws ReportSDKException;

    /**
     * Listeners are notified in registration order by indexing the live Vector.
     */
    private void fireClosed(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            iclientdocumenteventlistener.onClosed(clientdocumentevent);
        }

    }

    private void fireClosing(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            iclientdocumenteventlistener.onClosing(clientdocumentevent);
        }

    }

    private boolean firePreClosing(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            if(iclientdocumenteventlistener.preClosing(clientdocumentevent))
                return true;
        }

        return false;
    }

    /**
     * Works like firePreClosing: the first listener that returns true vetoes, and it returns true
     * without asking the rest.
     */
    boolean firePreSaving(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            if(iclientdocumenteventlistener.preSaving(clientdocumentevent))
                return true;
        }

        return false;
    }

    void firePropertyChanged(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            iclientdocumenteventlistener.onPropertyChanged(clientdocumentevent);
        }

    }

    void firePropertyChanging(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            iclientdocumenteventlistener.onPropertyChanging(clientdocumentevent);
        }

    }

    void fireSaved(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            iclientdocumenteventlistener.onSaved(clientdocumentevent);
        }

    }

    void fireSaving(ClientDocumentEvent clientdocumentevent)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            IClientDocumentEventListener iclientdocumenteventlistener = (IClientDocumentEventListener)listeners.elementAt(i);
            iclientdocumenteventlistener.onSaving(clientdocumentevent);
        }

    }

    /**
     * A null event is ignored. Only advanced listeners receive it; ordinary listeners are not
     * notified.
     */
    void fireRemoved(AdvancedClientDocumentEvent advancedclientdocumentevent)
    {
        if(advancedclientdocumentevent == null)
            return;
        for(int i = 0; i < advancedListeners.size(); i++)
        {
            IAdvancedClientDocumentEventListener iadvancedclientdocumenteventlistener = (IAdvancedClientDocumentEventListener)advancedListeners.elementAt(i);
            iadvancedclientdocumenteventlistener.onRemoved(advancedclientdocumentevent);
        }

    }

    void fireAdded(AdvancedClientDocumentEvent advancedclientdocumentevent)
    {
        if(advancedclientdocumentevent == null)
            return;
        for(int i = 0; i < advancedListeners.size(); i++)
        {
            IAdvancedClientDocumentEventListener iadvancedclientdocumenteventlistener = (IAdvancedClientDocumentEventListener)advancedListeners.elementAt(i);
            iadvancedclientdocumenteventlistener.onAdded(advancedclientdocumentevent);
        }

    }

    void fireChanged(AdvancedClientDocumentEvent advancedclientdocumentevent)
    {
        if(advancedclientdocumentevent == null)
            return;
        for(int i = 0; i < advancedListeners.size(); i++)
        {
            IAdvancedClientDocumentEventListener iadvancedclientdocumenteventlistener = (IAdvancedClientDocumentEventListener)advancedListeners.elementAt(i);
            iadvancedclientdocumenteventlistener.onChanged(advancedclientdocumentevent);
        }

    }

    /**
     * Converts an object into a property bag. A Number, or an object whose runtime class directly
     * implements an interface whose name contains the folder or report interface name, becomes a
     * bag holding path (the plugin's URI) and isremotedoc set to true. getInterfaces does not
     * include interfaces inherited from superclasses. A null object yields null.
     */
    PropertyBag toPropertyBag(Object obj)
        throws ReportSDKException
    {
        if(obj == null)
            return null;
        boolean flag = false;
        if(obj instanceof Number)
            flag = true;
        else
        {
            Class aclass[] = obj.getClass().getInterfaces();
            for(int i = 0; i < aclass.length; i++)
            {
                Class class1 = aclass[i];
                if(class1.getName().indexOf("com.dranetor.sdk.plugin.desktop.folder.IFolder") == -1 && class1.getName().indexOf("com.dranetor.sdk.plugin.desktop.report.IReport") == -1)
                    continue;
                flag = true;
                break;
            }

        }
        // A matching object with no plugin falls through to the generic conversion below, just
        // like any other object.
        if(flag && enterprisePlugin != null)
        {
            String s = enterprisePlugin.getObjectURI(obj, locale);
            PropertyBag propertybag = new PropertyBag();
            propertybag.put("path", s);
            propertybag.put("isremotedoc", new Boolean(true));
            return propertybag;
        } else
        {
            return InternalPropertyBagHelper.fromObject(obj);
        }
    }

    abstract IDocument createDocument();

    /**
     * Reports whether the document is modified and may clear the flag as a side effect.
     */
    public boolean getIsModified()
        throws ReportSDKException
    {
        try
        {
            objectState.enter();
        }
        catch(ReportSDKException reportsdkexception)
        {
            // A state error is rethrown as a client-document exception with the same code and
            // message.
            ReportSDKClientDocException.throwReportSDKClientDocException(reportsdkexception.errorCode(), reportsdkexception.getMessage());
        }
        // Example: setModified(false) stored unit U as the baseline. After an edit and its undo,
        // the undo manager's last unit is U again, so this returns false and clears modified.
        boolean flag = modified;
        // An undo back to the last saved state clears the modified flag
        if(flag && ((UndoManager)getUndoManager()).getLastUndoUnit() == lastUndoUnit)
        {
            flag = false;
            modified = false;
        }
        objectState.leave();
        return flag;
    }

    /**
     * enter and leave run only to check that the document is in a usable state. The locale itself
     * is returned outside the guard.
     */
    public Locale getLocale()
        throws ReportSDKException
    {
        try
        {
            objectState.enter();
            objectState.leave();
        }
        catch(ReportSDKException reportsdkexception)
        {
            ReportSDKClientDocException.throwReportSDKClientDocException(reportsdkexception.errorCode(), reportsdkexception.getMessage());
        }
        return locale;
    }

    /**
     * Not guarded by the state, and null until setTimeZone receives a non-null value.
     */
    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    ObjectState getObjectState()
    {
        return objectState;
    }

    com.dranetor.proxy.remoteagent.q getAgent()
    {
        return agent;
    }

    /**
     * Returns an empty string when no session exists yet.
     */
    public String getReportAppServer()
    {
        String s = "";
        if(reportAppSession != null)
            s = reportAppSession.getReportAppServer();
        return s;
    }

    /**
     * Lazily creates a bare session. Unlike ensureSession, it does not copy this document's locale
     * or time zone into the new session.
     */
    public ReportAppSession getReportAppSession()
    {
        if(reportAppSession == null)
            reportAppSession = new ReportAppSession();
        return reportAppSession;
    }

    /**
     * Created lazily. getIsModified and setModified cast the result to UndoManager, so replacing
     * it with another IUndoManager class would make those casts fail.
     */
    public IUndoManager getUndoManager()
    {
        if(undoManager == null)
            undoManager = new UndoManager();
        return undoManager;
    }

    public void initialize(ReportAppSession reportappsession)
        throws ReportSDKException
    {
        setReportAppSession(reportappsession);
    }

    /**
     * A newly created session takes the current locale and time zone. A null or empty server name
     * leaves the session's server unchanged.
     */
    private void ensureSession(String s)
        throws ReportSDKException
    {
        if(reportAppSession == null)
        {
            reportAppSession = new ReportAppSession();
            reportAppSession.setLocale(locale);
            reportAppSession.setTimeZone(timeZone);
        }
        if(s != null && s.length() > 0)
            reportAppSession.setReportAppServer(s);
    }

    /**
     * The session is initialized before the agent is taken from it. Each call replaces the agent
     * field, which releaseAgent later clears.
     */
    void connectServer()
        throws ReportSDKException
    {
        ensureSession((String)null);
        reportAppSession.initialize();
        agent = reportAppSession.if_();
        agent.a(this);
        agent.a(locale);
    }

    /**
     * Returns early in state -1 or -4, or when createDocument yields null. Otherwise it sends
     * request 105 carrying the new document and copies the remote ID of the returned document onto
     * the local one.
     */
    public void initServerAgent(boolean flag)
        throws ReportSDKException
    {
        int i = objectState.getObjectState();
        if(i == -1 || i == -4)
            return;
        IDocument idocument = null;
        com.dranetor.proxy.remoteagent.q q1 = getAgent();
        IDocument idocument1 = createDocument();
        if(idocument1 == null)
            return;
        try
        {
            int j;
            do
            {
                ResultInfo resultinfo = q1.a(105, 0, (IXMLSerializable)idocument1, com.dranetor.proxy.remoteagent.j.a);
                j = resultinfo.getResultCode();
                if(ResultCode.FAILED(j))
                    com.dranetor.proxy.remoteagent.r.a(resultinfo, locale);
                idocument = (IDocument)resultinfo.getResultObj();
                // When the result code is 0x41007 and flag is false, a server exception with the
                // license-limit message is thrown. When flag is true, the same code proceeds
                // normally.
                if(j == 0x41007 && !flag)
                    ReportSDKServerException.throwReportSDKServerException(0x41007, SDKResourceManager.getString("Error_ExceedLicenseLimit", currentLocale()));
                idocument1.setRemoteID(idocument.getRemoteID());
            } while(false);
        }
        catch(ReportSDKException reportsdkexception1)
        {
            // cleanup runs only when the server had already returned a document. The original
            // exception is then rethrown.
            if(idocument != null)
            {
                cleanup();
            }
            throw reportsdkexception1;
        }
    }

    Locale currentLocale()
    {
        return locale;
    }

    static boolean isRemoteUri(String s)
    {
        if(s != null)
            return s.startsWith("ceis://") || s.startsWith("cecuid:///");
        else
            return false;
    }

    public abstract boolean isReadOnly()
        throws ReportSDKException;

    /**
     * Returns true when there is no state object, or when its state is not a processing one.
     */
    public boolean isReadyToDispose()
    {
        if(objectState != null)
            return !ObjectState.isProcessing(objectState.getObjectState());
        else
            return true;
    }

    /**
     * Creates a new empty document on the server.
     */
    public void newDocument()
        throws ReportSDKException
    {
        try
        {
            try
            {
                objectState.starting();
            }
            catch(ReportSDKException reportsdkexception)
            {
                // This rethrow sits inside the outer try, so a failed starting() also runs the
                // rollback below.
                ReportSDKClientDocException.throwReportSDKClientDocException(reportsdkexception.errorCode(), reportsdkexception.getMessage());
            }
            connectServer();
            initDocument();
            objectState.started();
        }
        catch(ReportSDKException reportsdkexception1)
        {
            // The rollback walks the state through started, stopping, stopped and reset in that
            // order, releasing the document and the agent in between, and then rethrows the
            // original failure.
            objectState.started();
            objectState.stopping();
            releaseDocument();
            releaseAgent();
            objectState.stopped();
            objectState.reset();
            throw reportsdkexception1;
        }
    }

    /**
     * Opens the given object through openFromBag, with the same connect-and-rollback sequence as
     * newDocument.
     */
    public void open(Object obj, int i)
        throws ReportSDKException
    {
        PropertyBag propertybag = toPropertyBag(obj);
        String s = (String)propertybag.get("path");
        // The path is checked before any state change, so an empty path fails without starting the
        // lifecycle.
        if(s.length() == 0)
            ReportSDKClientDocException.throwReportSDKClientDocException(-2147215358, SDKResourceManager.getString("Error_InvalidFilePath", locale));
        try
        {
            try
            {
                objectState.starting();
            }
            catch(ReportSDKException reportsdkexception)
            {
                ReportSDKClientDocException.throwReportSDKClientDocException(reportsdkexception.errorCode(), reportsdkexception.getMessage());
            }
            connectServer();
            openFromBag(propertybag, i);
            objectState.started();
        }
        catch(ReportSDKException reportsdkexception1)
        {
            objectState.started();
            objectState.stopping();
            releaseDocument();
            releaseAgent();
            objectState.stopped();
            objectState.reset();
            throw reportsdkexception1;
        }
    }

    public abstract String path()
        throws ReportSDKException;

    public void postCloseServerAgent()
    {
    }

    public void postCreateServerAgent(boolean flag)
    {
        int i = objectState.getObjectState();
        if(i != -1 && i != -4)
            return;
    }

    public void preCloseServerAgent()
    {
    }

    public void preCreateServerAgent(boolean flag)
    {
        int i = objectState.getObjectState();
        if(i != -1 && i != -4)
            return;
    }

    public void removeClientDocumentEventListener(IClientDocumentEventListener iclientdocumenteventlistener)
    {
        listeners.remove(iclientdocumenteventlistener);
    }

    public void removeAdvancedClientDocumentEventListener(IAdvancedClientDocumentEventListener iadvancedclientdocumenteventlistener)
    {
        advancedListeners.remove(iadvancedclientdocumenteventlistener);
    }

    public abstract void save()
        throws IOException, ReportSDKException;

    public abstract void saveAs(String s, Object obj, int i)
        throws ReportSDKException, IOException;

    /**
     * Listeners see onPropertyChanging before the flag changes and onPropertyChanged after it.
     * Clearing the flag records the current last undo unit as the baseline that getIsModified
     * compares against.
     */
    void setModified(boolean flag)
    {
        firePropertyChanging(new ClientDocumentEvent(this, "IsModified"));
        modified = flag;
        if(!flag)
            lastUndoUnit = ((UndoManager)getUndoManager()).getLastUndoUnit();
        firePropertyChanged(new ClientDocumentEvent(this, "IsModified"));
    }

    /**
     * A null locale is ignored. A non-null one is pushed to the state object, the agent and the
     * session, whichever exist.
     */
    public void setLocale(Locale locale1)
        throws ReportSDKException
    {
        if(locale1 != null)
        {
            locale = locale1;
            objectState.setLocale(locale1);
            if(agent != null)
                agent.a(locale);
            if(reportAppSession != null)
                reportAppSession.setLocale(locale);
        }
    }

    /**
     * A null time zone is ignored. Only the session is updated; the agent is not told.
     */
    public void setTimeZone(TimeZone timezone)
        throws ReportSDKException
    {
        if(timezone != null)
        {
            timeZone = timezone;
            if(reportAppSession != null)
                reportAppSession.setTimeZone(timezone);
        }
    }

    /**
     * Only allowed before any session exists. onPropertyChanging fires before the check, so
     * listeners see it even when the call then throws and no onPropertyChanged follows.
     */
    public void setReportAppServer(String s)
        throws ReportSDKException
    {
        firePropertyChanging(new ClientDocumentEvent(this, "ReportAppServer"));
        if(reportAppSession != null)
            ReportSDKClientDocException.throwReportSDKClientDocException(-2147215346, SDKResourceManager.getString("Error_ChangeServer", locale));
        ensureSession(s);
        firePropertyChanged(new ClientDocumentEvent(this, "ReportAppServer"));
    }

    /**
     * Rejected once an agent exists, which is after connectServer. The session's locale becomes
     * this document's locale through setLocale, which also pushes it back into the session; a null
     * session locale leaves the current one in place.
     */
    public void setReportAppSession(ReportAppSession reportappsession)
        throws ReportSDKException
    {
        firePropertyChanging(new ClientDocumentEvent(this, "ReportAppSession"));
        Locale locale1 = reportappsession.getLocale();
        if(agent != null)
            ReportSDKClientDocException.throwReportSDKClientDocException(-2147215355, SDKResourceManager.getString("Error_DocServerConnectionAlreadySetup", locale1));
        reportAppSession = reportappsession;
        setLocale(locale1);
        firePropertyChanged(new ClientDocumentEvent(this, "ReportAppSession"));
    }

    public abstract PropertyBag UID()
        throws ReportSDKException;

    /**
     * Does nothing when no agent is held, so repeated calls are harmless. The field is cleared
     * only after both agent calls return.
     */
    void releaseAgent()
    {
        if(agent != null)
        {
            agent.a((com.dranetor.proxy.remoteagent.p)null);
            agent.a(true);
            agent = null;
        }
    }

    public void uninitServerAgent()
    {
    }

    /**
     * Current locale, used for error messages and pushed to the session and the agent.
     */
    private Locale locale;
    private TimeZone timeZone;
    private ReportAppSession reportAppSession;
    /**
     * Set by connectServer and cleared by releaseAgent. A non-null value blocks
     * setReportAppSession.
     */
    private com.dranetor.proxy.remoteagent.q agent;
    /**
     * Read together with lastUndoUnit by getIsModified; lastUndoUnit is the undo baseline recorded
     * when the flag is cleared.
     */
    private boolean modified;
    private IUndoUnit lastUndoUnit;
    private IUndoManager undoManager;
    /**
     * Raw Vectors of ordinary and advanced listeners, each notified in insertion order.
     */
    private Vector listeners;
    private Vector advancedListeners;
    private ObjectState objectState;
    /**
     * Set only by the plugin constructor in this class. When null, toPropertyBag never builds a
     * remote-path bag.
     */
    protected IEnterprisePlugin enterprisePlugin;
}
