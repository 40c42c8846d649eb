/*
 * Event pairing a data field with a name, both fixed at construction; it extends ReportEvent
 * directly, so it does not get the includeHint setting that ReportEventBase applies.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.common.ReportEvent;
import com.dranetor.reports.reportdefinition.DataField2;

public class DataFieldEvent extends ReportEvent
{
    private DataField2 m_dataField;
	
    private String m_name;

    public DataFieldEvent(DataField2 datafield, String name)
    {
        m_dataField = datafield;
        m_name = name;
    }

    public DataField2 getField()
    {
        return m_dataField;
    }

    public String getName()
    {
        return m_name;
    }
}
