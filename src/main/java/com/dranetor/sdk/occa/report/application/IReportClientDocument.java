package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.IFormula;
import com.dranetor.sdk.occa.report.data.VerifyDatabaseFeedbacks;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;

import java.util.Locale;

/**
 * This interface specifies the interface for the master Client Document controller which is acting as the root object
 * for accessing a Report.
 */
public interface IReportClientDocument
{

    /**
     * Accessing Sub Controller
     * @return returns DataBaseController
     */
    DatabaseController getDatabaseController() throws ReportSDKException;

    /**
     * Accessing Sub Controller
     * @return returns DataDefController
     */
    DataDefController getDataDefController() throws ReportSDKException;

    /**
     * Accessing Sub Controller
     * @return returns ReportDefController
     */
    ReportDefController getReportDefController() throws ReportSDKException;

    /**
     * Accessing Sub controllers
     * @return returns RowsetController
     */
    RowsetController getRowsetController() throws ReportSDKException;

    /**
     * Accesing Sub Controller
     * @return SearchController
     */

    SearchController getSearchController() throws ReportSDKException;

    /**
     * Accessing UndoManager
     * @return Returns UndoManager Object
     */
    IUndoManager getUndoManager();

    /**
     * Accessing Sub controller
     * @return CustomFunctionController
     */
    CustomFunctionController getCustomFunctionController() throws ReportSDKException;

    /**
     * Accessing Sub Controller.
     * @return ReportOptions
     */
    IReportOptions getReportOptions();

    /**
     * Setting/Updating ReportOptions Sub-Controller
     * @param reportOptions ReportOptions
     * @throws ReportSDKException
     */
    void modifyReportOptions(IReportOptions reportOptions) throws ReportSDKException;

    /**
     * This form returns nothing, so any problem can only surface as a ReportSDKException.
     */
    void verifyDatabase() throws ReportSDKException;

    /**
     * This overload takes field mappings and a case flag and returns feedback entries instead of
     * only throwing.
     */
    VerifyDatabaseFeedbacks verifyDatabase(FieldMappingInfos mappings, boolean mappingIgnoresCase)
            throws ReportSDKException;

    /**
     * Accessing Locale
     * @return Locale
     */
    Locale getLocale() throws ReportSDKException;

    /**
     * Checking the syntax of the Formula.
     * @param formula <i>Formula</i> to process.
     * @return <code>FormulaErrors</code> Collection of errors for the items checked.
     * @throws ReportSDKException
     */
    FormulaErrors checkFormula(IFormula formula) throws ReportSDKException;

    /**
     * Checking the syntax of the Formula.
     * @param formula <i>Formula</i> to process.
     * @param text text of the formula to be checked.
     * @return <code>FormulaErrors</code> Collection of errors for the items checked.
     * @throws ReportSDKException
     */
    FormulaErrors checkFormula(IFormula formula, String text) throws ReportSDKException;

    /**
     * Checking the syntax of the Formula.
     * @param originalFormula the original formula object..
     * @param originalFormulaText original text of the formula. If originalFormula and originalFormulaText are defined,
     *            the changes made in originalFormula are checked against the originalFormulaText. There by validating
     *            the originalFormulaText with new changes is not required.
     * @param newText is the new text that needs to be validated.
     * @return <code>FormulaErrors</code> Collection of errors for the items checked.
     * @throws ReportSDKException
     */
    FormulaErrors checkFormula(IFormula originalFormula, String originalFormulaText, String newText)
            throws ReportSDKException;

    /**
     * Returns the <code>FormulaLanguageService</code> object associated with the document.
     * @return <code>FormulaLanguageService</code> object associated with the document.
     */
    public FormulaLanguageService getFormulaLanguageService();

    /**
     * Returns the text of the "Record Selection" formula.
     * @return "" or text of selection. The value will be "" if the formula does not exist or is of zero length.
     */
    public String getRecordSelectionFormula() throws ReportSDKException;

    /**
     * Sets the text of the "Record Selection" formula.
     * @param text the text that needs to be set as record selection formula. If this parameter is "" or null, and
     *            formula does not exist then no action is taken otherwise formula is modified. The string is <b>not</b>
     *            validated.
     * @throws ReportSDKException
     */
    public void setRecordSelectionFormula(String text) throws ReportSDKException;

}
