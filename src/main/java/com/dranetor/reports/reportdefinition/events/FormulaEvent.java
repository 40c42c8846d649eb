/*
 * Final-field event describing a formula field together with a text-type string, a syntax and an
 * event type from FormulaInfo. All four are set in the constructor and exposed through getters,
 * two of which have names that differ from their fields.
 */
package com.dranetor.reports.reportdefinition.events;

import com.dranetor.reports.common.ReportEvent;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.reportdefinition.FormulaField;

public class FormulaEvent extends ReportEvent
{
    private final FormulaField m_field;
    private final String m_textType;
    private final FormulaInfo.Syntax m_syntax;
    private final FormulaInfo.EventType m_eventType;

    public FormulaEvent(FormulaField formulafield, String textType, FormulaInfo.Syntax syntax, FormulaInfo.EventType eventType)
    {
        m_field = formulafield;
        m_textType = textType;
        m_syntax = syntax;
        m_eventType = eventType;
    }

    public FormulaField getField()
    {
        return m_field;
    }

    /**
     * Returns the textType string given to the constructor.
     */
    public String getText()
    {
        return m_textType;
    }

    public FormulaInfo.Syntax getSyntax()
    {
        return m_syntax;
    }

    /**
     * Returns the FormulaInfo event type, not the syntax.
     */
    public FormulaInfo.EventType getInfo()
    {
        return m_eventType;
    }
}
