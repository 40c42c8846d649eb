/*
 * Event that carries only a report object, stored through ReportObjectEvent, with no further data.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.ReportObject;

public class ObjectNoticeEvent extends ReportObjectEvent
{
    public ObjectNoticeEvent(ReportObject reportobject)
    {
        super(reportobject);
    }
}
