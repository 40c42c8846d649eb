/*
 * Event reporting that a group was added or removed; the group and the added flag are set once in
 * the constructor.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.GroupArea;

public class GroupChangeEvent extends ReportEventBase
{
    private GroupArea.Group m_group;
    private boolean m_fAdded;

    public GroupChangeEvent(GroupArea.Group group, boolean fAdded)
    {
        m_group = group;
        m_fAdded = fAdded;
    }

    public GroupArea.Group getGroup() {return m_group;}
    /**
     * True when the event was built with fAdded set, that is, the group was added.
     */
    public boolean isFlag() {return m_fAdded;}
}
