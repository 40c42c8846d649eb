/*
 * Event pairing a report section with an int index; both are set in the constructor and only read
 * afterwards.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.ReportSection;

public class SectionIndexEvent extends ReportEventBase
{
    private ReportSection m_section;
    private int m_index;

    public SectionIndexEvent(ReportSection section, int index)
    {
        m_section = section;
        m_index = index;
    }

    public ReportSection getSection() {return m_section;}

    public int getIndex() {return m_index;}
}
