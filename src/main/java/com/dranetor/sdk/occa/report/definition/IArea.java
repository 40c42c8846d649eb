/*
 * Declares an area's kind, its name and the sections it holds.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * An area of the report, such as the page header, made of sections of its kind.
 */
public interface IArea
{
    AreaSectionKind getKind();
    String getName();
    Sections getSections();
}
