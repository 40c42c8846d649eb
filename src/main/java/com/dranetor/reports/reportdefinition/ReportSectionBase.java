/*
 * Gives section-filling objects a chart slot and a section format taken from their section when
 * they are built. updatePosition keeps the object's height in step with the section, and field
 * collection also covers the chart. setChart detaches the previous chart when it is replaced, and
 * the getters that read from the chart return null when no chart is set.
 */
package com.dranetor.reports.reportdefinition;

import java.util.Set;

/**
 * Base of the objects that take up a whole section, such as a chart: they follow the section's
 * size and keep a section format of their own. The object may hold a chart element.
 */
public abstract class ReportSectionBase extends ReportObject
{
    private ChartElement chart;
    private FormatResult sectionFormat = null;

    ReportSectionBase(ReportSection section)
    {
        this(section, null);
    }

    /**
     * The section format starts as a copy of the section's.
     */
    ReportSectionBase(ReportSection section, ChartElement chart)
    {
        super(section);
        this.chart = chart;
        // Without a section the section format stays null.
        if (section != null)
        {
            this.sectionFormat = (FormatResult)section.getSectionFormat().copy();
        }
    }

    public ChartElement getChartElement()
    {
        return this.chart;
    }

    void setChart(ChartElement chart)
    {
        // Setting the same chart again leaves it attached; a null argument detaches the old chart
        // and leaves none.
        if (this.chart != null && this.chart != chart)
        {
            this.chart.detach();
        }
        this.chart = chart;
    }

    /**
     * The chart data object of the chart, or null without a chart.
     */
    public ChartReportObjectBase getChartHost()
    {
        return this.chart == null ? null : this.chart.getChartData();
    }

    public ReportKind getReportKind()
    {
        return this.chart == null ? null : this.chart.getFormat();
    }

    public FormatResult getSectionFormat()
    {
        return this.sectionFormat;
    }

    public boolean isBlockBound()
    {
        return true;
    }

    /**
     * The size follows the section.
     */
    public boolean isFixedSize()
    {
        return true;
    }

    /**
     * Takes the height of the section again, after the section changed.
     */
    void updatePosition()
    {
        ReportSection section = this.getSection();
        if (section != null)
        {
            this.setHeight(section.getHeight());
        }
    }

    public void collectFields(Set fields, SectionFlags sectionFlags)
    {
        // Base fields are gathered first, then the chart adds the fields it uses to the same set.
        super.collectFields(fields, sectionFlags);
        if (this.chart != null)
        {
            this.chart.collect(fields, sectionFlags);
        }
    }
}
