/*
 * Declares a report object's name, position and section; left and the section name are write-only
 * here.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * An object placed in a section of the report, at a position in twips.
 */
public interface IReportObject
{
    String getName();
    void setName(String name);
    void setLeft(int left);
    int getTop();
    void setTop(int top);
    void setSectionName(String sectionName);
}
