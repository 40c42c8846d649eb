/*
 * Binds to its document first, then takes the report document's data definition as Z and builds
 * one controller for each part, handing each this controller. Lookups find a field of the report
 * by its formula form, searching the database tables first and then the formula, running total,
 * parameter and result fields. Group helpers match groups with
 * DataDefinitionHelper.areEqualGroups, and the removal helpers take formula and running total
 * fields out of the result fields. Access to the report definition and the database goes through
 * the document and turns its checked exception into an unchecked one.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.DataDefinitionHelper;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.FieldDisplayNameType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.FilterType;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IDatabase;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Manages the data definition of a report document (its fields, groups, sorts and filters) and
 * hands out the controllers of each part. Edits are commands run through the document's processor,
 * recorded for undo.
 */
public class DataDefController extends ClientDocumentController
{
    /** The local copy of the report's data definition. */
    final DataDefinition Z;

    private final GroupController groupController;
    private final SortController sortController;
    private final RecordSortController recordSortController;
    private final GroupSortController groupSortController;
    private final ResultFieldController resultFieldController;
    private final FormulaFieldController formulaFieldController;
    private final RunningTotalFieldController runningTotalFieldController;
    private final SummaryFieldController summaryFieldController;
    private final FilterController recordFilterController;
    private final FilterController groupFilterController;

    private final CustomFunctionController customFunctionController;

    DataDefController(IReportClientDocument document)
    {
        // Binding comes first so that d() and the inherited methods already have the document,
        // should the constructors below use them.
        a(document);
        this.Z = ((ReportClientDocument) document).getReportDocument().getDataDefinition();
        this.groupSortController = new GroupSortController(this);
        this.recordSortController = new RecordSortController(this);
        this.sortController = new SortController(this);
        this.groupController = new GroupController(this);
        this.resultFieldController = new ResultFieldController(this);
        this.formulaFieldController = new FormulaFieldController(this);
        this.runningTotalFieldController = new RunningTotalFieldController(this);
        this.summaryFieldController = new SummaryFieldController(this);
        // The record filter controller gets a null type and the group one FilterType.group, which
        // matches how a(FilterType) picks between them.
        this.recordFilterController = new FilterController(this, null);
        this.groupFilterController = new FilterController(this, FilterType.group);
        this.customFunctionController = new CustomFunctionController(this);
    }

    public CustomFunctionController getCustomFunctionController()
    {
        return customFunctionController;
    }

    public IDataDefinition getDataDefinition()
    {
        return Z;
    }

    public GroupController getGroupController()
    {
        return groupController;
    }

    public SortController getSortController()
    {
        return sortController;
    }

    RecordSortController getRecordSortController()
    {
        return recordSortController;
    }

    public GroupSortController getGroupSortController()
    {
        return groupSortController;
    }

    public ResultFieldController getResultFieldController()
    {
        return resultFieldController;
    }

    public FormulaFieldController getFormulaFieldController()
    {
        return formulaFieldController;
    }

    public RunningTotalFieldController getRunningTotalFieldController()
    {
        return runningTotalFieldController;
    }

    public SummaryFieldController getSummaryFieldController()
    {
        return summaryFieldController;
    }

    public FilterController getRecordFilterController()
    {
        return recordFilterController;
    }

    public FilterController getGroupFilterController()
    {
        return groupFilterController;
    }

    /**
     * The filter controller of the given kind: the group filter's, or with null the record filter's.
     */
    FilterController a(FilterType type)
    {
        // Any type other than FilterType.group, null included, gives the record filter controller.
        return type == FilterType.group ? groupFilterController : recordFilterController;
    }

    /**
     * The controller of the document's report definition.
     */
    ReportDefController x()
    {
        try
        {
            return d().getReportDefController();
        }
        catch (ReportSDKException e)
        {
            // The checked exception is wrapped in IllegalStateException, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The database of the report.
     */
    IDatabase n()
    {
        try
        {
            return d().getDatabaseController().getDatabase();
        }
        catch (ReportSDKException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True for a name a field of the report may have: not empty, without braces and without
     * leading or trailing blanks.
     */
    static boolean else_(String name)
    {
        // Example: "Tax" passes, while " Tax", "" and "{Tax}" fail, and null fails at the first
        // test.
        return name != null && name.length() > 0 && name.trim().equals(name) && name.indexOf('{') < 0
            && name.indexOf('}') < 0;
    }

    /**
     * The database field of the report's tables with the same formula form, or null.
     */
    IField a(IDBField field) throws ReportSDKException
    {
        // Tables are searched in order and the first match is returned, so when two tables hold
        // the same formula form the earlier table wins.
        Tables tables = n().getTables();
        for (int i = 0; i < tables.size(); i++)
        {
            IField found = find(tables.getTable(i).getDataFields(), field.getFormulaForm());
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The field of the report that the given field stands for: the database, formula, running
     * total, parameter or summary field with the same formula form; null when the report has none.
     */
    IField int__2(IField field) throws ReportSDKException
    {
        // IDBField is tested first; a field that implements several of these interfaces is matched
        // by the first one in this order.
        if (field instanceof IDBField)
            return a((IDBField) field);
        if (field instanceof IFormulaField)
            return find(Z.getFormulaFields(), field.getFormulaForm());
        if (field instanceof IRunningTotalField)
            return find(Z.getRunningTotalFields(), field.getFormulaForm());
        if (field instanceof IParameterField)
            return find(Z.getParameterFields(), field.getFormulaForm());
        // Summary fields are looked for among the result fields.
        if (field instanceof ISummaryField)
            return find(Z.getResultFields(), field.getFormulaForm());
        // Any other kind of field gives null.
        return null;
    }

    /**
     * The field of the report with the given formula form, such as "{Orders.Amount}" or
     * "{@Tax}", or null.
     */
    IField goto_(String formulaForm) throws ReportSDKException
    {
        Tables tables = n().getTables();
        for (int i = 0; i < tables.size(); i++)
        {
            IField found = find(tables.getTable(i).getDataFields(), formulaForm);
            if (found != null)
                return found;
        }
        // After the tables, these lists are searched in this order, and the first list holding the
        // formula form wins.
        Fields[] lists = { Z.getFormulaFields(), Z.getRunningTotalFields(), Z.getParameterFields(), Z.getResultFields() };
        for (int i = 0; i < lists.length; i++)
        {
            IField found = find(lists[i], formulaForm);
            if (found != null)
                return found;
        }
        return null;
    }

    private static IField find(Fields fields, String formulaForm)
    {
        // A null list counts as not found, and a negative index from find means no match.
        int index = fields == null ? -1 : fields.find(formulaForm, FieldDisplayNameType.formulaName, null);
        return index < 0 ? null : fields.getField(index);
    }

    /**
     * The group of the data definition equal to the given one, or null.
     */
    IGroup a(IGroup group)
    {
        Groups groups = Z.getGroups();
        for (int i = 0; i < groups.size(); i++)
        {
            // The group object held by the data definition is returned, not the argument, so
            // callers can change it in place.
            if (DataDefinitionHelper.areEqualGroups(groups.getGroup(i), group))
                return groups.getGroup(i);
        }
        return null;
    }

    /**
     * Before the group is modified, points the summary fields that hold a copy of it (as a saved
     * report's do) at the group itself, which keeps its object while its content changes.
     */
    void a(IGroup oldGroup, IGroup newGroup)
    {
        Fields fields = Z.getResultFields();
        for (int i = 0; i < fields.size(); i++)
        {
            // Only summary fields carry a group; other result fields are skipped.
            if (fields.getField(i) instanceof ISummaryField)
            {
                ISummaryField summary = (ISummaryField) fields.getField(i);
                // A summary whose group is not among Z's groups holds its own copy; when that copy
                // equals oldGroup it is pointed at oldGroup, so later changes to oldGroup's
                // content reach the summary.
                if (!Z.getGroups().contains(summary.getGroup())
                    && DataDefinitionHelper.areEqualGroups(summary.getGroup(), oldGroup))
                    summary.setGroup(oldGroup);
            }
        }
    }

    /**
     * Takes a formula field that is being removed out of the result fields.
     */
    void if__7(IFormulaField field) throws ReportSDKException
    {
        removeResultField(field);
    }

    /**
     * Takes a running total field that is being removed out of the result fields.
     */
    void if__7(IRunningTotalField field) throws ReportSDKException
    {
        removeResultField(field);
    }

    private void removeResultField(IField field) throws ReportSDKException
    {
        int index = resultFieldController.indexOf(field);
        // A field that is not among the result fields gives a negative index, and then nothing is
        // removed.
        if (index >= 0)
            resultFieldController.remove(index);
    }
}
