/*
 * Declares what a grid owner supplies to its ReportElements: the grid object with its format and
 * width, the elements by position, and position lookups in both directions for the sections and
 * containers that element borders are registered with.
 */
package com.dranetor.reports.reportdefinition;

import java.util.List;

/**
 * Owner of the ReportElements that lay out a grid: it supplies the grid object they belong to,
 * its format and width, and keeps the elements and the containers and sections that their
 * borders are registered with.
 */
public interface ReportOwner
{
    /**
     * The grid whose cells the elements lay out.
     */
    FieldObject getFieldObject();

    ReportFormat getFormat();

    int getWidth();

    /**
     * The elements in layout order.
     */
    List getElements();

    ReportElement getElement(int index);

    int getObjectCount();

    ReportObjectContainer getSectionAt(int index);

    int indexOfSection(ReportObjectContainer section);

    ContainerReportObject getContainerAt(int index);

    int indexOfContainer(ContainerReportObject container);
}
