/*
 * Holds a fixed set of property names for number and currency formatting; the class has no state
 * and no behaviour beyond this one constant set.
 */
package com.dranetor.reports.reportdefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The names of the format properties of a number or currency field: currency symbol and its
 * placement, separators and decimals, rounding, negatives and suppression of zero, as
 * SetObjectPropertiesCommand matches them.
 */
public final class NumericFieldProperties
{
    /**
     * The set is wrapped unmodifiable, so callers can test names against it, but any add or remove
     * throws UnsupportedOperationException.
     */
    public static final Set KEYS = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
        "currencySymbolType", "useOneCurrencySymbolPerPage", "currencyPositionType",
        "currencySymbol", "suppressIfZero", "decimalSymbol", "thousandSymbol",
        "useThousandsSeparators", "nDecimalPlaces", "roundingType", "negativeType",
        "useLeadingZero", "useReverseSign", "allowFieldClipping"
    })));

    /**
     * Private, so the class is never instantiated.
     */
    private NumericFieldProperties()
    {
    }
}
