/*
 * Builds and serves the group tree of a report. start reads the context's records once, in group
 * order. It opens a child node wherever a group value changes, counts each row into every open
 * node, and registers each node in indexes by level. Row lookups then go through indexes.find,
 * paths go through the children lists from root, and ReportSettings paths are rebuilt from a node
 * by climbing its sibling lists. Summaries are computed on demand from row ranges and cached by
 * start row and count; lookups of nodes or rows are meaningful only after start.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.AbstractFieldDef;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.SummaryOperation;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerResources;
import com.dranetor.reports.totaller.ValueBinder;
import com.dranetor.reports.totaller.context.TotallerContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The group tree of a report: start reads the records of the context, which come in the order of
 * the report's groups, and makes a node for each group of each level, holding the group's rows.
 * Node cursors walk the tree, row cursors its levels laid out over the rows; the summaries of a
 * node are computed over its rows when asked for.
 */
public class TotallerTree extends GroupTotallerBase implements CursorContainer
{
    private final TreeNode root;
    /**
     * The number of records read by the last start. It is 0 before start runs, so isAllowed
     * rejects every row until then.
     */
    private int counter;
    private int nodesMade;

    public TotallerTree(TotallerContext context)
    {
        super(context, null, null, null, null);
        root = new TreeNode(this);
    }

    int nextOrder()
    {
        // Post-increment: the first call returns 0 and the next returns 1.
        return nodesMade++;
    }

    /**
     * Builds the tree from the records: a record whose value in the field of a level differs from
     * the one before it starts a new group at that level and at every level inside it.
     */
    public void start() throws TotallerException
    {
        // Group area 0 stands for the root, so the tree has groupAreaCount - 1 levels below it,
        // numbered from 1.
        int levels = context.getGroupAreaCount() - 1;
        DataField2[] fields = new DataField2[levels + 1];
        for (int level = 1; level <= levels; level++)
        {
            fields[level] = context.getGroupArea(level).getFormula();
        }
        // The level lists are emptied, then root and each new node are added in row order, which
        // is the order indexes.find needs.
        indexes.clear();
        indexes.add(root);
        TreeNode[] open = new TreeNode[levels + 1];
        open[0] = root;
        // Holds the last value seen at each level. Row 0 forces a change, so a first value of null
        // still opens groups.
        Value[] current = new Value[levels + 1];
        int count = context.getRecordCount();
        for (int row = 0; row < count; row++)
        {
            FieldValueAccessor record = context.getRecord(row);
            boolean changed = row == 0;
            for (int level = 1; level <= levels; level++)
            {
                Value value = valueOf(record, fields[level]);
                // Example: level-1 values A, A, B with level-2 values x, y, y open A and x at row
                // 0, and a node y under A at row 1. Row 2 opens B and a fresh y under B, although
                // y did not change.
                changed = changed || !same(value, current[level]);
                if (changed)
                {
                    current[level] = value;
                    open[level] = open[level - 1].addChild(value, row);
                    indexes.add(open[level]);
                }
            }
            // Every open node from root to the innermost takes the row, so each node's count is
            // its run of rows. In the example above, root gets 3, A gets 2, B gets 1, and each
            // level-2 node gets 1.
            for (int level = 0; level <= levels; level++)
            {
                open[level].rowCount++;
            }
        }
        counter = count;
    }

    static Value valueOf(FieldValueAccessor record, DataField2 field) throws TotallerException
    {
        try
        {
            return record.getFieldValue(field);
        }
        catch (ReportDefinitionException e)
        {
            throw new TotallerException(e);
        }
    }

    static boolean same(Value one, Value other)
    {
        // Null equals only null; otherwise Value.compareTo decides, so values that compare as 0
        // stay in one group.
        return one == null ? other == null : other != null && one.compareTo(other) == 0;
    }

    /**
     * The value of the summary field over the rows from the start row: its sum, average, maximum,
     * minimum, count or distinct count.
     */
    Value summarize(AbstractFieldDef summary, int startRow, int rowCount) throws TotallerException
    {
        List values = new ArrayList();
        for (int row = startRow; row < startRow + rowCount; row++)
        {
            // Rows start..start + rowCount - 1 are read through valueAt, so a subclass can change
            // where the values come from.
            values.add(valueAt(summary.getSummarizedField(), row));
        }
        return summarizeValues(summary, values);
    }

    /**
     * The field's value at the row: the saved record's. A layout context reads a formula field's
     * value, which the saved records don't hold, through its formula evaluator.
     */
    protected Value valueAt(DataField2 field, int row) throws TotallerException
    {
        return valueOf(context.getRecord(row), field);
    }

    /**
     * The value of the summary field over the records (FieldValueAccessor elements).
     */
    public static Value summarize(AbstractFieldDef summary, List records) throws TotallerException
    {
        List values = new ArrayList();
        for (Iterator it = records.iterator(); it.hasNext();)
        {
            values.add(valueOf((FieldValueAccessor) it.next(), summary.getSummarizedField()));
        }
        return summarizeValues(summary, values);
    }

    /**
     * The value of the summary over the summarized field's values (null where a record has none).
     */
    public static Value summarizeValues(AbstractFieldDef summary, List values) throws TotallerException
    {
        int operation = summary.getSummaryOperation().getCode();
        int counted = 0;
        double sum = 0;
        Value extreme = null;
        Set distinct = new HashSet();
        for (Iterator it = values.iterator(); it.hasNext();)
        {
            Value value = (Value) it.next();
            // Records with no value are skipped, so they count toward nothing, and a list of nulls
            // behaves like an empty list.
            if (value == null)
            {
                continue;
            }
            counted++;
            distinct.add(value);
            if (value instanceof NumericValue)
            {
                // Only numeric values add to the sum; other values still count and can become the
                // extreme.
                sum += ((NumericValue) value).getDouble();
            }
            int order = extreme == null ? 0 : value.compareTo(extreme);
            // The first value becomes the extreme. A later value replaces it when larger under
            // MAXIMUM and when smaller under every other operation, so outside MAXIMUM the extreme
            // is the minimum.
            if (extreme == null || (operation == SummaryOperation.MAXIMUM_CODE ? order > 0 : order < 0))
            {
                extreme = value;
            }
        }
        // Example: values 3, null, 5, 3 give sum 11, average 11/3 ≈ 3.67, maximum 5, minimum 3 and
        // count 3. With no values the sum is 0, the count is 0, and average, maximum and minimum
        // are null.
        switch (operation)
        {
            case SummaryOperation.SUM_CODE:
                return NumberValue.fromDouble(sum);
            case SummaryOperation.AVERAGE_CODE:
                return counted == 0 ? null : NumberValue.fromDouble(sum / counted);
            case SummaryOperation.MAXIMUM_CODE:
            case SummaryOperation.MINIMUM_CODE:
                return extreme;
            case SummaryOperation.COUNT_CODE:
                return NumberValue.fromLong(counted);
            case SummaryOperation.DISTINCT_COUNT_CODE:
                return NumberValue.fromLong(distinct.size());
            default:
                throw new TotallerException(TotallerResources.getFactory(), "SummaryNotSupported", summary.getSummaryOperation());
        }
    }

    /**
     * A running summary at the row: the value of the summary field over the rows from the first of
     * the group of the level that holds the row (of the whole report for level 0) to the row.
     */
    public Value summarizeTo(AbstractFieldDef summary, int level, int row) throws TotallerException
    {
        // With no group at the level, the range shrinks to the row alone. With a group starting at
        // row 4, row 7 summarizes rows 4 to 7, a count of 4.
        TreeNode node = level == 0 ? root : indexes.find(level, row);
        int start = node == null ? row : node.getStartRow();
        return summarize(summary, start, row - start + 1);
    }

    /**
     * The cursor of the node of the level whose rows hold the row; null where there is none.
     */
    TotallerCursor getCursor(int level, int row)
    {
        TreeNode node = level == 0 ? root : indexes.find(level, row);
        return node == null ? null : new NodeCursor(this, node, pathOf(node));
    }

    private static ReportSettings pathOf(TreeNode node)
    {
        // Only the root has no sibling list, so the recursion climbs owners until it reaches ROOT
        // and appends each index in parent on the way back down.
        if (node.getSiblings() == null)
        {
            return ReportSettings.ROOT;
        }
        return pathOf(node.getSiblings().getOwner()).child(node.getIndexInParent());
    }

    /**
     * The node of the innermost level whose rows hold the row.
     */
    private TreeNode innermost(int row)
    {
        for (int level = context.getGroupAreaCount() - 1; level > 0; level--)
        {
            TreeNode node = indexes.find(level, row);
            if (node != null)
            {
                return node;
            }
        }
        return root;
    }

    void merge(RunListNode target, SummaryNode node)
    {
        // The node leaves its parent's children, so paths and openCursorFor no longer reach it,
        // and the indexes of later siblings shift. It stays in indexes, where row lookups and
        // level layouts still find it, flagged as merged.
        node.setMerged(true);
        node.getSiblings().remove(node);
    }

    /**
     * The cursor of the root: a group tree has one axis, the cursors of a cross-tab's two axes
     * are picked by row and column.
     */
    public TotallerCursor openCursor(int row, int column)
    {
        return openCursorFor(ReportSettings.ROOT);
    }

    /**
     * The cursor of the node of the level that holds the row at the index.
     */
    public TotallerCursor openCursorAt(int level, int column, int index)
    {
        // The column is ignored and index is taken as the row.
        return getCursor(level, index);
    }

    /**
     * The cursor of the node the path leads to; null where there is none.
     */
    public TotallerCursor openCursorFor(ReportSettings path)
    {
        TreeNode node = root;
        for (int level = 1; level <= path.getLevel(); level++)
        {
            int index = path.getGroupIndex(level);
            // An index out of range anywhere on the path gives null instead of an exception.
            if (index < 0 || index >= node.getChildCount())
            {
                return null;
            }
            node = node.getChildren().get(index);
        }
        return new NodeCursor(this, node, path);
    }

    /**
     * The path of the innermost group that holds the row.
     */
    public ReportSettings getRangeContext(int row, int column)
    {
        return pathOf(innermost(row));
    }

    /**
     * Loads the range of rows of the innermost group that holds the record, with the number of
     * groups that start at its first row and that end at its last.
     */
    void loadPage(int recordN, RangeState cursor)
    {
        // The range and the counts are those of the innermost group. The loop climbs toward the
        // root but stops before it, so the report itself is never counted.
        TreeNode node = innermost(recordN);
        cursor.setSourcePath(pathOf(node));
        cursor.setRange(node.getStartRow(), node.getStartRow(), node.getRowCount());
        int leading = 0;
        int trailing = 0;
        int end = node.getStartRow() + node.getRowCount();
        for (TreeNode group = node; group.getSiblings() != null; group = group.getSiblings().getOwner())
        {
            // Example: a leaf over rows 4–7, inside a group over 4–9, inside one over 0–9, gives
            // leading 2 (the leaf and its parent) and trailing 1 (the leaf alone).
            leading += group.getStartRow() == node.getStartRow() ? 1 : 0;
            trailing += group.getStartRow() + group.getRowCount() == end ? 1 : 0;
        }
        cursor.setLeadingCount(leading);
        cursor.setTrailingCount(trailing);
    }

    public int getCounter()
    {
        return counter;
    }

    public boolean isAllowed(int row, int column)
    {
        // The column is ignored; rows run from 0 to counter - 1.
        return row >= 0 && row < counter;
    }

    /**
     * Binds the value of each group on the path to the group's field.
     */
    public void process(ReportSettings path, ValueBinder binder) throws TotallerException
    {
        TreeNode node = root;
        for (int level = 1; level <= path.getLevel(); level++)
        {
            // Follows the path as openCursorFor does, binding each level's group formula to the
            // value of the node reached at that step.
            node = node.getChildren().get(path.getGroupIndex(level));
            binder.bindValue(context.getGroupArea(level).getFormula(), node.getValue());
        }
    }

    /**
     * A group tree takes no column: its records come from its context.
     */
    public void setColumn(FieldValueAccessor accessor) throws TotallerException
    {
        throw new TotallerException(TotallerResources.getFactory(), "NotACrossTab");
    }

    /**
     * A group tree has no totallers of its own below its nodes.
     */
    public Totaller openTotaller(int row, int column, ChartDataSource source) throws TotallerException
    {
        throw new TotallerException(TotallerResources.getFactory(), "NoSubtotaller");
    }

    public int getLevelCount()
    {
        return context.getGroupAreaCount();
    }

    public LevelLayout getLayout(int level)
    {
        // Wraps the level's node list from indexes together with the level's group area
        // definition.
        return new LevelLayout(context.getGroupArea(level), indexes.getNodes(level));
    }

    public TotallerCursor getCursorAt(int level, int row)
    {
        TreeNode node = level == 0 ? root : indexes.find(level, row);
        // The RowCursor gets the node's position in its level's list, which is also its position
        // in that level's LevelLayout.
        return node == null ? null : new RowCursor(this, indexes.getNodes(level).indexOf(node), pathOf(node));
    }

    /**
     * The row cursor of the node the path leads to; null where there is none.
     */
    public TotallerCursor getCursor(ReportSettings path)
    {
        TreeNode node = root;
        for (int level = 1; level <= path.getLevel() && node != null; level++)
        {
            int index = path.getGroupIndex(level);
            node = index < 0 || index >= node.getChildCount() ? null : node.getChildren().get(index);
        }
        return node == null ? null : new RowCursor(this, indexes.getNodes(path.getLevel()).indexOf(node), path);
    }

    public CursorContainer getEvaluator()
    {
        return this;
    }

    public Value evaluate(Span span, ChartItemRef summary) throws TotallerException
    {
        // The cache key is the span's first row and row count, so any two spans over the same rows
        // share one value per summary.
        List rows = List.of(Integer.valueOf(span.getIndex()), Integer.valueOf(span.getCount()));
        if (!getCache().contains(rows, summary))
        {
            // Summarizes rows index..index + count - 1 only on the first request.
            getCache().put(rows, summary, summarize(summary, span.getIndex(), span.getCount()));
        }
        return getCache().get(rows, summary);
    }
}
