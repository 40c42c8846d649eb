/*
 * One column of a formatted grid, built from its parent container, its column element and its
 * index; all its behaviour comes from DrawableElement.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.reportdefinition.ReportElement;

/**
 * One column of a formatted grid: a vertical strip across the grid's rows that holds the cells of
 * one column element. The grid draws its background and children, and the column line before it,
 * as it does for a row (RecordFormatter).
 */
public class ColumnObject extends DrawableElement
{
    ColumnObject(ContainerFormatObject parent, ReportElement element, int index)
    {
        super(parent, element, index);
    }
}
