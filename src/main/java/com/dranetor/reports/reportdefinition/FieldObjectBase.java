/*
 * Shared base of objects that show a field. The type name is whatever the subclass's describe
 * returns, and reset only releases the object. collectFormulas gathers formulas from the general
 * format, the adornment and, where one exists, the layout state.
 */
package com.dranetor.reports.reportdefinition;

import java.util.Iterator;
import java.util.Set;

/**
 * Base of the objects that show the value of a field: FieldObject2 and BlobFieldObject. Each
 * describes itself by the field it shows, and that description is the base of its default name.
 */
public abstract class FieldObjectBase extends ReportObject
{
    FieldObjectBase(FieldObjectSource container)
    {
        super(container);
    }

    /**
     * Names the object by its field, for example the field's name.
     */
    protected abstract String describe();

    protected String getTypeName()
    {
        return this.describe();
    }

    /**
     * Drops the references the object holds so that it can be discarded.
     */
    public void reset()
    {
        this.release();
    }

    /**
     * Adds the formulas of this object's formats that the checker accepts.
     */
    public void collectFormulas(Set formulas, FormulaChecker checker)
    {
        collectFormulas(this.format, formulas, checker);
        collectFormulas(this.adornment, formulas, checker);
        // Only the layout state may be absent; the format and adornment are read without a check.
        if (this.layoutState != null)
        {
            collectFormulas(this.layoutState, formulas, checker);
        }
    }

    private static void collectFormulas(FormatProperties properties, Set formulas, FormulaChecker checker)
    {
        for (Iterator iter = properties.getPropertyNames().iterator(); iter.hasNext(); )
        {
            // Only properties that hold a formula contribute; plain values are skipped.
            Formula2 formula = properties.getFormula((String)iter.next());
            if (formula != null)
            {
                DataField2.collectInto(formula, formulas, checker);
            }
        }
    }
}
