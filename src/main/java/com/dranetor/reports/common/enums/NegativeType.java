/*
 * A constant's code is its ordinal, so noNegativeSign is 0 and bracketedNegatives is 3.
 */
package com.dranetor.reports.common.enums;

/**
 * How a formatted negative number is marked. The constants stand in the order of their codes,
 * starting at 0.
 */
public enum NegativeType
{
    noNegativeSign,
    leadingMinus,
    trailingMinus,
    bracketedNegatives
}
