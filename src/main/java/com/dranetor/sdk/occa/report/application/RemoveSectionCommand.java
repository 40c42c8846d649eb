/*
 * Removes a section from an area and can put it back: make and unmake hand the same property bag
 * to sections(), so setCommandData must run before either of them.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Removes a section from an area of the report; the command data names the area, the section and its index (see x).
 */
class RemoveSectionCommand extends SectionCommand
{
    private PropertyBag data;

    void setCommandData(PropertyBag data)
    {
        this.data = data;
    }

    void make() throws ReportSDKException
    {
        sections().removeSectionFromBag(data);
    }

    void unmake() throws ReportSDKException
    {
        sections().insertSection(data);
    }
}
