package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Provides methods for manipulating data in a subreport.
 * <p>The methods and classes in the present namespace allow operations that are similar to the main report. For example, you can use methods in the <i>DatabaseController</i> class to perform localized operations related to the subreport (such as changing the table location, changing the table and field names, setting the query file, and obtaining the query path).</p>
 * <div class="note"><span class="notetitle">Notes:</span>
 * <ul><li>SubreportClientDocument classes identify subreports by the subreport name.</li>
 * <li>To obtain a <i>SubreportClientDocument</i> object from a <i>ReportClientDocument</i> object, use <i>ReportClientDocument.getSubreportController</i> method.</li>
 * </ul>
 * </div>
 */
class SubreportClientDocument
    implements ISubreportClientDocument
{
    private com.dranetor.sdk.occa.report.application.ISubreportClientDocument clientDocument;

    private DatabaseController databaseController;

    private DataDefController dataDefController;


    /**
     * Both controller wrappers are built here, so failures reading the subreport's controllers
     * surface at construction rather than on first use.
     */
    SubreportClientDocument(com.dranetor.sdk.occa.report.application.ISubreportClientDocument clientDocument) throws ReportSDKException {

        this.clientDocument = clientDocument;
        // getDatabaseController is called twice, once for the controller itself and once for its
        // database.
        this.databaseController = new DatabaseController(this.clientDocument.getDatabaseController(),clientDocument.getDatabaseController().getDatabase() );
        this.dataDefController  = new DataDefController(clientDocument.getDataDefController());
    }

    /**
     * Retrieves a DatabaseController associated with this SubreportClientDocument object.
     * <p>You can use the returned <i>DatabaseController</i> object to manipulate the subreport tables, commands, and logon information.</p>
     * 
     * @return DatabaseController - The DatabaseController object to be returned.
     */
    public DatabaseController getDatabaseController()    	
    {
        // Always the instance built in the constructor; no new wrapper is made per call.
        return databaseController;
    }

    
    /**
     * Returns a DataDefController associated with this SubreportClientDocument object.
     * @see com.dranetor.reports.sdk.IReportClientDocument#getDataDefController()
     */
    public DataDefController getDataDefController()
    {
        return dataDefController;
    }
    


    public String getRecordSelectionFormula() throws ReportSDKException
    {
        // Read from the subreport's own data definition on every call, so it reflects changes made
        // through setRecordSelectionFormula.
        return clientDocument.getDataDefController().getDataDefinition().getRecordFilter().getText();
    }

    public void setRecordSelectionFormula(String formula) throws ReportSDKException
    {
        // Changes only this subreport's record filter, not the main report's.
        clientDocument.getDataDefController().getRecordFilterController().setFormulaText(formula);
    }
}
