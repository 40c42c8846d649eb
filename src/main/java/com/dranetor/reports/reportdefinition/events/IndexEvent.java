/*
 * Event carrying a single int index, fixed at construction and read through getIndex.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.common.ReportEvent;

public class IndexEvent extends ReportEvent
{
	 private int m_index;

    public IndexEvent(int index)
    {
        m_index = index;
    }

    public int getIndex()	{return m_index; }
}
