/*
 * Ties a composite format to the subreport definition it came from. The composite is built to hold
 * the given number of sections, and the frame starts at the subreport object's defined size, with
 * the container format also serving as the parent.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.reportdefinition.SubreportObject;

/**
 * A subreport shown in place: the sections of the subreport, laid out one below the other from
 * the top of the subreport object's frame, which grows to hold them.
 */
public class FormattedSubreportObject extends CompositeFormatObject
{
    private final SubreportObject subreport;

    public FormattedSubreportObject(ChildFormat containerFormat, SubreportObject subreport, int sectionCount)
    {
        super(containerFormat, containerFormat, sectionCount);
        this.subreport = subreport;
        setSize(subreport.getSize());
    }

    public Object getReportObject()
    {
        return subreport;
    }
}
