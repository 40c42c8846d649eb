/*
 * Event about a report object that also carries a formula cache; the object is kept by
 * ReportObjectEvent through super, and the cache is kept here.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.reportdefinition.FormulaCache;
import com.dranetor.reports.reportdefinition.ReportObject;

public class FormulaCacheEvent extends ReportObjectEvent
{
    private FormulaCache m_cache;

    public FormulaCacheEvent(ReportObject reportobject, FormulaCache cache)
    {
        super(reportobject);
        m_cache = cache;
    }

    public FormulaCache getCache()
    {
        return m_cache;
    }
}
