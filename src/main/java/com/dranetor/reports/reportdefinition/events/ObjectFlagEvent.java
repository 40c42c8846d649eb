/*
 * Event about a report object plus one boolean flag; the object is stored through
 * ReportObjectEvent and the flag is kept here.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.ReportObject;

public class ObjectFlagEvent extends ReportObjectEvent
{
    private boolean m_fFlag;

    public ObjectFlagEvent(ReportObject reportobject, boolean fFlag)
    {
        super(reportobject);
        m_fFlag = fFlag;
    }

    public boolean isFlag() {return m_fFlag;}
}
