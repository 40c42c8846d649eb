/*
 * Wraps the engine's report client document and presents its controllers through this package's
 * own wrapper classes. A caller may set the report application server, then calls open, which
 * pushes that setting into the engine document, opens the report and rebuilds the controller
 * wrappers. The controller getters return these cached wrappers, so they are null before the first
 * open. Record selection formulas and the report source go straight to the engine document
 * instead.
 */
package com.dranetor.reports.sdk;

import com.dranetor.reports.reportengineinterface.JPEReportSource;
import com.dranetor.reports.reportengineinterface.b;
import com.dranetor.sdk.occa.report.application.AdvancedReportSource;
import com.dranetor.sdk.occa.report.application.NonDCPAdvancedReportSource;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.io.IOException;
import java.util.Locale;

public class ReportClientDocument implements IReportClientDocument
{
	private com.dranetor.sdk.occa.report.application.ReportClientDocument document = null;
	/**
	 * Default server used when setReportAppServer is never called before open.
	 */
	private String reportAppServer = "inproc:jrc";
	private DatabaseController databaseController;
	private SubreportController subreportController;
	private DataDefController dataDefController;
	private PrintOutputController printOutputController ;
	private ParameterFieldController parameterFieldController;
	
	public ReportClientDocument()
	{
	    document = new com.dranetor.sdk.occa.report.application.ReportClientDocument();
	}
	
	/**
	 * The report application server of the next open: "host[:port]" or "inproc:name".
	 */
	public void setReportAppServer(String reportAppServer)
	{
		this.reportAppServer = reportAppServer;
	}

	public void open(Object reportSource,int openMode)
	throws ReportSDKException
	{
		// Applied before document.open on every open, so the value in force at the moment open is
		// called is the one handed to the engine.
		document.setReportAppServer( reportAppServer );
		document.open(reportSource,openMode);
		// The wrappers are replaced only after document.open returns; if open throws, wrappers
		// from any earlier open stay in place.
		databaseController = new DatabaseController(document.getDatabaseController(),document.getDatabaseController().getDatabase()) ;
		subreportController = new SubreportController(document.getSubreportController());
		dataDefController = new DataDefController(document.getDataDefController());
		printOutputController = new PrintOutputController(document.getPrintOutputController());
		parameterFieldController = new ParameterFieldController(document.getParameterFieldController());
		
	}

	public void close()
	throws ReportSDKException
	{
		document.close();
	}
	
	public void saveAs(
        String name,
        Object reportDocument,
        int saveOptions)
	throws ReportSDKException, IOException
	{
		document.saveAs(name,reportDocument,saveOptions);
	}


	
	public DatabaseController getDatabaseController()
	throws ReportSDKException
	{
		return databaseController;
	}

	public IReportSource getReportSource()
	{

	    try
	    {
	    	// An AdvancedReportSource is passed to b.a and a NonDCPAdvancedReportSource is wrapped
	    	// in JPEReportSource; any other source type, or any exception on the way, yields null.
	    	IReportSource source = document.getReportSource();
	    	
	    	if ( source instanceof AdvancedReportSource )
	    	{
	    		return b.a( (AdvancedReportSource)source);

	    	}
	    	else if ( source instanceof NonDCPAdvancedReportSource )
	    	{
	    		// The cast matches the instanceof check in JPEReportSource's constructor, so that
	    		// constructor does not throw here.
	    		return JPEReportSource.createReportSource( (NonDCPAdvancedReportSource)source );
	    	}
	    	return null;
	    }
	    catch (Exception exc)
	    {
	    	return null;
	    }

	}
	
	public boolean isOpen()
	throws ReportSDKException
	{
		return document.isOpen();
	}
	
	public void setLocale(Locale locale)
	throws ReportSDKException
	{
		document.setLocale(locale);
	}


	public DataDefController getDataDefController()    	 
	throws ReportSDKException
	{
		return dataDefController;
	}


	public SubreportController getSubreportController()
	throws ReportSDKException
	{
		return subreportController;
	}


	public PrintOutputController getPrintOutputController()
	{
		return printOutputController ;
	}
	
	public ParameterFieldController getParameterFieldController()
	{
		return parameterFieldController;
	}

	public void verifyDatabase()
	throws ReportSDKException
	{
		document.verifyDatabase();
	}
	
	public String getRecordSelectionFormula()
	throws ReportSDKException
	{
		// Reads through the engine document on each call, not through the cached dataDefController
		// wrapper.
		return document.getDataDefController().getDataDefinition().getRecordFilter().getText();
	}

	public void setRecordSelectionFormula(String formula)
	throws ReportSDKException
	{
		document.getDataDefController().getRecordFilterController().setFormulaText(formula);
	}
}
