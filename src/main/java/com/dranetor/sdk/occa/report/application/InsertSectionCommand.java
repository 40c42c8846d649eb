/*
 * make inserts the section the bag describes and unmake removes it using that same bag.
 * setCommandData must therefore come before the command runs.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Inserts a section into an area of the report; the command data names the area, the section and the index (see x).
 */
class InsertSectionCommand extends SectionCommand
{
    private PropertyBag data;

    void setCommandData(PropertyBag data)
    {
        this.data = data;
    }

    void make() throws ReportSDKException
    {
        sections().insertSection(data);
    }

    void unmake() throws ReportSDKException
    {
        sections().removeSectionFromBag(data);
    }
}
