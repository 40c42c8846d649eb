/*
 * Base event whose constructor sets the inherited includeHint field to true for every subclass
 * instance.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.common.ReportEvent;

public class ReportEventBase extends ReportEvent
{
    public ReportEventBase()
    {
        includeHint = true;
    }
}
