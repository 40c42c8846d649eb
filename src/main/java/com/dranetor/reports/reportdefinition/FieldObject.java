package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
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
        items.add(index, item);
    }

    ChartItemRef removeItem(int index)
    {
        return (ChartItemRef) items.remove(index);
    }

    /*---------------------------------------
     *        Groups
     *--------------------------------------*/

    /**
     * The element that lays out the row group (isRow) or column group at the index, or null.
     */
    public abstract ReportElement findGroup(int index, boolean isRow);

    /**
     * The field of the row or column group whose alias is the name (ignoring case), or null.
     */
    public abstract DataField findField(String name);
}
