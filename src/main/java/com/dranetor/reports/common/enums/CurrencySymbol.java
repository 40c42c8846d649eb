/*
 * A constant's code is its ordinal, from 0 for noCurrencySymbol to 2 for floatingCurrencySymbol.
 */
package com.dranetor.reports.common.enums;

/**
 * Whether a formatted amount shows a currency symbol, and whether the symbol is fixed at the edge
 * or floats next to the number. The constants stand in the order of their codes, starting at 0.
 */
public enum CurrencySymbol
{
    noCurrencySymbol,
    fixedCurrencySymbol,
    floatingCurrencySymbol
}
