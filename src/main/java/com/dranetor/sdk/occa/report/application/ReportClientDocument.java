/*
 * Represents one report document on the server together with its local copy. Opening or creating a
 * document fills reportDocument and path, and the controller getters then build their controllers
 * lazily on top of that copy. releaseDocument drops the copy and every controller, so they are
 * rebuilt for the next document. Requests go out through send, and save and saveAs wrap theirs in
 * the object state's enter and leave and in the preSaving, saving and saved events.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.CheckFormulaRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.j;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.IFormula;
import com.dranetor.sdk.occa.report.data.VerifyDatabaseFeedbacks;
import com.dranetor.sdk.occa.report.document.IDocument;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.formulaservice.FormulaError;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageService;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.File;

/**
 * A report document of a report application server, opened from a report file or created new.
 * The client keeps a copy of the report (a ReportDocument) that its controllers edit, and each
 * change also goes to the server's document, which save writes to the report file.
 */
public class ReportClientDocument extends ClientDocument implements IReportClientDocument
{
    /**
     * Null until createDocument or openFromBag runs; the rowset and report definition controllers
     * read their definitions from it.
     */
    private ReportDocument reportDocument = null;
    /**
     * Empty for a new document. It is set from the bag that was opened and again by saveAs, and
     * displayName and UID read it.
     */
    private String path = "";
    /**
     * Kept on the client: modifyReportOptions replaces it, and no request in this class carries
     * it.
     */
    private IReportOptions reportOptions = new com.dranetor.sdk.occa.report.document.ReportOptions();
    /**
     * The controllers are made on first request and cleared by releaseDocument.
     */
    private DatabaseController databaseController = null;
    private DataDefController dataDefController = null;
    private ReportDefController reportDefController = null;
    private RowsetController rowsetController = null;
    private SearchController searchController = null;
    private SubreportController subreportController = null;
    private PrintOutputController printOutputController = null;
    private ParameterFieldController parameterFieldController = null;
    private FormulaLanguageService formulaLanguageService = null;

    public ReportClientDocument()
    {
    }

    /**
     * The local copy of the report, null while the document is not open.
     */
    ReportDocument getReportDocument()
    {
        return reportDocument;
    }

    IDocument createDocument()
    {
        // Replaces any earlier local copy and returns that same object to the caller.
        reportDocument = new ReportDocument();
        return reportDocument;
    }

    void initDocument() throws ReportSDKException
    {
        getAgent().connectDocument(false);
        // A new document has no file, so path is cleared and displayName and UID report none until
        // saveAs sets one.
        path = "";
    }

    /**
     * The server document is created, then the report file named by the bag's "path" is read
     * into it; the open mode goes as the request's mode.
     */
    void openFromBag(PropertyBag bag, int mode) throws ReportSDKException
    {
        getAgent().connectDocument(false);
        ResultInfo info = getAgent().a(RequestID.openDocument, mode, bag, j.try_);
        r.a(info, currentLocale());
        // The server's result object becomes the local copy, so the controllers edit what the
        // server opened.
        reportDocument = (ReportDocument) info.getResultObj();
        // Read from the same bag that was sent, so path names the file the request asked for.
        path = bag.getStringValue("path");
    }

    void cleanup()
    {
        // Drops only the local copy; the controllers built on it stay until releaseDocument.
        reportDocument = null;
    }

    void releaseDocument()
    {
        reportDocument = null;
        // Every cached controller was built on the old document, so each is cleared here and
        // rebuilt by its getter on next use.
        databaseController = null;
        dataDefController = null;
        reportDefController = null;
        rowsetController = null;
        searchController = null;
        subreportController = null;
        printOutputController = null;
        parameterFieldController = null;
        formulaLanguageService = null;
    }

    public boolean isOpen()
    {
        return getObjectState().getObjectState() >= 0;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public String path()
    {
        return path;
    }

    public String displayName()
    {
        // Only the last name of the path, such as Sales.rpt for /reports/Sales.rpt; an empty path
        // gives an empty name.
        return new File(path).getName();
    }

    public PropertyBag UID()
    {
        PropertyBag bag = new PropertyBag();
        // The document's identity is its path alone, under the same "path" key that openFromBag
        // reads.
        bag.put("path", path);
        return bag;
    }

    /**
     * Writes the server's document to the report file it came from. A listener's preSaving may
     * cancel.
     */
    public void save() throws ReportSDKException
    {
        // enter and leave bracket the whole save, and the finally block makes leave run even when
        // a listener or the request throws or preSaving cancels.
        getObjectState().enter();
        try
        {
            // A true result from preSaving cancels the save: nothing is sent, the modified flag
            // stays as it is and no saved event fires.
            if (firePreSaving(new ClientDocumentEvent(this, null)))
                return;
            fireSaving(new ClientDocumentEvent(this, null));
            send(RequestID.saveDocument, null);
            // Cleared only after send returns, so if send throws, the document stays modified and
            // no saved event fires.
            setModified(false);
            fireSaved(new ClientDocumentEvent(this, null));
        }
        finally
        {
            getObjectState().leave();
        }
    }

    /**
     * Saves under name, in the folder that folder stands for when it is given; with bit 1 of
     * options set an existing file is overwritten.
     */
    public void saveAs(String name, Object folder, int options) throws ReportSDKException
    {
        getObjectState().enter();
        try
        {
            if (firePreSaving(new ClientDocumentEvent(this, null)))
                return;
            fireSaving(new ClientDocumentEvent(this, null));
            // With a folder, the "path" from its bag is joined to name; for example, /reports and
            // Q1.rpt give /reports/Q1.rpt where '/' is the separator. Without a folder, name is
            // used as given.
            String target = folder == null ? name : new File((String) toPropertyBag(folder).get("path"), name).getPath();
            PropertyBag bag = new PropertyBag();
            bag.put("path", target);
            bag.putIntValue("Options", options);
            send(RequestID.saveAsDocument, bag);
            // path moves to the new file only after the request returns, so a saveAs that throws
            // keeps the old path for displayName and UID.
            path = target;
            setModified(false);
            fireSaved(new ClientDocumentEvent(this, null));
        }
        finally
        {
            getObjectState().leave();
        }
    }

    /**
     * Shared by save, saveAs and checkFormula. getAgent().for_() is called before each request,
     * which goes out with mode 0 and j.try_, and the result passes through r.a with the current
     * locale before it is returned. openFromBag instead passes the caller's mode and does not call
     * for_().
     */
    private ResultInfo send(int requestID, IXMLSerializable requestObject) throws ReportSDKException
    {
        getAgent().for_();
        ResultInfo info = getAgent().a(requestID, 0, requestObject, j.try_);
        r.a(info, currentLocale());
        return info;
    }

    public DatabaseController getDatabaseController() throws ReportSDKException
    {
        // Each getter builds its controller once and then returns that same object until
        // releaseDocument clears the field.
        if (databaseController == null)
            databaseController = new DatabaseController(this);
        return databaseController;
    }

    public DataDefController getDataDefController() throws ReportSDKException
    {
        if (dataDefController == null)
            dataDefController = new DataDefController(this);
        return dataDefController;
    }

    public ReportDefController getReportDefController() throws ReportSDKException
    {
        if (reportDefController == null)
            reportDefController = new ReportDefController(this);
        return reportDefController;
    }

    public RowsetController getRowsetController() throws ReportSDKException
    {
        if (rowsetController == null)
        {
            // Asking for the rowset controller also builds the database controller. The data
            // definition comes from the local copy, so the document must be open here.
            rowsetController = new RowsetController(getDatabaseController());
            rowsetController.attach((IReportClientDocument) this);
            rowsetController.setDataDefinition(getReportDocument().getDataDefinition());
        }
        return rowsetController;
    }

    public SearchController getSearchController() throws ReportSDKException
    {
        if (searchController == null)
        {
            // Needs the rowset controller, so this getter also builds that controller and the
            // database controller it depends on.
            searchController = new SearchController();
            searchController.a(this);
            searchController.setRowsetController(getRowsetController());
        }
        return searchController;
    }

    public CustomFunctionController getCustomFunctionController() throws ReportSDKException
    {
        // Not cached here, because the data definition controller owns the custom function
        // controller.
        return getDataDefController().getCustomFunctionController();
    }

    public SubreportController getSubreportController() throws ReportSDKException
    {
        if (subreportController == null)
            subreportController = new SubreportController(this);
        return subreportController;
    }

    public PrintOutputController getPrintOutputController()
    {
        if (printOutputController == null)
            printOutputController = new PrintOutputController(this);
        return printOutputController;
    }

    public ParameterFieldController getParameterFieldController()
    {
        if (parameterFieldController == null)
            parameterFieldController = new ParameterFieldController(this);
        return parameterFieldController;
    }

    public FormulaLanguageService getFormulaLanguageService()
    {
        if (formulaLanguageService == null)
        {
            formulaLanguageService = new FormulaLanguageService();
            // The locale is taken when the service is first built, so a later locale change does
            // not reach the cached service.
            formulaLanguageService.setLocale(currentLocale());
            formulaLanguageService.setRemoteAgent(new com.dranetor.proxy.remoteagent.af(getAgent()));
        }
        return formulaLanguageService;
    }

    /**
     * A source of the report's pages for viewers, over this document.
     */
    public IReportSource getReportSource() throws ReportSDKException
    {
        // Builds a new source on every call; unlike the controllers, it is not cached.
        return new NonDCPAdvancedReportSource(this);
    }

    public IReportOptions getReportOptions()
    {
        return reportOptions;
    }

    public void modifyReportOptions(IReportOptions options) throws ReportSDKException
    {
        getObjectState().enter();
        getObjectState().leave();
        // The options object is stored as given, replacing the previous one, and no request is
        // sent.
        reportOptions = options;
    }

    /**
     * Asks the server to connect to each table of the report; a table it cannot reach fails.
     */
    public void verifyDatabase() throws ReportSDKException
    {
        DatabaseController controller = getDatabaseController();
        // Tables are checked in index order, and the size is read again on each pass; if
        // verifyTableConnectivity throws for a table, later tables are not checked.
        for (int i = 0; i < controller.getDatabase().getTables().size(); i++)
            controller.verifyTableConnectivity(i);
    }

    public VerifyDatabaseFeedbacks verifyDatabase(FieldMappingInfos mappings, boolean mappingIgnoresCase)
        throws ReportSDKException
    {
        verifyDatabase();
        return new VerifyDatabaseFeedbacks();
    }

    public FormulaErrors checkFormula(IFormula formula) throws ReportSDKException
    {
        // With no new text given, the formula is checked against its own current text.
        return checkFormula(formula, formula.getText());
    }

    public FormulaErrors checkFormula(IFormula formula, String text) throws ReportSDKException
    {
        // text is the text to check, and the formula's stored text is passed as the original.
        return checkFormula(formula, formula.getText(), text);
    }

    /**
     * The server parses newText in the formula's syntax; a parse error comes back as the one
     * error of the list, any other failure is thrown.
     */
    public FormulaErrors checkFormula(IFormula originalFormula, String originalFormulaText, String newText)
        throws ReportSDKException
    {
        CheckFormulaRequest request = new CheckFormulaRequest();
        request.setID(RequestID.checkFormulaFieldRequest);
        request.setFormula(newText);
        // The new text and the syntax of the original formula go to the server in the request.
        request.setSyntax(originalFormula.getSyntax());
        FormulaErrors errors = new FormulaErrors();
        try
        {
            send(RequestID.checkFormulaFieldRequest, request);
        }
        catch (ReportSDKServerException e)
        {
            // A parse error becomes the one entry of the list, and any other error code is thrown
            // again; when the text parses, the list comes back empty.
            if (e.errorCode() != ReportSDKServerError._formulaParseError)
                throw e;
            FormulaError error = new FormulaError();
            // The exception's message is the only detail copied into the error.
            error.setErrorMessage(e.getMessage());
            errors.add(error);
        }
        return errors;
    }

    public String getRecordSelectionFormula() throws ReportSDKException
    {
        return getDataDefController().getDataDefinition().getRecordFilter().getText();
    }

    /**
     * An empty or null text changes nothing while the report has no selection formula.
     */
    public void setRecordSelectionFormula(String text) throws ReportSDKException
    {
        // Example: "" while the current formula is also "" returns at once with no edit, but ""
        // over an existing formula is still passed to setFormulaText.
        if ((text == null || text.length() == 0) && getRecordSelectionFormula().length() == 0)
            return;
        getDataDefController().getRecordFilterController().setFormulaText(text);
    }
}
