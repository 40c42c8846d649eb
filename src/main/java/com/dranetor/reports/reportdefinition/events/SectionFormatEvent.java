/*
 * Event naming a report section and the FormatResult given as the reason for formatting it, both
 * fixed at construction.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.ReportSection;

public class SectionFormatEvent extends ReportEventBase
{
	 private ReportSection m_section;
	 private FormatResult m_reason;
        
    public SectionFormatEvent(ReportSection section, FormatResult reason)
    {
        m_section = section;
		  m_reason = reason;
    }
    public ReportSection getSection()	{return m_section; }
    /**
     * Returns the reason passed to the constructor.
     */
    public FormatResult getFormat()	{return m_reason; }
}
