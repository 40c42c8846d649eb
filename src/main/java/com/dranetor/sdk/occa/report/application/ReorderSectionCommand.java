/*
 * Moves a section within its area and back again; setCommandData and setPositions must supply the
 * area and both indexes before make runs.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.Area;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Moves a section of an area of the report to another position in the area.
 */
class ReorderSectionCommand extends SectionCommand
{
    private Area area;
    private int oldIndex;
    private int newIndex;

    void setCommandData(Area area)
    {
        this.area = area;
    }

    void setPositions(int oldIndex, int newIndex)
    {
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    void make() throws ReportSDKException
    {
        // The returned position replaces newIndex, so unmake moves the section from where it
        // actually landed back to oldIndex.
        newIndex = sections().moveSectionInArea(area, oldIndex, newIndex);
    }

    void unmake() throws ReportSDKException
    {
        sections().moveSectionInArea(area, newIndex, oldIndex);
    }
}
