/*
 * Holds the state every grid object shares: a set of border lines, an ordered list of summary
 * references and an inline-values flag. Subclasses supply the groups through findGroup and
 * getElements. Line and summary queries read the held state directly. Row and column counts probe
 * findGroup with rising indices, and the registry scans the elements' value objects each time it
 * is asked. The mutators are package-private, so only code in this package changes the lines or
 * summaries.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base of the grid objects of a report (cross-tabs and analysis grids): an object whose
 * cells are laid out by row and column groups and filled with summary values. It keeps the lines
 * drawn between and around the cells and the summaries shown in them; the subclass keeps the
 * groups.
 */
public abstract class FieldObject extends ReportObject
{
    private CrossTabBorders borders = new CrossTabBorders();

    /**
     * Whether the summary values are laid out in line with the labels rather than above them.
     */
    private boolean inlineValues = false;

    /**
     * The summaries (ChartItemRef) shown in the cells, in display order.
     */
    private final List items = new ArrayList();

    FieldObject(FieldObjectSource container)
    {
        super(container);
    }

    public boolean isGrid()
    {
        return true;
    }

    public FieldObject getGrid()
    {
        return this;
    }

    public boolean isContainer()
    {
        return true;
    }

    /*---------------------------------------
     *        Lines
     *--------------------------------------*/

    public CrossTabBorders getBorders()
    {
        return borders;
    }

    void setBorders(CrossTabBorders borders)
    {
        // Stores a new CrossTabBorders built from the argument rather than the argument itself.
        // getBorders, by contrast, hands out the held instance.
        Assertions.check(borders != null);
        this.borders = new CrossTabBorders(borders);
    }

    /**
     * The room the line at the position takes: its width where it, or a line tied to it, is shown,
     * and 0 otherwise.
     */
    public int getBorderWidth(CrossTabBorders.BorderPosition position)
    {
        return borders.getEffectiveWidth(position);
    }

    public boolean hasBorder(CrossTabBorders.BorderPosition position)
    {
        return borders.isVisible(position);
    }

    /**
     * Whether any of the grid's lines is shown.
     */
    public boolean hasGridBorders()
    {
        // Walks every position index from 0 to COUNT - 1 and stops at the first visible line. A
        // grid whose lines are all hidden scans every position and returns false.
        for (int i = 0; i < CrossTabBorders.BorderPosition.COUNT; i++)
        {
            if (hasBorder(CrossTabBorders.BorderPosition.fromIndex(i)))
                return true;
        }
        return false;
    }

    /*---------------------------------------
     *        Summaries
     *--------------------------------------*/

    public int getItemCount()
    {
        return items.size();
    }

    public ChartItemRef getItem(int index)
    {
        return (ChartItemRef) items.get(index);
    }

    void insertItem(int index, ChartItemRef item)
    {
        Assertions.check(item != null);
        // List.add rules apply: the index may run from 0 to getItemCount(), where getItemCount()
        // appends. Any other index throws IndexOutOfBoundsException.
        items.add(index, item);
    }

    ChartItemRef removeItem(int index)
    {
        return (ChartItemRef) items.remove(index);
    }

    public boolean hasInlineValues()
    {
        return inlineValues;
    }

    void setInlineValues(boolean inlineValues)
    {
        this.inlineValues = inlineValues;
    }

    /*---------------------------------------
     *        Groups
     *--------------------------------------*/

    /**
     * The number of row groups: the row labels stand in that many levels, with a line between two
     * levels.
     */
    public int getRowLineCount()
    {
        return countGroups(true);
    }

    public int getColumnLineCount()
    {
        return countGroups(false);
    }

    private int countGroups(boolean isRow)
    {
        int count = 0;
        // Probes indices 0, 1, 2 and so on until findGroup returns null, so groups must be
        // numbered without gaps. With row groups at 0 and 1, findGroup(2, true) is null and the
        // count is 2. A group at 3 after a gap at 2 would not be counted.
        while (findGroup(count, isRow) != null)
            count++;
        return count;
    }

    /**
     * Whether the rows run from the bottom up; a grid's rows always run from the top down.
     */
    public boolean isRowOrderReversed()
    {
        return false;
    }

    /**
     * Whether the columns run from right to left.
     */
    public abstract boolean isColumnOrderReversed();

    /**
     * The elements that lay out the grid's groups, in layout order.
     */
    public abstract List getElements();

    /**
     * The element that lays out the row group (isRow) or column group at the index, or null.
     */
    public abstract ReportElement findGroup(int index, boolean isRow);

    /**
     * The field of the row or column group whose alias is the name (ignoring case), or null.
     */
    public abstract DataField findField(String name);

    /**
     * The objects the cells of the grid show, looked up by key.
     */
    ObjectRegistry getObjectRegistry()
    {
        // Returns a new registry on each call. It keeps no copy of the elements and reads
        // getElements() afresh on each lookup, so it reflects the current groups.
        return new ObjectRegistry();
    }

    /**
     * Finds the value objects of the grid's elements by their key.
     */
    final class ObjectRegistry
    {
        /**
         * The first value object, in element order, that has the key; null when none has it. A
         * later object with the same key, such as a copy, is not the one registered.
         */
        ReportObject find(Integer key)
        {
            for (Iterator i = getElements().iterator(); i.hasNext(); )
            {
                // Elements without a value object are skipped. key.equals is called for every
                // other element, so the key must not be null.
                FieldObject2 value = ((ReportElement) i.next()).getValueObject();
                if (value != null && key.equals(value.getKey()))
                {
                    return value;
                }
            }
            return null;
        }
    }
}
