/*
 * Declares the calls on an opened report document: choosing the server, opening a report source in
 * a mode, saving, closing and setting the locale. It also hands out the controllers for the
 * database, data definition, subreports, print output and parameters, and reads or replaces the
 * record selection formula. Most calls can fail with the SDK's exception.
 */
package com.dranetor.reports.sdk;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.io.IOException;
import java.util.Locale;

/**
 * A report document opened on a report application server, with the controllers of this package
 * that work on it.
 */
public interface IReportClientDocument
{
    void setReportAppServer(String reportAppServer);

    void open(Object reportSource, int openMode) throws ReportSDKException;

    void close() throws ReportSDKException;

    /**
     * Saving can also fail with an IOException beside the SDK exception.
     */
    void saveAs(String name, Object reportDocument, int saveOptions) throws ReportSDKException, IOException;

    boolean isOpen() throws ReportSDKException;

    void setLocale(Locale locale) throws ReportSDKException;

    IReportSource getReportSource();

    DatabaseController getDatabaseController() throws ReportSDKException;

    DataDefController getDataDefController() throws ReportSDKException;

    SubreportController getSubreportController() throws ReportSDKException;

    /**
     * The print output and parameter field controllers are declared without a checked exception,
     * unlike the other controllers.
     */
    PrintOutputController getPrintOutputController();

    ParameterFieldController getParameterFieldController();

    void verifyDatabase() throws ReportSDKException;

    String getRecordSelectionFormula() throws ReportSDKException;

    void setRecordSelectionFormula(String formula) throws ReportSDKException;
}
