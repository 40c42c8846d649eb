/*
 * Wraps a report section as a composite formatted object sized to the section's width and height,
 * and answers its format questions from the section's own format result. The current and default
 * results are the same object, so hiding and keep-together always reflect the section's format.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.ReportSection;

/**
 * A section of the report laid out on a page: the formatted objects of the section, each at its
 * place in the section, at the section's width and height.
 */
public class SectionObject extends CompositeFormatObject implements SectionFormatInfo
{
    private final ReportSection section;

    public SectionObject(ChildFormat containerFormat, ChildFormat parentFormat, ReportSection section)
    {
        // The section's object count goes to the composite before the size is taken from the
        // section's width and height.
        super(containerFormat, parentFormat, section.getObjectCount());
        this.section = section;
        setSize(new TwipSize(section.getWidth(), section.getHeight()));
    }

    public Object getReportObject()
    {
        return section;
    }

    public String getName()
    {
        return section.getName();
    }

    public ReportSection getReportSection()
    {
        return section;
    }

    public FormatResult getFormatResult()
    {
        return section.getSectionFormat();
    }

    /**
     * Returns the same section format as getFormatResult, so there is no separate default.
     */
    public FormatResult getDefaultFormatResult()
    {
        return section.getSectionFormat();
    }

    public FormatResult getFormatOptions()
    {
        // Format options are simply the current format result.
        return getFormatResult();
    }

    public boolean isHidden()
    {
        return getFormatResult().isHidden();
    }

    public boolean isKeepTogether()
    {
        return getFormatResult().isKeepTogether();
    }

    public String toString()
    {
        return "Formatted section (" + section.getName() + ")";
    }
}
