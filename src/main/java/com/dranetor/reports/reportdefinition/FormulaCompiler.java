/*
 * Fills in the locale-dependent parts of a field format for a value type and returns the same
 * format object it was given.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.enums.ReadingOrderType;
import com.dranetor.reports.common.value.ValueType;

import java.awt.ComponentOrientation;
import java.util.Locale;

/**
 * Prepares the field formats that fields of a value type are shown with.
 */
final class FormulaCompiler
{
    private FormulaCompiler()
    {
    }

    /**
     * The field format for values of the type shown in the locale: text is read right to left in
     * the locales written that way.
     */
    static FormulaCache compile(Locale locale, ValueType type, FormulaCache cache)
    {
        // Only string types are changed; for other types the cache comes back untouched. The
        // reading order is stored as the enum's ordinal, so reordering ReadingOrderType would
        // change the stored values.
        if (type.isStringType())
        {
            ReadingOrderType order = ComponentOrientation.getOrientation(locale).isLeftToRight()
                ? ReadingOrderType.leftToRightOrder : ReadingOrderType.rightToLeftOrder;
            cache.getStringProperties().setIntValue(StringFieldProperties.READING_ORDER_KEY, order.ordinal());
        }
        return cache;
    }
}
