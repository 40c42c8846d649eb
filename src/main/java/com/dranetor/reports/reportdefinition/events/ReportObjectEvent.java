/*
 * Event base that stores the report object concerned; subclasses pass it through super and add
 * their own fields.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.ReportObject;

public class ReportObjectEvent extends ReportEventBase
{
    private ReportObject m_reportObject;

    public ReportObject getReportObject() {return m_reportObject;}

    public ReportObjectEvent(ReportObject reportobject)
    {
        m_reportObject = reportobject;
    }
}
