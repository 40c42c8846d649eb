/*
 * Builds a cross-tab from the group adapter's records through four calls that must come in order.
 * prepare creates the key lists and the cell map, process files each record under its row key and
 * column key, finishProcessing sorts both key lists, and complete caches every summary for every
 * cell and every total. A key is a list of ValueKey, one for each row or column group, so records
 * with equal group values share a row or a column. Cell values are cached by row and column
 * position, so they mean something only once the keys are sorted.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.GroupCondition;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.SortDirection;
import com.dranetor.reports.totaller.GroupNode;
import com.dranetor.reports.totaller.RowCursor;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.cache.TotallerCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The totaller of a cross-tab over the records its adapter took: a row for each combination of
 * values of the cross-tab's row groups, a column for each of its column groups, sorted as the
 * groups ask, and in each cell the summaries of the cross-tab over the cell's records. Row and
 * column indexes one past the last stand for the totals over all rows or columns.
 */
class RecordTotaller implements Totaller
{
    /**
     * Supplies the row groups, the column groups and the summary items that shape every key and
     * every cell.
     */
    private final ChartDataSource crossTab;
    private final TotallerAdapter adapter;
    private final TotallerCache cache;
    private List rowKeys;
    private List columnKeys;
    /**
     * Maps List.of(rowKey, columnKey) to the records of that cell; a combination with no records
     * has no entry.
     */
    private Map cells;
    private Object evaluationState;

    RecordTotaller(ChartDataSource crossTab, ReportDefinition definition, TotallerAdapter adapter, TotallerCache cache)
    {
        this.crossTab = crossTab;
        this.adapter = adapter;
        this.cache = cache;
    }

    void prepare()
    {
        rowKeys = new ArrayList();
        columnKeys = new ArrayList();
        cells = new HashMap();
    }

    /**
     * Puts each record taken into the cell of its row and column values.
     */
    void process() throws TotallerException
    {
        for (Iterator it = adapter.getGroupAdapter().getRecords().iterator(); it.hasNext();)
        {
            FieldValueAccessor record = (FieldValueAccessor) it.next();
            List rowKey = keyOf(record, true);
            List columnKey = keyOf(record, false);
            // contains compares keys through List.equals and ValueKey.equals, so a combination
            // seen before adds no new row or column. Keys keep the order in which they first
            // appear until finishProcessing sorts them.
            if (!rowKeys.contains(rowKey))
            {
                rowKeys.add(rowKey);
            }
            if (!columnKeys.contains(columnKey))
            {
                columnKeys.add(columnKey);
            }
            // List.of gives an immutable pair with value-based equals and hashCode, so recordsOf
            // can rebuild the same pair to find this entry.
            List key = List.of(rowKey, columnKey);
            List records = (List) cells.get(key);
            if (records == null)
            {
                records = new ArrayList();
                cells.put(key, records);
            }
            records.add(record);
        }
    }

    private List keyOf(FieldValueAccessor record, boolean rows) throws TotallerException
    {
        int count = rows ? crossTab.getRowGroupCount() : crossTab.getColumnGroupCount();
        List key = new ArrayList();
        for (int i = 0; i < count; i++)
        {
            GroupCondition group = rows ? crossTab.getRowGroup(i) : crossTab.getColumnGroup(i);
            // Each key holds one entry per group, in group order, read through the field that the
            // group's getFormat returns.
            key.add(new ValueKey(TotallerTree.valueOf(record, group.getFormat())));
        }
        return key;
    }

    /**
     * Sorts the rows and the columns by their groups' values, each group in its direction.
     */
    void finishProcessing()
    {
        // Must run before complete or evaluate, because cached cell values are keyed by position
        // in these lists.
        Collections.sort(rowKeys, (one, other) -> compare((List) one, (List) other, true));
        Collections.sort(columnKeys, (one, other) -> compare((List) one, (List) other, false));
    }

    private int compare(List one, List other, boolean rows)
    {
        for (int i = 0; i < one.size(); i++)
        {
            // The first group whose values differ decides the order, and later groups only break
            // ties. Both keys have the same length, because keyOf uses one group count per axis.
            int order = ((ValueKey) one.get(i)).compareTo((ValueKey) other.get(i));
            if (order != 0)
            {
                GroupCondition group = rows ? crossTab.getRowGroup(i) : crossTab.getColumnGroup(i);
                // A descending group reverses the order: values 1 and 2 compare as -1, so the row
                // for 2 comes first.
                return group.getLeftSection() == SortDirection.descending ? -order : order;
            }
        }
        return 0;
    }

    /**
     * Computes the summaries of every cell, with the totals.
     */
    void complete() throws TotallerException
    {
        for (int index = 0; index < crossTab.getItemCount(); index++)
        {
            // The bounds include the sizes, so the total row and the total column are filled as
            // well: 2 rows and 3 columns give 3 × 4 = 12 cells for each summary item.
            for (int row = 0; row <= rowKeys.size(); row++)
            {
                for (int column = 0; column <= columnKeys.size(); column++)
                {
                    evaluateCell(crossTab.getItem(index), row, column);
                }
            }
        }
    }

    void setEvaluationState(Object state)
    {
        evaluationState = state;
    }

    int getRowCount()
    {
        return rowKeys.size();
    }

    int getColumnCount()
    {
        return columnKeys.size();
    }

    /**
     * The records of the cell; a row or column one past the last takes all rows or columns.
     */
    private List recordsOf(int row, int column)
    {
        List records = new ArrayList();
        for (int r = 0; r < rowKeys.size(); r++)
        {
            for (int c = 0; c < columnKeys.size(); c++)
            {
                // A position equal to the size matches every index on its axis. row =
                // rowKeys.size() with column 1 gathers column 1 over all rows, and with both
                // positions at their sizes every record is gathered.
                if ((row == rowKeys.size() || row == r) && (column == columnKeys.size() || column == c))
                {
                    List cell = (List) cells.get(List.of(rowKeys.get(r), columnKeys.get(c)));
                    // Combinations that never occurred add nothing, so an empty cell summarizes an
                    // empty list: sum and count 0, and average, maximum and minimum null.
                    records.addAll(cell == null ? Collections.EMPTY_LIST : cell);
                }
            }
        }
        return records;
    }

    private Value evaluateCell(ChartItemRef summary, int row, int column) throws TotallerException
    {
        // The cache key is the pair of positions as Integers rather than the group values, so a
        // pair names the same cell only while the key order stays fixed.
        List cell = List.of(Integer.valueOf(row), Integer.valueOf(column));
        if (!cache.contains(cell, summary))
        {
            cache.put(cell, summary, TotallerTree.summarize(summary, recordsOf(row, column)));
        }
        return cache.get(cell, summary);
    }

    /**
     * The value of the cross-tab's summary in the cell.
     */
    public Value evaluate(DataField2 field, int row, int column) throws ReportDefinitionException
    {
        try
        {
            // The cast expects one of the cross-tab's summary items, and a checked failure comes
            // back as ReportDefinitionException.
            return evaluateCell((ChartItemRef) field, row, column);
        }
        catch (TotallerException e)
        {
            throw new ReportDefinitionException(e);
        }
    }

    /**
     * The cross-tab's summary at the index; the same in every cell.
     */
    public DataField2 getFormula(int row, int column, int index)
    {
        return crossTab.findEntry(index);
    }

    /**
     * The first record of the cell; null for an empty cell.
     */
    public FieldValueAccessor getFieldAt(int row, int column)
    {
        List records = recordsOf(row, column);
        // Records are gathered by row, then by column, then in order of arrival, so the first
        // record comes from the lowest matching row and column.
        return records.isEmpty() ? null : (FieldValueAccessor) records.get(0);
    }

    /*
     * The cross-tab's group nodes, row cursors and sections are not kept by this totaller.
     */

    public GroupNode getNodeAt(int index, boolean rows)
    {
        throw new UnsupportedOperationException();
    }

    public GroupNode getParentNode(int index, boolean rows)
    {
        throw new UnsupportedOperationException();
    }

    public RowCursor getCursorAt(int row, int column)
    {
        throw new UnsupportedOperationException();
    }

    public void setColumn(FieldValueAccessor accessor)
    {
        throw new UnsupportedOperationException();
    }

    public List listSections(boolean rows, int level)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * A group value as a key of rows and columns: equal where the values compare equal, null
     * before every other value.
     */
    private static final class ValueKey implements Comparable
    {
        private final Value value;

        ValueKey(Value value)
        {
            this.value = value;
        }

        public int compareTo(Object other)
        {
            Value that = ((ValueKey) other).value;
            // Two nulls are equal, and two non-null keys defer to Value.compareTo.
            return value == null ? (that == null ? 0 : -1) : (that == null ? 1 : value.compareTo(that));
        }

        public boolean equals(Object other)
        {
            return other instanceof ValueKey && compareTo(other) == 0;
        }

        public int hashCode()
        {
            // The hash comes from the value's string form, and null hashes to 0. Keys that compare
            // equal must print alike for the cell map to find them.
            return value == null ? 0 : value.toString().hashCode();
        }
    }
}
