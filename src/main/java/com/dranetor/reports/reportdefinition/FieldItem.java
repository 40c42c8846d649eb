/*
 * Keeps the report's fields in ten lists, one per kind, and every change made through it either
 * goes through add or sets dirty, which only setDirty clears. Lookups by name search the lists in
 * a fixed order and, failing that, make a database field from a table the report holds, so a
 * lookup can add a field. A reference is saved as a kind and an index in that kind's list, so the
 * order of each list is part of the saved form and load must rebuild every list in the order save
 * wrote it. Summaries and running totals are read in two passes, their references resolved only
 * after all of them are read.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.queryengine.ConnectionProperty;
import com.dranetor.reports.queryengine.MapObject;
import com.dranetor.reports.queryengine.QueryEngineException;
import com.dranetor.reports.queryengine.QueryField;
import com.dranetor.reports.queryengine.QueryTable;
import com.dranetor.reports.queryengine.ValueFormatter;
import com.dranetor.reports.reportdefinition.datainterface.DataInterface;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldLink;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.FieldMapping;
import com.dranetor.reports.reportdefinition.datainterface.fieldlink.QualifiedFieldName;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FieldState;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaScanner;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The field manager of a report: it creates, keeps and finds the report's fields by kind, index,
 * name and descriptor, and reads and writes references to them. Each kind of field is kept in a
 * list of its own: database tables, formulas, SQL expressions, special fields, summaries, group
 * name fields, groups of multidimensional data, running totals and parameters. A reference to a
 * field is written as its kind and its index among the fields of that kind.
 */
public class FieldItem implements ReportObjectFactory
{
    /**
     * Index written for a reference to no field.
     */
    private static final int NO_FIELD = 65535;

    /**
     * Used only to record, at debug level, formulas that renameField could not scan.
     */
    private static final Logger log = Logger.getLogger(FieldItem.class);

    /**
     * The report definition the fields belong to; it is passed to the fields made here and to
     * their loaders.
     */
    private final ReportContext2 context;
    /**
     * Each list below keeps one kind of field in the order that its index in saved references
     * counts.
     */
    private final List tables = new ArrayList();
    private final List databaseFields = new ArrayList();
    private final List formulas = new ArrayList();
    private final List expressions = new ArrayList();
    private final List specialFields = new ArrayList();
    private final List summaries = new ArrayList();
    private final List groupNameFields = new ArrayList();
    private final List groups = new ArrayList();
    private final List runningTotals = new ArrayList();
    private final List parameters = new ArrayList();
    private final List listeners = new ArrayList();
    /**
     * Keyed by the kind's value, a colon and the name; see setProperty.
     */
    private final Map properties = new HashMap();
    /**
     * Set by every change made through this manager; only setDirty clears it.
     */
    private boolean dirty;

    public FieldItem(ReportContext2 context)
    {
        this.context = context;
    }

    /**
     * The report definition the fields belong to.
     */
    public ReportDefinition createRecordSet()
    {
        // The context is itself the report definition, so no record set is made here.
        return context;
    }

    private List[] allLists()
    {
        // getFieldByName and getFieldByLabel return the first match in this order, tables first
        // and parameters last.
        return new List[] { tables, databaseFields, formulas, expressions, specialFields, summaries, groupNameFields, groups,
                            runningTotals, parameters };
    }

    // ------------------------------------------------------------------ lookup by name

    /**
     * The field that formulas write as the name, such as {Orders.Amount} or {@Total}, or whose
     * full name it is.
     */
    public DataField2 getFieldByName(String name)
    {
        // A null name throws NullPointerException once a field is compared; a name no kept field
        // matches falls through to createDatabaseField, which may add a new database field and set
        // dirty.
        List[] lists = allLists();
        for (int i = 0; i < lists.length; i++)
        {
            for (Iterator it = lists[i].iterator(); it.hasNext();)
            {
                DataField2 field = (DataField2) it.next();
                if (name.equals(field.getFormulaForm()) || name.equals(field.getFullName()))
                {
                    return field;
                }
            }
        }
        // For {@Total} with no such formula, createDatabaseField strips the braces, finds no dot
        // in @Total and returns null, so nothing is added.
        return createDatabaseField(name);
    }

    /**
     * The database field that the name ({Orders.Amount} or Orders.Amount) stands for, made and kept
     * from the field of the report's table of that name; null where the report has no such table
     * or the table no such field.
     */
    private DataField2 createDatabaseField(String name)
    {
        // Braces are stripped only when the name both starts and ends with one, so {Orders.Amount}
        // and Orders.Amount give the same full name.
        String fullName = name.startsWith("{") && name.endsWith("}") ? name.substring(1, name.length() - 1) : name;
        // The split is at the last dot: a.b.c gives the table a.b and the field c, and a name
        // without a dot finds no query field.
        int dot = fullName.lastIndexOf('.');
        QueryField queryField = dot < 0 ? null : findQueryField(fullName.substring(0, dot), fullName.substring(dot + 1));
        if (queryField == null)
        {
            return null;
        }
        // Each call that finds the query field makes and keeps a new field, so getFieldByName
        // reaches this only after no kept field matched the name.
        DatabaseFieldDefinition field = new DatabaseFieldDefinition(this, queryField);
        add(databaseFields, field);
        return field;
    }

    private QueryField findQueryField(String tableName, String fieldName)
    {
        Table table = getTableByName(tableName);
        // Looks the field up by name among the query table's fields; a missing table gives null
        // before the query table is asked.
        return table == null ? null : (QueryField) table.getQueryTable().getFields().findByName(fieldName);
    }

    /**
     * Points each database field that the mapping maps elsewhere at the field it maps it to. A
     * target table the report has not is read through the connection of the field's own table and
     * added to the report; a field whose target is not found keeps the field it reads.
     */
    public void applyMapping(FieldMapping mapping) throws QueryEngineException
    {
        // addTable below adds to tables, not to the list being iterated here.
        for (Iterator it = databaseFields.iterator(); it.hasNext();)
        {
            DatabaseFieldDefinition field = (DatabaseFieldDefinition) it.next();
            // The mapping is looked up by the field's name, and a field with no mapping is left as
            // it is.
            FieldLink target = mapping.findMapping(new QualifiedFieldName(field.getName()));
            if (target == null)
            {
                continue;
            }
            QueryTable own = field.getQueryField().getTable();
            // The target table is read only when the report lacks it and the field's own table has
            // a connection; otherwise a missing target table makes findQueryField return null.
            if (getTableByName(target.getTableName()) == null && own.getConnection() != null)
            {
                addTable(own.getConnection().readTable(target.getTableName()));
            }
            QueryField mapped = findQueryField(target.getTableName(), target.getFieldName());
            // Nothing changes, and dirty stays as it was, when the target is not found or is
            // already the query field read.
            if (mapped != null && mapped != field.getQueryField())
            {
                // setQueryField also renames the field, so listeners are told after the new name
                // is in place, and they receive the new query field.
                field.setQueryField(mapped);
                dirty = true;
                field.notifyChanged(ChangeType.REPLACED, mapped);
            }
        }
    }

    /**
     * The field whose display text is the label.
     */
    public DataField2 getFieldByLabel(String label)
    {
        // Unlike getFieldByName, a label that no field shows gives null and no field is made.
        List[] lists = allLists();
        for (int i = 0; i < lists.length; i++)
        {
            DataField2 field = findByText(lists[i], label, true);
            if (field != null)
            {
                return field;
            }
        }
        return null;
    }

    /**
     * The field of the list whose display text (or name) is the text.
     */
    private static DataField2 findByText(List fields, String text, boolean byDisplayText)
    {
        for (Iterator it = fields.iterator(); it.hasNext();)
        {
            DataField2 field = (DataField2) it.next();
            // The text is the receiver of equals, so a null text throws, while a field whose
            // display text or name is null simply does not match.
            if (text.equals(byDisplayText ? field.getDisplayText() : field.getName()))
            {
                return field;
            }
        }
        return null;
    }

    /**
     * The field of the full name, such as a database field's ORDERS.AMOUNT (see getFieldByName).
     */
    public DataField2 loadTable(String name) throws ReportDefinitionException2
    {
        // The lookup may make and keep a database field; only a null result turns into the
        // FieldDoesNotExist error.
        DataField2 field = getFieldByName(name);
        if (field == null)
        {
            throw new ReportDefinitionException2(ReportDefinitionResources.getFactory(), "FieldDoesNotExist");
        }
        return field;
    }

    public Table getTableByName(String name)
    {
        // Matches by getName, not display text; each of these lookups searches its own list alone,
        // so a formula and a table may share a name.
        return (Table) findByText(tables, name, false);
    }

    public DataField getLinkByName(String name)
    {
        return (DataField) findByText(formulas, name, false);
    }

    public SubItem getSubItemByName(String name)
    {
        return (SubItem) findByText(expressions, name, false);
    }

    public SpecialVarField getAnnotationByName(String name)
    {
        return (SpecialVarField) findByText(specialFields, name, false);
    }

    public GroupDescriptor getGroupByName(String name)
    {
        return (GroupDescriptor) findByText(groups, name, false);
    }

    public RunningTotalFieldDefinition getSectionByName(String name)
    {
        return (RunningTotalFieldDefinition) findByText(runningTotals, name, false);
    }

    public ParameterFieldDefinition getChildByName(String name)
    {
        return (ParameterFieldDefinition) findByText(parameters, name, false);
    }

    public DataField2 getFieldFor(FieldDescriptor descriptor)
    {
        // A null descriptor gives null without calling resolve.
        return descriptor == null ? null : descriptor.resolve(this);
    }

    // ------------------------------------------------------------------ creation

    public ChartItemRef createFromSpec(SummaryDefinition spec)
    {
        // The field comes from the specification and is returned without being kept in summaries
        // or marking the manager dirty.
        return (ChartItemRef) spec.createField(context);
    }

    public ChartItemRef createSummary(SummaryOperation operation, boolean flag, int index, DataField2 field,
                                      DataField2 secondField, GroupArea area, GroupArea secondArea)
    {
        // The new summary is appended, so its index among summaries is the count before the call;
        // the summary and chart methods below place theirs the same way.
        return (ChartItemRef) add(summaries, new ChartItemRef(context, operation, flag, index, field, secondField, area,
                                                              secondArea));
    }

    public ChartItemRef createGroupSummary(GroupArea area, DataField2 field, SummaryOperation operation,
                                           DataField2 secondField, int index, AbstractFieldDef.SummaryLocation location,
                                           int position, boolean flag)
    {
        return (ChartItemRef) add(summaries, new ChartItemRef(context, area, field, operation, secondField, index,
                                                              location, position, flag));
    }

    public ChartItemRef createCrossTab(ChartDataSource source, DataField2 field, SummaryOperation operation,
                                       DataField2 secondField, int index, AbstractFieldDef.CrossTabLocation location,
                                       int position)
    {
        return (ChartItemRef) add(summaries, new ChartItemRef(context, source, field, operation, secondField, index,
                                                              location, position));
    }

    public ChartItemRef copyObject(ChartItemRef item)
    {
        // The copy becomes a summary of its own at the end of the list, with its own index.
        return (ChartItemRef) add(summaries, new ChartItemRef(item));
    }

    /**
     * A chart's reference to the value of the chart source the indices give.
     */
    public ChartItemRef createChartReference(ChartDataSource source, int groupLevel, int summaryIndex, int fieldIndex,
                                             int seriesIndex, int rowIndex, int columnIndex, int valueIndex)
    {
        // Chart references are kept among the summaries, so each takes a summary index and is
        // saved with them by saveTotals.
        return (ChartItemRef) add(summaries, new ChartItemRef(context, source, groupLevel, summaryIndex, fieldIndex,
                                                              seriesIndex, rowIndex, columnIndex, valueIndex));
    }

    /**
     * The group name field of the group, made where the report has none yet.
     */
    public GroupNameField createGroupNameField(GroupArea.Group group)
    {
        // Uses the group section kind and the group's number, so asking twice for the same group
        // returns the field made the first time.
        return getSortFor(GroupKind.GROUP_SECTION, group.getGroupNumber());
    }

    public DataField createFormulaField(String name, FormulaField.Kind kind)
    {
        // No check for another formula of the same name is made here, unlike in renameField.
        return (DataField) add(formulas, new Formula(this, name, kind));
    }

    /**
     * A format formula of the report object for the data field it shows.
     */
    public Formula2 createLink(String name, FormatProperty2 property, DataField2 field, ReportObject reportObject)
    {
        return (Formula2) add(formulas, new Formula2(this, name, field, reportObject));
    }

    /**
     * The common path for keeping a new field: the field is appended, so its index is the list's
     * old size, and the manager is marked dirty.
     */
    private DataField2 add(List fields, DataField2 field)
    {
        fields.add(field);
        dirty = true;
        return field;
    }

    /**
     * Keeps a field made or read elsewhere among the fields of its kind, such as a running total,
     * a parameter or a group of multidimensional data.
     */
    DataField2 addField(DataField2 field)
    {
        // listOf maps no kind to groups, so groups are picked by class; a kind that listOf does
        // not map fails the assertion.
        List fields = field instanceof GroupDescriptor ? groups : listOf(field.getObjectType());
        Assertions.check(fields != null);
        return add(fields, field);
    }

    /**
     * Drops the field; those that listen to it hear that it was deleted.
     */
    boolean removeField(DataField2 field)
    {
        List fields = field instanceof GroupDescriptor ? groups : listOf(field.getObjectType());
        // A field not kept here returns false with no notice and with dirty unchanged.
        if (fields == null || !fields.remove(field))
        {
            return false;
        }
        dirty = true;
        // Listeners are told after the removal, so the field no longer has an index when they
        // react, and the later fields of its kind have each moved down by one.
        field.notifyChanged(ChangeType.DELETED, null);
        return true;
    }

    /**
     * Renames the formula and rewrites the references to it in the texts of the other formulas;
     * comments and strings are left as they are, and a text that does not scan is not touched.
     *
     * @throws ReportDefinitionException where another formula has the name
     */
    void renameField(DataField field, String name) throws ReportDefinitionException
    {
        // Renaming a formula to its own name passes this check, while another formula of that name
        // stops the rename before anything changes.
        DataField other = getLinkByName(name);
        if (other != null && other != field)
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "FormulaIsDuplicateError", name);
        }
        // The forms are taken on both sides of setName, so the texts are searched for the old form
        // and rewritten with the new one.
        String oldForm = field.getFormulaForm();
        field.setName(name);
        String newForm = field.getFormulaForm();
        for (Iterator it = formulas.iterator(); it.hasNext();)
        {
            DataField formula = (DataField) it.next();
            String text = formula.getFormulaText();
            // A plain substring test skips formulas that cannot refer to the old form before the
            // costlier scan; the renamed formula's own text is checked too.
            if (text == null || text.indexOf(oldForm) < 0)
            {
                continue;
            }
            try
            {
                StringBuffer renamed = new StringBuffer();
                int copied = 0;
                // Only FIELD tokens whose exact text is the old form are replaced, so the same
                // characters in comments, strings or longer names stay. For {@Total} renamed to
                // {@Sum}, the text {@Total} + 1 becomes {@Sum} + 1: the part before the token,
                // then the new form, then everything after the last match.
                for (FormulaScanner.Token token : FormulaScanner.scan(text, formula.getSyntax()))
                {
                    if (token.getKind() == FormulaScanner.Kind.FIELD
                        && text.substring(token.getStart(), token.getEnd()).equals(oldForm))
                    {
                        renamed.append(text, copied, token.getStart()).append(newForm);
                        copied = token.getEnd();
                    }
                }
                // copied stays 0 when no token matched, for instance when the old form appears
                // only inside a comment, and the text is then left unchanged.
                if (copied > 0)
                {
                    // The syntax is kept as it was; only the text is replaced.
                    formula.setFormulaText(renamed.append(text.substring(copied)).toString(), formula.getSyntax());
                }
            }
            catch (FormulaException e)
            {
                // A formula that fails to scan keeps its old text, while the rename itself stands.
                log.debug("Formula " + formula.getName() + " not scanned for the renamed field", e);
            }
        }
        dirty = true;
    }

    // ------------------------------------------------------------------ tables

    /**
     * The report's table for the query table; a new one is made, and kept where add is set, when
     * the report has none.
     */
    public Table createTable(QueryTable table, boolean add)
    {
        // Tables are matched by identity of the query table, not by equals or by name, so two
        // distinct query table objects always give two tables.
        for (Iterator it = tables.iterator(); it.hasNext();)
        {
            Table known = (Table) it.next();
            if (known.getQueryTable() == table)
            {
                return known;
            }
        }
        // The table's name is String.valueOf of the query table; with add unset, the new table is
        // returned without being kept, so repeated calls each make a new one.
        Table created = new Table(this, table, String.valueOf(table));
        if (add)
        {
            add(tables, created);
        }
        return created;
    }

    public void addTable(QueryTable table)
    {
        createTable(table, true);
    }

    /**
     * Drops the table; the objects that depend on it hear that it was deleted.
     */
    public void removeTable(QueryTable table)
    {
        // With add unset, an unknown query table gives a table that is not in the list, so remove
        // finds nothing and no one is told.
        Table known = createTable(table, false);
        if (tables.remove(known))
        {
            dirty = true;
            known.notifyChanged(ChangeType.DELETED, null);
        }
    }

    /**
     * Lets the report's table for the old query table read the new one; unless keep is set, a new
     * table of its own is made for the new one instead and the old one is dropped.
     */
    public void replaceTable(QueryTable oldTable, QueryTable newTable, boolean keep)
    {
        Table known = createTable(oldTable, false);
        // A query table the report keeps no table for gives -1, and the call then does nothing.
        int index = tables.indexOf(known);
        if (index < 0)
        {
            return;
        }
        if (keep)
        {
            // Keeping the same table object lets everything holding it follow the new query table
            // without being replaced.
            known.setQueryTable(newTable);
            known.notifyChanged(ChangeType.CONTENT_CHANGED, newTable);
        }
        else
        {
            // The new table takes the old one's index, so the other tables keep theirs, and
            // listeners of the old table receive the new one.
            tables.set(index, new Table(this, newTable, String.valueOf(newTable)));
            known.notifyChanged(ChangeType.REPLACED, tables.get(index));
        }
        dirty = true;
    }

    public int getKind()
    {
        // Counts the tables, which is the range getTableAt accepts: 0 to this value minus one.
        return tables.size();
    }

    public Table getTableAt(int index)
    {
        return (Table) tables.get(index);
    }

    public int indexOfTable(Table table)
    {
        return tables.indexOf(table);
    }

    // ------------------------------------------------------------------ lists by kind

    /**
     * The number of formulas; format formulas count where withFormats is set, the condition,
     * text and place holder formulas where withConditions is set.
     */
    public int flagsFor(boolean withFormats, boolean withConditions)
    {
        // Named formulas count whatever flags are given, so flagsFor(false, false) counts only the
        // named formulas.
        return selectFormulas(withFormats, withConditions).size();
    }

    public DataField createFieldLink(int index, boolean withFormats, boolean withConditions)
    {
        // The index counts within the filtered list, built anew on each call, so it matches
        // flagsFor with the same flags and shifts when formulas are added or removed.
        return (DataField) selectFormulas(withFormats, withConditions).get(index);
    }

    private List selectFormulas(boolean withFormats, boolean withConditions)
    {
        List selected = new ArrayList();
        for (Iterator it = formulas.iterator(); it.hasNext();)
        {
            DataField formula = (DataField) it.next();
            boolean format = formula instanceof Formula2;
            boolean named = formula.getFormulaKind() == FormulaField.Kind.NAMED;
            // Format formulas go by withFormats alone; the others are taken when named or when
            // withConditions is set, so (false, true) selects every formula that is not a format
            // formula, which save relies on.
            if (format ? withFormats : named || withConditions)
            {
                selected.add(formula);
            }
        }
        return selected;
    }

    public int getFlags()
    {
        // Counts the expressions, the range getSubItemAt accepts.
        return expressions.size();
    }

    public SubItem getSubItemAt(int index)
    {
        return (SubItem) expressions.get(index);
    }

    /**
     * The number of all fields of the report.
     */
    public int getCount()
    {
        // Tables and database fields are counted along with every other kind.
        int count = 0;
        List[] lists = allLists();
        for (int i = 0; i < lists.length; i++)
        {
            count += lists[i].size();
        }
        return count;
    }

    /**
     * The special field of the type; null where the report has none.
     */
    public SpecialVarField findRow(SpecialFieldType type)
    {
        // The first special field of the type is returned, the types being compared by identity.
        for (Iterator it = specialFields.iterator(); it.hasNext();)
        {
            SpecialVarField field = (SpecialVarField) it.next();
            if (field.getSpecialVarType() == type)
            {
                return field;
            }
        }
        return null;
    }

    /**
     * The special field of the type, made where the report has none yet.
     */
    public SpecialVarField getAnnotationFor(SpecialFieldType type)
    {
        SpecialVarField field = findRow(type);
        // The field made is kept, so the next call for the type finds it instead of making
        // another.
        return field != null ? field : (SpecialVarField) add(specialFields, new SpecialVarField(context, type));
    }

    public int getRowCount()
    {
        return specialFields.size();
    }

    public SpecialVarField getColumnAt(int index)
    {
        return (SpecialVarField) specialFields.get(index);
    }

    /**
     * The group name field of the kind and group index; null where the report has none.
     */
    public GroupNameField getValueAt(GroupKind kind, int index)
    {
        for (Iterator it = groupNameFields.iterator(); it.hasNext();)
        {
            GroupNameField field = (GroupNameField) it.next();
            // Both the kind and the index must match, and kinds are compared by identity.
            if (field.getGroupType() == kind && field.getGroupIndex() == index)
            {
                return field;
            }
        }
        return null;
    }

    /**
     * The group name field of the kind and group index, made where the report has none yet.
     */
    public GroupNameField getSortFor(GroupKind kind, int index)
    {
        GroupNameField field = getValueAt(kind, index);
        // Kept once made, so a kind and an index give the same field on later calls.
        return field != null ? field : (GroupNameField) add(groupNameFields, new GroupNameField(context, kind, index));
    }

    public int getColumnCount()
    {
        return summaries.size();
    }

    public ChartItemRef getFieldAt(int index)
    {
        return (ChartItemRef) summaries.get(index);
    }

    public int getFieldCount()
    {
        return groupNameFields.size();
    }

    public GroupNameField getSortAt(int index)
    {
        return (GroupNameField) groupNameFields.get(index);
    }

    public int getSize()
    {
        // getSize and getGroupCount both count the groups, and getGroupAt and getGroupByIndex both
        // read them by position.
        return groups.size();
    }

    public GroupDescriptor getGroupAt(int index)
    {
        return (GroupDescriptor) groups.get(index);
    }

    public int getGroupCount()
    {
        return groups.size();
    }

    public GroupDescriptor getGroupByIndex(int index)
    {
        return (GroupDescriptor) groups.get(index);
    }

    /**
     * The group the offset counts back to from the innermost one: offset 0 is the last group.
     */
    public GroupDescriptor getGroupAtOffset(int offset)
    {
        // With three groups, offset 0 gives index 2 and offset 2 gives index 0; an offset of three
        // or more, or below zero, throws IndexOutOfBoundsException.
        return (GroupDescriptor) groups.get(groups.size() - 1 - offset);
    }

    public int getOffset()
    {
        // Counts the running totals, the range getSectionAt accepts.
        return runningTotals.size();
    }

    public RunningTotalFieldDefinition getSectionAt(int index)
    {
        return (RunningTotalFieldDefinition) runningTotals.get(index);
    }

    public int getIndex()
    {
        // Counts the parameters, the range getChildAt accepts.
        return parameters.size();
    }

    public ParameterFieldDefinition getChildAt(int index)
    {
        return (ParameterFieldDefinition) parameters.get(index);
    }

    /**
     * The list the fields of the kind are kept in; null for a kind the manager keeps none of.
     */
    private List listOf(ReportObjectType kind)
    {
        // Tables and groups are in no case here, so findField and indexOf cannot return them;
        // addField and removeField pick groups by class instead.
        switch (kind.getValue())
        {
            case ReportObjectType.FIRST_VALUE:
                return databaseFields;
            case ReportObjectType.SECOND_VALUE:
                return formulas;
            case ReportObjectType.THIRD_VALUE:
                return summaries;
            case ReportObjectType.FOURTH_VALUE:
                return specialFields;
            case ReportObjectType.FIFTH_VALUE:
                return groupNameFields;
            case ReportObjectType.SIXTH_VALUE:
                return parameters;
            case ReportObjectType.TENTH_VALUE:
                return runningTotals;
            case ReportObjectType.ELEVENTH_VALUE:
                return expressions;
            default:
                return null;
        }
    }

    /**
     * The index-th field of the kind; null where there is none.
     */
    public DataField2 findField(ReportObjectType kind, int index)
    {
        List fields = listOf(kind);
        // An unmapped kind or an index out of range gives null rather than throwing, and readField
        // turns that null into its own error.
        return fields == null || index < 0 || index >= fields.size() ? null : (DataField2) fields.get(index);
    }

    /**
     * The field of this report that stands for the field: the field itself where the manager keeps
     * it, otherwise the one found by its full name; null for no field or none found.
     */
    public DataField2 findField(DataField2 field)
    {
        if (field == null)
        {
            return null;
        }
        // A field this manager does not keep is looked up by its full name instead, which can make
        // and keep a database field through getFieldByName.
        return indexOf(field) >= 0 ? field : getFieldByName(field.getFullName());
    }

    /**
     * The field's index among the fields of its kind; -1 for a field the manager does not keep.
     */
    public int indexOf(DataField2 field)
    {
        // A null field throws NullPointerException here; hasSerialNumber behaves the same, while
        // isSupported checks for null first.
        List fields = listOf(field.getObjectType());
        return fields == null ? -1 : fields.indexOf(field);
    }

    /**
     * Whether the field is found again by its kind and index.
     */
    public boolean hasSerialNumber(DataField2 field)
    {
        return indexOf(field) >= 0;
    }

    public boolean isSupported(DataField2 field)
    {
        return field != null && indexOf(field) >= 0;
    }

    // ------------------------------------------------------------------ references

    /**
     * Writes a reference to the field: its kind and its index among the fields of that kind.
     */
    public void writeField(DataField2 field, ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // No field is written as the NONE kind with NO_FIELD; a field kept in formulas at index 1
        // writes its object type's value, then 1, and a field not kept here writes index -1, which
        // readField rejects.
        writer.writeInt(field == null ? ReportObjectType.NONE.getValue() : field.getObjectType().getValue());
        writer.writeInt(field == null ? NO_FIELD : indexOf(field));
    }

    /**
     * Reads what writeField wrote and returns the field; null for a reference to no field.
     *
     * @throws SaveLoadException where the reference names no field of the report
     */
    public DataField2 readField(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        int kind = reader.readInt();
        // Both ints are read before the check, so the reader stays in step even for a reference to
        // no field, whose kind is then ignored.
        int index = reader.readInt();
        if (index == NO_FIELD)
        {
            return null;
        }
        // The field must already sit in its list at the index it had when written, so each list
        // has to be restored in saved order before references to it are read.
        DataField2 field = findField(ReportObjectType.fromValue(kind), index);
        if (field == null)
        {
            throw new SaveLoadException(ReportDefinitionResources.getFactory(), "InvalidFieldReference");
        }
        return field;
    }

    /**
     * Reads a reference to the field of an object in the section.
     */
    public DataField2 readObject(ArchiveReader reader, ReportSection section) throws SaveLoadException, ArchiveException
    {
        // The section is not used; the reference is read exactly as by readField.
        return readField(reader);
    }

    /**
     * Reads a reference as an entry of idMap, for the running total to resolve once every field
     * has been read.
     */
    void loadFieldReference(List idMap, ArchiveReader reader, RunningTotalFieldDefinition runningTotal)
    {
        FieldSortSpec entry = new FieldSortSpec();
        entry.field = runningTotal;
        // Reads the same kind and then index that writeField writes, but looks nothing up here, so
        // even NO_FIELD is stored as it is.
        entry.direction = ReportObjectType.fromValue(reader.readInt());
        entry.index = reader.readInt();
        idMap.add(entry);
    }

    /**
     * Writes a format formula with its name, text and syntax.
     */
    public void writeFormat(DataField2 field, ArchiveWriter writer)
    {
        // A field that is not a Formula2 throws ClassCastException.
        DataField.writeFormula(writer, (Formula2) field);
    }

    /**
     * Reads what writeFormat wrote as a new format formula.
     */
    public DataField2 readFormat(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        return DataField.readFormula(reader, this, null);
    }

    // ------------------------------------------------------------------ save and load

    /**
     * Writes the tables and database fields, the formula fields, the special fields and the group
     * name fields; format formulas are written with the objects they format. The other formulas
     * are moved ahead of them first, so that the references written after them find the same index
     * once load has read them.
     */
    void save(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        saveTables(writer);
        List named = selectFormulas(false, true);
        // Moving them to the front keeps their relative order and puts every format formula after
        // them: with formulas [F1, A, F2, B], where F1 and F2 are format formulas, the list
        // becomes [A, B, F1, F2], so A and B keep indices 0 and 1 when load makes them first.
        formulas.removeAll(named);
        formulas.addAll(0, named);
        // Per formula come the name, the kind's ordinal as a byte, the text and the syntax value
        // as a byte; load indexes the enums' values() by these bytes, so reordering those enums
        // changes what saved reports mean.
        writer.writeInt(named.size());
        for (Iterator it = named.iterator(); it.hasNext();)
        {
            DataField formula = (DataField) it.next();
            writer.writeString(formula.getName());
            writer.writeByte(formula.getFormulaKind().ordinal());
            // A blank formula is saved with empty text, which load reads back as no text.
            writer.writeString(formula.isBlank() ? "" : formula.getFormulaText());
            writer.writeByte(formula.getSyntax().value());
        }
        // Special fields and group name fields follow in list order, each list preceded by its
        // count, so the indices load gives them match.
        writer.writeInt(specialFields.size());
        for (Iterator it = specialFields.iterator(); it.hasNext();)
        {
            ((SpecialVarField) it.next()).writeBody(writer);
        }
        writer.writeInt(groupNameFields.size());
        for (Iterator it = groupNameFields.iterator(); it.hasNext();)
        {
            ((GroupNameField) it.next()).writeNamed(writer);
        }
    }

    /**
     * Reads what save wrote into this empty field manager.
     */
    void load(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // On a manager that already holds fields, the fields read are appended after them and take
        // other indices than they were saved with.
        loadTables(reader);
        for (int count = reader.readInt(); count > 0; count--)
        {
            String name = reader.readString();
            // createFormulaField keeps each formula at the end of formulas, so the saved order
            // gives back the saved indices; load leaves dirty set, since every field goes through
            // add.
            DataField formula = createFormulaField(name, FormulaField.Kind.values()[reader.readByte()]);
            String text = reader.readString();
            // Empty text is restored as null, and the syntax is the entry of
            // FormulaInfo.Syntax.values() at the byte read.
            formula.setFormulaText(text.length() == 0 ? null : text, FormulaInfo.Syntax.values()[reader.readByte()]);
        }
        for (int count = reader.readInt(); count > 0; count--)
        {
            add(specialFields, SpecialVarField.readSpecialVar(reader, context));
        }
        for (int count = reader.readInt(); count > 0; count--)
        {
            add(groupNameFields, GroupNameField.load(reader, context));
        }
    }

    /**
     * Writes the connections of the report's tables (server type, name and logon properties, the
     * password left out), each table with its connection's index and its fields, each list of
     * names ended by an empty one, then the database fields by their full names, in the order
     * references to them count them.
     */
    private void saveTables(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // Connections are gathered once each, compared with equals, in the order of the first
        // table using them; a connection's position here is the index each of its tables writes.
        List connections = new ArrayList();
        for (Iterator it = tables.iterator(); it.hasNext();)
        {
            ValueFormatter connection = ((Table) it.next()).getQueryTable().getConnection();
            if (connection != null && !connections.contains(connection))
            {
                connections.add(connection);
            }
        }
        writer.writeInt(connections.size());
        try
        {
            for (Iterator it = connections.iterator(); it.hasNext();)
            {
                ValueFormatter connection = (ValueFormatter) it.next();
                writer.writeString(connection.getServerType());
                writer.writeString(connection.getConnectionName());
                for (Iterator p = connection.getProperties().iterator(); p.hasNext();)
                {
                    ConnectionProperty property = (ConnectionProperty) p.next();
                    // Password properties and properties without a value are left out, so a loaded
                    // connection lacks them.
                    if ((property.getFlags() & ConnectionProperty.PASSWORD) == 0 && property.getValue() != null)
                    {
                        writer.writeString(property.getName());
                        // Values are written as text and come back as string values whatever their
                        // type was.
                        writer.writeString(property.getValue().toString());
                        writer.writeInt(property.getFlags());
                    }
                }
                // The empty name ends the property list, so a property whose name is the empty
                // string would end the list early on load.
                writer.writeString("");
            }
        }
        catch (QueryEngineException e)
        {
            // Failures of the query engine while reading connection details are passed on as save
            // errors.
            throw new SaveLoadException(e);
        }
        writer.writeInt(tables.size());
        for (Iterator it = tables.iterator(); it.hasNext();)
        {
            QueryTable table = ((Table) it.next()).getQueryTable();
            writer.writeString(table.getName());
            writer.writeInt(connections.indexOf(table.getConnection()));
            for (Iterator f = table.getFields().iterator(); f.hasNext();)
            {
                QueryField field = (QueryField) f.next();
                writer.writeString(field.getName());
                writer.writeShort(field.getValueType().intValue());
            }
            // Ends the field list the same way; a table without a connection has already written
            // -1, since connections never holds null.
            writer.writeString("");
        }
        // Written after the tables, so that load can find each table before making the database
        // fields that read from it.
        writer.writeInt(databaseFields.size());
        for (Iterator it = databaseFields.iterator(); it.hasNext();)
        {
            writer.writeString(((DataField2) it.next()).getFullName());
        }
    }

    /**
     * Reads what saveTables wrote: the tables are added to the report's data interface and to the
     * report, read through connections of their own, which are not opened.
     */
    private void loadTables(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // A fresh MapObject owns the connections and properties made while loading.
        MapObject owner = new MapObject();
        List connections = new ArrayList();
        try
        {
            for (int count = reader.readInt(); count > 0; count--)
            {
                ValueFormatter connection = owner.createConnection(reader.readString(), reader.readString(),
                                                                   DataInterface.getConnectionScope());
                for (String name = reader.readString(); name.length() > 0; name = reader.readString())
                {
                    ConnectionProperty property = owner.createProperty();
                    property.setName(name);
                    property.setValue(StringValue.fromString(reader.readString()));
                    property.setFlags(reader.readInt());
                    connection.getProperties().add(property);
                }
                connections.add(connection);
            }
            for (int count = reader.readInt(); count > 0; count--)
            {
                QueryTable table = new QueryTable(reader.readString());
                int connection = reader.readInt();
                // -1 restores a table without a connection; any other value indexes the
                // connections read above, in saved order.
                table.setConnection(connection < 0 ? null : (ValueFormatter) connections.get(connection));
                for (String name = reader.readString(); name.length() > 0; name = reader.readString())
                {
                    // Field types come back through ValueType.fromInt from the short that
                    // saveTables wrote.
                    table.addField(name, ValueType.fromInt(reader.readShort()));
                }
                // The data interface is given the table; createDatabaseField below then depends on
                // finding it by name among this manager's tables.
                context.getDataInterface().addTable(table, true, false);
            }
        }
        catch (CrystalException e)
        {
            // Any CrystalException from making connections, properties or tables surfaces as a
            // load error.
            throw new SaveLoadException(e);
        }
        for (int count = reader.readInt(); count > 0; count--)
        {
            // The full names are turned back into fields in saved order, and a name whose table or
            // field is not found makes no field.
            createDatabaseField(reader.readString());
        }
    }

    /**
     * Writes the summaries, then the running totals; they are written after the groups they are
     * taken at.
     */
    void saveTotals(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The same area order is passed to every summary here and again by loadTotals.
        List pairs = context.getAreaOrder();
        writer.writeInt(summaries.size());
        for (Iterator it = summaries.iterator(); it.hasNext();)
        {
            ((ChartItemRef) it.next()).save(writer, pairs);
        }
        // Running totals follow the summaries, matching the two loops of loadTotals.
        writer.writeInt(runningTotals.size());
        for (Iterator it = runningTotals.iterator(); it.hasNext();)
        {
            ((RunningTotalFieldDefinition) it.next()).save(writer);
        }
    }

    /**
     * Reads what saveTotals wrote; the fields they summarize are found once all of them are read.
     */
    void loadTotals(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        List pairs = context.getAreaOrder();
        // read and idMaps run in parallel: entry i of idMaps holds the unresolved references of
        // the i-th field read.
        List read = new ArrayList();
        List idMaps = new ArrayList();
        for (int count = reader.readInt(); count > 0; count--)
        {
            List idMap = new ArrayList();
            read.add(add(summaries, ChartItemRef.load(reader, context, pairs, idMap)));
            idMaps.add(idMap);
        }
        for (int count = reader.readInt(); count > 0; count--)
        {
            List idMap = new ArrayList();
            // Running totals go through addField, which places them by their object type, while
            // summaries go straight into summaries.
            read.add(addField(RunningTotalFieldDefinition.load(reader, context, idMap)));
            idMaps.add(idMap);
        }
        // The second pass runs only after both lists are filled; with two summaries and one
        // running total, read is [s0, s1, r0], and r0 resolves with idMaps[2] and then links its
        // conditions.
        for (int i = 0; i < read.size(); i++)
        {
            ((AbstractFieldDef) read.get(i)).resolveSummaryFields((List) idMaps.get(i));
            if (read.get(i) instanceof RunningTotalFieldDefinition)
            {
                ((RunningTotalFieldDefinition) read.get(i)).linkConditions();
            }
        }
    }

    // ------------------------------------------------------------------ changes

    /**
     * Checks a running total after a field it summarizes changed: one whose summarized field was
     * deleted is dropped.
     */
    void updateRunningTotalField(RunningTotalFieldDefinition runningTotal)
    {
        // A total is dropped only when its summarized field is gone and it is still kept, its
        // conditions reset before listeners hear of the deletion; dirty is set either way.
        if (runningTotal.getSummarizedField() == null && runningTotals.remove(runningTotal))
        {
            runningTotal.resetConditions();
            runningTotal.notifyChanged(ChangeType.DELETED, null);
        }
        dirty = true;
    }

    /**
     * Tells those that listen to the field that it changed.
     */
    void notifyFieldChanged(DataField2 field)
    {
        // Listeners receive no new value, only the notice that the field changed.
        field.notifyChanged(ChangeType.CONTENT_CHANGED, null);
        dirty = true;
    }

    /**
     * Whether an object of the report refers to the field.
     */
    public boolean isFieldUsed(DataField2 field)
    {
        // Answered by the field itself, not by searching the report's objects.
        return field.isReferenced();
    }

    public boolean canDelete(DataField2 field)
    {
        return !isFieldUsed(field);
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * Keeps a property of the kind of field under the name.
     */
    public void setProperty(String name, String value, ReportObjectType type)
    {
        // The key joins the kind's value and the name, so one name can be kept for each kind:
        // value 2 and the name color give 2:color, and a later call with the same pair overwrites
        // the value.
        properties.put(type.getValue() + ":" + name, value);
        dirty = true;
    }

    public void addListener(ElementProvider provider)
    {
        // A provider is added once however often it registers, contains comparing with equals.
        if (!listeners.contains(provider))
        {
            listeners.add(provider);
        }
    }

    public void removeListener(ElementProvider provider)
    {
        // Removes one registration; removing a provider that never registered does nothing.
        listeners.remove(provider);
    }

    /**
     * Throws away the values of every field, so that they are computed again.
     */
    public void reset()
    {
        // Every kind is cleared, tables included, and dirty is left as it was, since the
        // definition itself does not change.
        List[] lists = allLists();
        for (int i = 0; i < lists.length; i++)
        {
            for (Iterator it = lists[i].iterator(); it.hasNext();)
            {
                ((DataField2) it.next()).setState(FieldState.CLEARED);
            }
        }
    }
}
