/*
 * Holds the primary and secondary format states of a chart's axes. Its only constructor copies
 * from another ChartAxes, and package-private getters and setters read or replace each state by
 * reference.
 */
package com.dranetor.reports.reportdefinition;

public class ChartAxes
{
    private ObjectFormatState m_primary = null;// the primary axes formats

    private ObjectFormatState m_secondary = null;// the secondary axes formats

    /**
     * Wraps each state of the given axes in a new ObjectFormatState, so the new ChartAxes never
     * holds the same state objects as its source; a null argument throws NullPointerException.
     */
    ChartAxes(ChartAxes chartaxes)
    {
        m_primary = new ObjectFormatState(chartaxes.m_primary);
        m_secondary = new ObjectFormatState(chartaxes.m_secondary);
    }

    ObjectFormatState getPrimary()
    {
        return m_primary;
    }

    void setPrimary(ObjectFormatState objectformatstate)
    {
        m_primary = objectformatstate;
    }

    ObjectFormatState getSecondary()
    {
        return m_secondary;
    }

    void setSecondary(ObjectFormatState objectformatstate)
    {
        m_secondary = objectformatstate;
    }
}
