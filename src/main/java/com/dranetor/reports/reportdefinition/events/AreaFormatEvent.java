/*
 * Event naming a report area and the FormatResult given as the reason for formatting it; both are
 * set once in the constructor and afterwards only read.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.ReportArea;

public class AreaFormatEvent extends ReportEventBase
{
    private ReportArea m_area;
    private FormatResult m_reason;

    public ReportArea getArea()
    {
        return m_area;
    }

    public AreaFormatEvent(ReportArea area, FormatResult reason)
    {
        m_area = area;
        m_reason = reason;
    }

    /**
     * Returns the reason FormatResult passed to the constructor.
     */
    public FormatResult getFormat()
    {
        return m_reason;
    }
}
