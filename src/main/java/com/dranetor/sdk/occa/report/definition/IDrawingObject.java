/*
 * Adds to a report object a bottom edge and the name of its end section, both settable.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * A line or box, which may end in another section than it starts in.
 */
public interface IDrawingObject extends IReportObject
{
    int getBottom();
    void setBottom(int bottom);
    String getEndSectionName();
    void setEndSectionName(String sectionName);
}
