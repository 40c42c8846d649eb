/*
 * A constant's code is its ordinal, so trailingCurrencyOutsideNegative is 2; a constant added
 * anywhere but the end would shift the codes.
 */
package com.dranetor.reports.common.enums;

/**
 * Where the currency symbol of a formatted amount goes, relative to the number and its negative
 * sign. The constants stand in the order of their codes, starting at 0.
 */
public enum CurrencyPosition
{
    leadingCurrencyOutsideNegative,
    leadingCurrencyInsideNegative,
    trailingCurrencyOutsideNegative,
    trailingCurrencyInsideNegative
}
