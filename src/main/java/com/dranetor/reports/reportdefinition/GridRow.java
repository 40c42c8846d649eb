/*
 * Holds one row of heads in a cross-tab and places them side by side. load reads the row's record
 * and then one FieldLabelObject per head. setRowLocation must come before layoutObjects, which
 * puts each head to the right of the row's location by the gaps and the widths of the heads before
 * it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of section heads of a cross-tab object. The heads sit side by side, each followed by
 * the object's horizontal gap; the row's height is that of its tallest head.
 */
public class GridRow
{
    /**
     * The record tag that load passes to startRecord when it reads the row.
     */
    static final int GRID_ROW_RECORD = 185;

    private final CrossTabObject crossTab;
    private final List objects = new ArrayList();
    private int rowHeight = 0;
    private int rowWidth = 0;
    /**
     * If layoutObjects runs before setRowLocation, the heads are placed starting from
     * TwipPoint.ORIGIN.
     */
    private TwipPoint rowLocation = TwipPoint.ORIGIN;

    GridRow(CrossTabObject crossTab)
    {
        Assertions.check(crossTab != null);
        this.crossTab = crossTab;
    }

    /**
     * Reads the row record (height, width and the number of heads), then each head.
     */
    static GridRow load(ArchiveReader reader, ReportContext2 context, CrossTabObject crossTab) throws SaveLoadException, ArchiveException
    {
        GridRow row = new GridRow(crossTab);
        reader.startRecord(GRID_ROW_RECORD, 1792, 101);
        row.rowHeight = reader.readInt();
        row.rowWidth = reader.readInt();
        // The head count is stored as a short inside the row record; the heads follow after
        // endRecord and are read by FieldLabelObject.load.
        int count = reader.readShort();
        reader.endRecord();
        for (int i = 0; i < count; i++)
        {
            row.objects.add(FieldLabelObject.load(reader, context, crossTab));
        }
        return row;
    }

    void addObject(TextObject head)
    {
        Assertions.check(head != null);
        objects.add(head);
    }

    public int getObjectCount()
    {
        return objects.size();
    }

    public TextObject getObject(int index)
    {
        return (TextObject) objects.get(index);
    }

    public int getRowHeight()
    {
        return rowHeight;
    }

    void setRowHeight(int rowHeight)
    {
        this.rowHeight = rowHeight;
    }

    public int getRowWidth()
    {
        return rowWidth;
    }

    void setRowWidth(int rowWidth)
    {
        this.rowWidth = rowWidth;
    }

    void setRowLocation(TwipPoint location)
    {
        Assertions.check(location != null);
        this.rowLocation = location;
    }

    /**
     * Places the heads from the row's location to the right, one horizontal gap before each.
     */
    void layoutObjects()
    {
        // The gap comes before every head, the first one included. With x at 100, a gap of 50 and
        // widths of 200 and 300, the heads go to x = 150 and x = 400, and x ends at 700. rowWidth
        // is not changed here.
        int x = rowLocation.x;
        for (int i = 0; i < objects.size(); i++)
        {
            TextObject head = getObject(i);
            x += crossTab.getHorizontalGap();
            head.setPosition(new TwipPoint(x, rowLocation.y));
            x += head.getWidth();
        }
    }
}
