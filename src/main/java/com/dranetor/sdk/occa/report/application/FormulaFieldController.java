/*
 * Manages the formula fields of a data definition for a DataDefController: it adds, modifies,
 * removes, looks up and checks formulas. Public entry points validate the field's name and syntax
 * and look it up by formula form or short name. They then submit an insert, modify or remove
 * command through the controller, while package methods such as insertFormulaField, updateField
 * and removeFromFields touch the stored list directly. Formula checks go to the server as a
 * CheckFormulaRequest, and the type, length and options it reports are copied back onto the
 * caller's field. When a numeric formula becomes non-numeric, summaries, running totals, group
 * sorts, charts and cross-tabs built on it are switched to counts.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.DataDefinitionHelper;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.CheckFormulaRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.FieldDisplayNameType;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.data.Sorts;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.definition.CrossTabSummaries;
import com.dranetor.sdk.occa.report.definition.FieldObject;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKFormulaFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.report.lib.Strings;

import java.util.Locale;

public class FormulaFieldController {
  /**
   * Owning controller; every lookup, command submission and report-definition access in this class
   * goes through it.
   */
  private DataDefController dataDefController = null;
  /**
   * Locale for error message strings, read once from the controller's for_() in the constructor.
   */
  private Locale locale = null;

  /**
   * Error messages keep the locale read here, while the searches in indexOfFormula and indexOfName
   * call for_() again each time.
   */
  FormulaFieldController(DataDefController dataDefController) {
    this.dataDefController = dataDefController;
    this.locale = this.dataDefController.for_();
  }

  /**
   * Rejects a field whose formula form is already stored, validates name and syntax, and asks the
   * server for the type when it is unknownField. It then submits an insert command and returns the
   * index that command reports. The message returned by check is not read here; only the type,
   * length and options that check copies onto formulaField are used.
   */
  public int add(IFormulaField formulaField) throws ReportSDKException {
    this.dataDefController.try_();
    int existingIndex = this.indexOfFormula(formulaField);
    if(existingIndex >= 0) {
      ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213307, SDKResourceManager.getString("Error_FormulaFieldExists", this.locale));
    }

    this.validateField(formulaField);
    // an unknown type is resolved by letting the server check the formula
    if(formulaField.getType() == FieldValueType.unknownField) {
      this.check(formulaField);
    }

    return this.addToController(formulaField);
  }

  private int addToController(IFormulaField formulaField) throws ReportSDKException {
    // Position -1 is passed to the command, and the resulting index is read back from it with b()
    // after submission.
    InsertFormulaFieldCommand addAction = new InsertFormulaFieldCommand();
    addAction.setController(this.dataDefController);
    addAction.a(-1, formulaField);
    this.dataDefController.a(addAction, false);
    return addAction.b();
  }

  /**
   * Null is rejected; otherwise a copy made with clone(true) is stored in place of the caller's
   * object.
   */
  int insertFormulaField(int index, IFormulaField formulaField) {
    if(formulaField == null) {
      throw new IllegalArgumentException();
    } else {
      IFormulaField copy = (IFormulaField)((IClone)formulaField).clone(true);
      Fields formulaFields = this.dataDefController.Z.getFormulaFields();
      return this.insertInto(formulaFields, index, copy);
    }
  }

  /**
   * Returns the index actually used. Example: with 3 fields, index 5 or -1 both become 3 and the
   * field goes last, while index 1 shifts the fields at 1 and 2 up by one.
   */
  int insertInto(Fields fields, int index, IFormulaField formulaField) {
    int size = fields.size();
    // an out-of-range index appends the field
    if(index < 0 || index > size) {
      index = size;
    }

    fields.add(index, formulaField);
    return index;
  }

  /**
   * Throws NullPointerException on null. Values 1 and 2 are always accepted, -1 depends on the
   * tables' connections, and any other value is refused.
   */
  public boolean canSupportSyntax(FormulaSyntax formulaSyntax) {
    if(formulaSyntax == null) {
      throw new NullPointerException();
    } else {
      boolean supported;
      switch(formulaSyntax.value()) {
        case -1:
          // only supported when every table is backed by an SQL database
          supported = true;
          Tables tables = this.dataDefController.n().getTables();
          int size = tables.size();

          for(int i = 0; i < size; ++i) {
            IConnectionInfo connectionInfo = tables.getTable(i).getConnectionInfo();
            // A single table without connection info disqualifies the whole definition.
            if(connectionInfo == null) {
              supported = false;
              break;
            }
            ConnectionInfoKind kind = connectionInfo.getKind();

            if(kind == ConnectionInfoKind.CRQE) {
              PropertyBag attributes = connectionInfo.getAttributes();
              // Defaults to true: if reading QE_SQLDB throws, the table still counts as an SQL
              // database.
              boolean sqlDatabase = true;

              try {
                sqlDatabase = attributes.getBooleanValue("QE_SQLDB");
              } catch (Exception e) {
                ;
              }

              if(!sqlDatabase) {
                supported = false;
                break;
              }
            } else if(kind != ConnectionInfoKind.SQL) {
              supported = false;
              break;
            }
          }
          break;
        case 1:
        case 2:
          supported = true;
          break;
        default:
          supported = false;
          break;
      }
      return supported;
    }
  }

  public String check(IFormulaField formulaField) throws ReportSDKException {
    return this.checkFormula(formulaField, (Strings)null);
  }

  /**
   * Returns an empty string when the formula passes. On a parse error it returns a localized
   * message, with the server's text appended after " --- " when that text is non-empty; other
   * server errors propagate. When dependees is non-null, the request also carries the field's
   * formula form and the server's DependeeList names are appended to that list.
   */
  String checkFormula(IFormulaField formulaField, Strings dependees) throws ReportSDKException {
    ResultInfo resultInfo = null;
    String message = "";
    if(formulaField == null) {
      throw new IllegalArgumentException();
    } else {
      try {
        CheckFormulaRequest request = new CheckFormulaRequest();
        // Validation runs before any request, so a null name or unsupported syntax throws instead
        // of producing a message.
        this.validateField(formulaField);
        request.setID(RequestID.checkFormulaFieldRequest);
        if(dependees != null) {
          request.setFieldName(formulaField.getFormulaForm());
        }

        request.setFormula(formulaField.getText());
        request.setSyntax(formulaField.getSyntax());
        resultInfo = this.dataDefController.a(170, 0, request);
        PropertyBag resultObj = (PropertyBag)resultInfo.getResultObj();
        // A successful check updates the caller's field in place with the server's type, length
        // and options; add and recheckDependees rely on this to learn a formula's type.
        if(resultObj.containsKey("NewFormulaField")) {
          IFormulaField newField = (IFormulaField)resultObj.get("NewFormulaField");
          if(newField != null) {
            formulaField.setType(newField.getType());
            formulaField.setLength(newField.getLength());
            formulaField.setOptions(newField.getOptions());
          }
        }

        if(resultObj.containsKey("DependeeList")) {
          Strings dependeeList = (Strings)resultObj.get("DependeeList");
          if(dependeeList != null && dependees != null) {
            for(int i = 0; i < dependeeList.size(); ++i) {
              dependees.add(dependeeList.getString(i));
            }

            return message;
          }
        }
      } catch (ReportSDKServerException e) {
        // a parse error is reported as a message, any other server error is rethrown
        if(e.errorCode() == -2147217383) {
          message = SDKResourceManager.getString("Error_FormulaParseError", this.locale);
          if(e.getMessage().length() > 0) {
            message = message + " --- " + e.getMessage();
          }
        } else {
          throw e;
        }
      }

      return message;
    }
  }

  /**
   * Throws NullPointerException for null, a formula field exception for a null name, and a report
   * exception when DataDefController.else_ rejects the name. Syntax values -1, 1 and 2 must also
   * pass canSupportSyntax; any other value is refused with the invalid-syntax message.
   */
  void validateField(IFormulaField formulaField) throws ReportSDKException {
    if(formulaField == null) {
      throw new NullPointerException();
    } else {
      String name = formulaField.getName();
      if(name == null) {
        ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213302, SDKResourceManager.getString("Error_NullFormulaFieldName", this.locale));
      }

      if(!DataDefController.else_(name)) {
        ReportSDKException.throwReportSDKException(-2147213302, SDKResourceManager.getString("Error_InvalidFieldName", this.locale));
      }

      FormulaSyntax syntax = formulaField.getSyntax();
      switch(syntax.value()) {
        case -1:
        case 1:
        case 2:
          if(!this.canSupportSyntax(syntax)) {
            ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213302, SDKResourceManager.getString("Error_FormulaSyntaxNotSupported", this.locale));
          }
          break;
        default:
          ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213302, SDKResourceManager.getString("Error_InvalidFormulaSyntax", this.locale));
      }

    }
  }

  /**
   * Matches the stored formulas by formula form, using the formulaName display type and the
   * controller's locale; null or an empty formula form gives -1 without searching.
   */
  int indexOfFormula(IFormulaField formulaField) {
    if(formulaField == null) {
      return -1;
    } else {
      String formulaForm = formulaField.getFormulaForm();
      if(formulaForm.length() == 0) {
        return -1;
      } else {
        Fields formulaFields = this.dataDefController.Z.getFormulaFields();
        int index = formulaFields.find(formulaForm, FieldDisplayNameType.formulaName, this.dataDefController.for_());
        return index;
      }
    }
  }

  /**
   * Unlike indexOfFormula, this uses findIndexOf on the data definition's formula list and throws
   * the not-found exception instead of returning a negative index.
   */
  int indexOf(IFormulaField formulaField) throws ReportSDKException {
    if(formulaField == null) {
      throw new NullPointerException();
    } else {
      int index = this.dataDefController.getDataDefinition().getFormulaFields().findIndexOf(formulaField);
      if(index < 0) {
        ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213310, SDKResourceManager.getString("Error_FormulaFieldNotFound", this.locale));
      }

      return index;
    }
  }

  /**
   * Performs no range check; modify and remove run checkFieldExists first, and recheckDependees
   * only passes indices found by name.
   */
  IFormulaField getFormulaField(int index) {
    Fields formulaFields = this.dataDefController.Z.getFormulaFields();
    return (IFormulaField)formulaFields.get(index);
  }

  /**
   * Returns without change when CloneUtil.hasContent(current, formulaField) is true. The name must
   * stay identical under case-sensitive equals, and only a text change triggers a server check. A
   * failing check still lets the modify go ahead, but it skips the dependent-object reset and the
   * dependee recheck.
   */
  public void modify(int index, IFormulaField formulaField) throws ReportSDKException {
    this.dataDefController.a();
    this.checkFieldExists(index);
    IFormulaField current = this.getFormulaField(index);
    boolean checkPassed = false;
    if(current == null) {
      throw new NullPointerException();
    } else if(CloneUtil.hasContent(current, formulaField)) {
      return;
    } else {
      this.validateField(formulaField);
      if(!current.getName().equals(formulaField.getName())) {
        ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213302, SDKResourceManager.getString("Error_FormulaFieldNameNotSame", this.locale));
      }

      checkPassed = true;
      Strings dependees = new Strings();
      // When the text changes, checkFormula also refreshes formulaField's type from the server, so
      // the type test below compares the stored type with the checked one.
      if(!current.getText().equals(formulaField.getText())) {
        String error = this.checkFormula(formulaField, dependees);
        if(error != null && error.length() > 0) {
          checkPassed = false;
        }
      }

      // Dependents are switched to counts before the modify command is submitted, and only when
      // the old type was numeric and the new one is not.
      if(checkPassed && FieldHelper.isNumericType(current.getType()) && !FieldHelper.isNumericType(formulaField.getType())) {
        this.updateDependentObjects(current, formulaField);
      }

      ModifyFormulaFieldCommand modifyAction = new ModifyFormulaFieldCommand();
      modifyAction.setController(this.dataDefController);
      modifyAction.for__2(index, formulaField);
      this.dataDefController.a(modifyAction, false);
      // Dependees collected by checkFormula are rechecked only after the modify command has been
      // submitted.
      if(checkPassed && dependees.size() > 0) {
        this.recheckDependees(dependees);
      }

    }
  }

  /**
   * For each name, a clone of the stored formula is checked on the server and written back through
   * modify only when the check gives no message and the type value changed. The clone keeps the
   * same text, so the nested modify skips checkFormula and collects no dependees, which stops the
   * recursion there. A dependee that turns from numeric to non-numeric still gets its own
   * dependents reset. Names not found by short name are skipped.
   */
  void recheckDependees(Strings strings) throws ReportSDKException {
    if(strings == null) {
      return;
    }

    int i = 0;

    while(true) {
      while(i < strings.size()) {
        String name = strings.getString(i);
        int index = this.indexOfName(name);
        if(index >= 0) {
          IFormulaField current = this.getFormulaField(index);
          IFormulaField copy = (IFormulaField)((IClone)current).clone(true);
          String error = this.check(copy);
          // store the dependee again only if its type changed
          if(error == null || error.length() == 0) {
            if(current.getType().value() != copy.getType().value()) {
              this.modify(index, copy);
            }
          }

          ++i;
        } else {
          ++i;
        }
      }

      return;
    }
  }

  /**
   * indexOf throws when the field is not stored; otherwise the index form of modify does the work.
   */
  public void modify(IFormulaField formulaField, IFormulaField newFormulaField) throws ReportSDKException {
    this.dataDefController.a();
    int index = this.indexOf(formulaField);
    this.modify(index, newFormulaField);
  }

  /**
   * Copies formulaField onto the stored field in place rather than replacing the list entry, after
   * keeping a clone of the previous state. Both versions go to the report definition controller
   * unless its B() returns true. An index outside 0 to size-1 raises IllegalArgumentException; a
   * null formulaField leaves the stored field unchanged but is still passed on.
   */
  void updateField(int index, IFormulaField formulaField) throws ReportSDKException {
    Fields formulaFields = this.dataDefController.Z.getFormulaFields();
    if(index >= 0 && index < formulaFields.size()) {
      IFormulaField current = (IFormulaField)formulaFields.get(index);
      IFormulaField original = (IFormulaField)((IClone)current).clone(true);
      if(formulaField != null) {
        ((IClone)formulaField).copyTo((IClone)current, true);
      }

      ReportDefController reportDefController = this.dataDefController.x();
      if(!reportDefController.B()) {
        reportDefController.a(original, formulaField);
      }

    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Sets the count operation, clears the secondary summarized field and sets the parameter to 0.
   */
  private void resetSummary(ISummaryFieldBase summaryField) {
    summaryField.setOperation(SummaryOperation.count);
    summaryField.setSecondarySummarizedField(null);
    summaryField.setOperationParameter(0);
  }

  // Turns summaries over the formula that need a numeric value into counts once the formula is no longer numeric.
  private void updateDependentObjects(IFormulaField oldField, IFormulaField newField) throws ReportSDKException {
    int runningTotalIndex = 0;
    RunningTotalFieldController runningTotalController = this.dataDefController.getRunningTotalFieldController();

    // Visits each running total that summarizes newField, restarting the search one past the
    // previous hit until a negative index comes back.
    for(runningTotalIndex = runningTotalController.indexOfSummarizedField(runningTotalIndex, newField); runningTotalIndex >= 0; runningTotalIndex = runningTotalController.indexOfSummarizedField(runningTotalIndex + 1, newField)) {
      IRunningTotalField runningTotal = runningTotalController.getAt(runningTotalIndex);
      if(!FieldHelper.isNumericType(newField.getType()) && DataDefinitionHelper.isNumericalOnlyOperation(runningTotal.getOperation())) {
        IRunningTotalField newRunningTotal = (IRunningTotalField)((IClone)runningTotal).clone(true);
        this.resetSummary(newRunningTotal);
        ((IFormulaField)newRunningTotal.getSummarizedField()).setOptions(2);
        // The original running total is replaced by the reset clone.
        runningTotalController.modify(runningTotal, newRunningTotal);
      }
    }

    SummaryFieldController summaryController = this.dataDefController.getSummaryFieldController();

    int summaryIndex;
    // Same walk over summaries using indices from summaryController.a; each index is read through
    // the result field controller.
    for(summaryIndex = summaryController.a(0, newField); summaryIndex >= 0; summaryIndex = summaryController.a(summaryIndex + 1, newField)) {
      ISummaryField summary = (ISummaryField)this.dataDefController.getResultFieldController().getFieldAt(summaryIndex);
      if(!FieldHelper.isNumericType(newField.getType()) && DataDefinitionHelper.isNumericalOnlyOperation(summary.getOperation())) {
        ISummaryField newSummary = (ISummaryField)((IClone)summary).clone(true);
        this.resetSummary(newSummary);
        // Looks up the reset summary's formula form among the result fields to tell whether an
        // equal summary is already present.
        int existingIndex = this.dataDefController.getResultFieldController().indexOfName(newSummary.getFormulaForm());
        if(existingIndex >= 0) {
          // the reset summary already exists, so point the field objects at it
          ReportObjects fieldObjects = this.dataDefController.x().if__17(ReportObjectKind.field);

          for(int i = 0; i < fieldObjects.size(); ++i) {
            FieldObject fieldObject = (FieldObject)fieldObjects.getReportObject(i);
            // The data source name match is case-insensitive; each matching field object is
            // replaced by a clone that points at the existing summary.
            if(fieldObject.getDataSourceName().equalsIgnoreCase(summary.getFormulaForm())) {
              FieldObject newFieldObject = (FieldObject)fieldObject.clone(true);
              newFieldObject.setDataSourceName(newSummary.getFormulaForm());
              this.dataDefController.x().getReportObjectController().a(fieldObject, newFieldObject, false, true);
            }
          }
        } else {
          ((IFormulaField)newSummary.getSummarizedField()).setOptions(2);
          // Otherwise the summary itself is replaced by the reset clone.
          summaryController.modifySummaryField(summary, newSummary);
        }
      }
    }

    // Group sorts on a summary of this formula get the same reset, applied to a clone of the sort
    // and submitted through the group sort controller.
    Sorts groupSorts = this.dataDefController.getDataDefinition().getGroupSorts();

    ISort sort;
    for(int i = 0; i < groupSorts.size(); ++i) {
      sort = groupSorts.getSort(i);
      IField sortField = sort.getSortField();
      if(sortField instanceof ISummaryField) {
        ISummaryField sortSummary = (ISummaryField)sortField;
        IField summarizedField = sortSummary.getSummarizedField();
        if(summarizedField != null && summarizedField.getFormulaForm().equalsIgnoreCase(newField.getFormulaForm()) && !FieldHelper.isNumericType(newField.getType()) && DataDefinitionHelper.isNumericalOnlyOperation(sortSummary.getOperation())) {
          ISort newSort = (ISort)((IClone)sort).clone(true);
          this.resetSummary((ISummaryField)newSort.getSortField());
          this.dataDefController.getGroupSortController().modify(sort, newSort);
        }
      }
    }

    ReportDefController reportDefController = this.dataDefController.x();
    // The chart and cross-tab passes below are skipped when B() returns true.
    if(reportDefController.B()) {
      return;
    }

    // Charts are handled first; once objectIndex passes the last chart, the cross-tab pass runs
    // and the method returns.
    ReportObjects charts = reportDefController.for__4(ReportObjectKind.chart);
    int objectIndex = 0;

    while(true) {
      while(true) {
        if(objectIndex >= charts.size()) {
          ReportObjects crossTabs = reportDefController.for__4(ReportObjectKind.crosstab);

          for(objectIndex = 0; objectIndex < crossTabs.size(); ++objectIndex) {
            ICrossTabObject crossTab = (ICrossTabObject)crossTabs.getReportObject(objectIndex);
            CrossTabSummaries crossTabSummaries = crossTab.getCrossTabDefinition().getSummaryFields();

            for(int summaryPosition = 0; summaryPosition < crossTabSummaries.size(); ++summaryPosition) {
              // Each cross-tab summary is cloned before the reset and handed back with its
              // position, so the cross-tab controller replaces that slot.
              ICrossTabSummary crossTabSummary = (ICrossTabSummary)((IClone)crossTabSummaries.getSummary(summaryPosition)).clone(true);
              ISummaryFieldBase summaryFieldBase = crossTabSummary.getSummaryField();
              if(summaryFieldBase instanceof ISummaryField) {
                ISummaryField crossTabSummaryField = (ISummaryField)summaryFieldBase;
                IField summarizedField = crossTabSummaryField.getSummarizedField();
                if(summarizedField != null && summarizedField.getFormulaForm().equalsIgnoreCase(newField.getFormulaForm()) && !FieldHelper.isNumericType(newField.getType()) && DataDefinitionHelper.isNumericalOnlyOperation(crossTabSummaryField.getOperation())) {
                  this.resetSummary(crossTabSummaryField);
                  reportDefController.getReportObjectController().getCrossTabObjectController().modifySummary(crossTab, crossTabSummary, summaryPosition);
                }
              }
            }
          }

          return;
        }

        IChartObject chart = (IChartObject)charts.getReportObject(objectIndex);
        IChartObject newChart = (IChartObject)((IClone)chart).clone(true);
        Fields dataFields = newChart.getChartDefinition().getDataFields();
        // Each chart is cloned and its data fields are edited in the clone; the chart is submitted
        // only when at least one summary was reset.
        boolean changed = false;

        for(int fieldIndex = 0; fieldIndex < dataFields.size(); ++fieldIndex) {
          IField dataField = dataFields.getField(fieldIndex);
          if(dataField instanceof ISummaryField) {
            ISummaryField chartSummary = (ISummaryField)dataField;
            IField summarizedField = chartSummary.getSummarizedField();
            // Charts use a different test from the other objects: every operation other than count
            // and distinctCount is reset, not only numerical-only ones.
            if(summarizedField != null && summarizedField.getFormulaForm().equalsIgnoreCase(newField.getFormulaForm()) && !FieldHelper.isNumericType(newField.getType()) && chartSummary.getOperation() != SummaryOperation.count && chartSummary.getOperation() != SummaryOperation.distinctCount) {
              this.resetSummary(chartSummary);
              changed = true;
            }
          }
        }

        if(changed) {
          reportDefController.getReportObjectController().modify(chart, newChart);
        }
        ++objectIndex;
      }
    }
  }

  /**
   * An index that holds no formula field raises the not-found exception before anything is
   * removed.
   */
  public void remove(int index) throws ReportSDKException {
    this.dataDefController.a();
    this.checkFieldExists(index);
    this.removeFormulaField(index);
  }

  /**
   * indexOf throws when the field is not stored, so an unknown field never reaches the index form.
   */
  public void remove(IFormulaField field) throws ReportSDKException {
    this.dataDefController.a();
    int index = this.indexOf(field);
    this.remove(index);
  }

  /**
   * Report-side cleanup runs before the remove command. When B() returns false, the formula's
   * result-field index (if present) goes to void__2 and the field to try__3; otherwise if__7
   * receives the field.
   */
  private void removeFormulaField(int index) throws ReportSDKException {
    IFormulaField formulaField = this.getFormulaField(index);
    if(formulaField == null) {
      throw new IllegalArgumentException();
    } else {
      ReportDefController reportDefController = this.dataDefController.x();
      if(!reportDefController.B()) {
        int resultIndex = this.dataDefController.getResultFieldController().indexOf(formulaField);
        if(resultIndex >= 0) {
          reportDefController.void__2(resultIndex);
        }

        reportDefController.try__3(formulaField);
      } else {
        this.dataDefController.if__7(formulaField);
      }

      RemoveFormulaFieldCommand removeAction = new RemoveFormulaFieldCommand();
      removeAction.setController(this.dataDefController);
      removeAction.do__2(index);
      this.dataDefController.a(removeAction, false);
    }
  }

  /**
   * Removes directly from the list, with no command and no report-side cleanup.
   */
  void removeFromFields(int index) {
    this.dataDefController.Z.getFormulaFields().remove(index);
  }

  /**
   * Negative indices skip the lookup, so -1 from a failed name search is reported as not found; a
   * stored entry that is not an IFormulaField counts as missing too.
   */
  private void checkFieldExists(int index) throws ReportSDKException {
    IField field = null;
    if(index > -1) {
      field = this.dataDefController.getDataDefinition().getFormulaFields().getField(index);
    }

    if(field == null || !(field instanceof IFormulaField)) {
      ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213310, SDKResourceManager.getString("Error_FormulaFieldNotFound", this.locale));
    }

  }

  /**
   * Builds a FormulaField from the three values and delegates to add(IFormulaField). The duplicate
   * test here is by short name; the delegate repeats one by formula form and then validates name
   * and syntax.
   */
  public int add(String name, String text, FormulaSyntax syntax) throws ReportSDKException {
    this.dataDefController.try_();
    if(name == null) {
      ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213302, SDKResourceManager.getString("Error_NullFormulaFieldName", this.locale));
    }

    int existingIndex = this.indexOfName(name);
    if(existingIndex >= 0) {
      ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213307, SDKResourceManager.getString("Error_FormulaFieldExists", this.locale));
    }

    IFormulaField formulaField = new FormulaField();
    formulaField.setName(name);
    formulaField.setText(text);
    formulaField.setSyntax(syntax);
    return this.add(formulaField);
  }

  /**
   * An unknown name yields index -1, which remove(int) reports as not found through
   * checkFieldExists.
   */
  public void remove(String formulaFieldName) throws ReportSDKException {
    if(formulaFieldName == null) {
      ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213302, SDKResourceManager.getString("Error_NullFormulaFieldName", this.locale));
    }

    int index = this.indexOfName(formulaFieldName);
    this.remove(index);
  }

  /**
   * Matches by short name in the controller's locale, whereas indexOfFormula matches by formula
   * name; null or empty names return -1.
   */
  private int indexOfName(String name) {
    int index = -1;
    if(name == null || name.length() == 0) {
      return index;
    } else {
      Fields formulaFields = this.dataDefController.Z.getFormulaFields();
      index = formulaFields.find(name, FieldDisplayNameType.shortName, this.dataDefController.for_());
      return index;
    }
  }
}
