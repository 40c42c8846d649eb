/*
 * Declares a section's name, kind, size, format and report objects; the kind and format can be
 * read but not replaced.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * A band of an area holding report objects.
 */
public interface ISection
{
    String getName();
    void setName(String name);
    AreaSectionKind getKind();
    int getHeight();
    void setHeight(int height);
    int getWidth();
    void setWidth(int width);
    ISectionFormat getFormat();
    ReportObjects getReportObjects();
    void setReportObjects(ReportObjects reportObjects);
}
