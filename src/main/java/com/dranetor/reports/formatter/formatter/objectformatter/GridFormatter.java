package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.ReportObjectBase2;

public class GridFormatter extends AbstractGridFormatter
{
    private final ReportObjectBase2 grid;

    GridFormatter(ReportObjectBase2 grid)
    {
        // Passes the column count times the row count to the base, e.g. 3 × 4 = 12.
        super(null, null, grid.getColumnCount()*grid.getRowCount());
        this.grid = grid;
    }

    /**
     * Returns the position within the grid of the field that the given formatted object shows.
     *
     * @param fo the formatted object
     * @return the position of its source field in the grid
     */
    protected TwipPoint createGridCell(FormatObject fo)
    {
        // Throws ClassCastException if the source object is not a FieldObject2.
        return grid.getOffsetFor((FieldObject2)fo.getReportObject());
    }

    public String getName()
    {
        return "FormattedFieldGrid";
    }

    public String getDescription()
    {
        return "";
    }

    public Object getReportObject()
    {
        // Always null; the grid has no single source object.
        return null;
    }


    /**
     * Get a simple identification string
     *
     * @return a simple ID string that identifies the object
     */
    public String toString()
    {
        return "Formatted Field Grid";
    }
}
