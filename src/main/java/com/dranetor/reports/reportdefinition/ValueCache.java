/*
 * Holds a field item, a field and that field's current and last values for later restoration. The
 * order is create, then attach to take the values, then restore to add the field back and reapply
 * them. release drops every reference, after which restore fails its assertion.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.FormulaValue;

/**
 * A field of a report and the values it holds, kept by a command that deletes the field, so that
 * undo can put the field back with its values.
 */
class ValueCache
{
    private FieldItem item;
    private DataField2 field;
    private FormulaValue currentValue;
    private FormulaValue lastValue;

    private ValueCache(FieldItem item)
    {
        this.item = item;
    }

    /**
     * A cache for a field of the document's fields.
     */
    static ValueCache create(ReportDocument document, FieldItem item)
    {
        // The document is only checked for null and is not kept.
        Assertions.check(document != null && item != null);
        return new ValueCache(item);
    }

    /**
     * Keeps the field's current and last value.
     */
    void attach(DataField2 field)
    {
        Assertions.check(field != null);
        this.field = field;
        // The values are taken when attach is called. Changes to the field after that are not
        // recorded.
        this.currentValue = field.getCurrentValue();
        this.lastValue = field.getLastValue();
    }

    /**
     * Puts the field back among the fields, gives it the kept values and tells the fields' owner.
     */
    void restore()
    {
        Assertions.check(field != null);
        // The field is added back before it is evaluated, so the item holds it when the change is
        // announced.
        item.addField(field);
        field.evaluateWith(currentValue, true);
        // This runs after evaluateWith, so whatever evaluateWith does to the last value, the kept
        // value is the one that remains.
        field.setLastValue(lastValue);
        item.notifyFieldChanged(field);
    }

    void release()
    {
        item = null;
        field = null;
        currentValue = null;
        lastValue = null;
    }
}
