/*
 * Event about a report object together with a report section, a report area and a suppress flag,
 * all set in the constructor.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.ReportArea;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;

public class SectionInfoEvent extends ReportObjectEvent
{
    private ReportSection m_section;
    private final ReportArea m_reportAreaInfo;
    /**
     * Holds the fSuppress value that isFlag returns.
     */
    private final boolean m_fSuppress;

    public SectionInfoEvent(ReportObject reportobject, ReportSection section, ReportArea reportAreaInfo, boolean fSuppress)
    {
        super(reportobject);
        m_section = section;
        m_reportAreaInfo = reportAreaInfo;
        m_fSuppress = fSuppress;
    }

    public ReportSection getSection() {return m_section;}

    public ReportArea getInfo() {return m_reportAreaInfo;}

    /**
     * True when the event was built with fSuppress set.
     */
    public boolean isFlag() {return m_fSuppress;}
}
