/*
 * Exposes printing and exporting of the open report by delegating each call to the engine's print
 * output controller. Export returns the engine's InputStream directly, selected either by a plain
 * ReportExportFormat or by a full IExportOptions object. Printing reports its failures as
 * ReportSDKPrinterException rather than ReportSDKException.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterException;

import java.io.InputStream;

public class PrintOutputController 
{
	private com.dranetor.sdk.occa.report.application.PrintOutputController controller;
	
	PrintOutputController(com.dranetor.sdk.occa.report.application.PrintOutputController controller)
	{
		this.controller = controller ;
	}

	public void printReport(PrintReportOptions printOptions)
    throws ReportSDKPrinterException
	{
		controller.printReport(printOptions);
	}



	public InputStream export(ReportExportFormat exportFormat)
    throws ReportSDKException
	{
		return controller.export(exportFormat);
	}



	public java.io.InputStream export(IExportOptions exportOptions)
    throws ReportSDKException
	{
		return controller.export(exportOptions);
	}
}
