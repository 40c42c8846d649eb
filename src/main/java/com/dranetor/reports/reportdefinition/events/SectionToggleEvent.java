/*
 * Event reporting a report section together with whether it is suppressed; both values are set
 * once in the constructor.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.ReportSection;

public class SectionToggleEvent extends ReportEventBase
{
    private ReportSection m_section;
    private boolean m_fSuppressed;

	 public ReportSection getSection()	{return m_section; }
    /**
     * Returns the fSuppressed value given at construction.
     */
    public boolean isFlag(){ return m_fSuppressed; }

    public SectionToggleEvent(ReportSection section, boolean fSuppressed)
    {
        m_section = section;
        m_fSuppressed = fSuppressed;
    }
}
