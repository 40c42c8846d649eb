/*
 * Event about a report object together with a report section and a report area, all set once in
 * the constructor.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.ReportArea;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;

public class SectionAreaEvent extends ReportObjectEvent
{
    private ReportSection m_section;
    private ReportArea m_reportAreaInfo;

    public SectionAreaEvent(ReportObject reportobject, ReportSection section, ReportArea reportAreaInfo)
    {
        super(reportobject);
        m_section = section;
        m_reportAreaInfo = reportAreaInfo;
    }

    /**
     * Both getters are package-private, so only code in this events package can read the section
     * and area.
     */
    ReportSection getSection() {return m_section;}

    ReportArea getInfo() {return m_reportAreaInfo;}
}
