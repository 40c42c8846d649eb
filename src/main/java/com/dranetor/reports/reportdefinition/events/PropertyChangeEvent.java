/*
 * Event recording a change to a FormatProperties holder: the holder, a ChangeType identifying the
 * change, and the new value. All are stored in the constructor.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.ReportEvent;
import com.dranetor.reports.reportdefinition.FormatProperties;

public class PropertyChangeEvent extends ReportEvent
{
 	private FormatProperties m_holder;
	private ChangeType m_identifier;
	private Object m_newValue;

    public PropertyChangeEvent(FormatProperties holder, ChangeType id, Object newValue)
    {
	 		 m_holder = holder;
         m_identifier = id;
         m_newValue = newValue;
    }

    /**
     * Returns the holder whose property changed.
     */
    public FormatProperties getTarget(){ return m_holder; }

    /**
     * Returns the ChangeType id passed to the constructor.
     */
    public ChangeType getProperty() {return m_identifier; }
}
