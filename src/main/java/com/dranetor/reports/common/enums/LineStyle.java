/*
 * value returns the ordinal, so dashedLine is 3, for example; reordering the constants changes
 * stored codes.
 */
package com.dranetor.reports.common.enums;

/**
 * The style of a line or border, with codes 0 (no line) to 4 (dotted).
 */
public enum LineStyle
{
    noLine,
    singleLine,
    doubleLine,
    dashedLine,
    dottedLine;

    public int value()
    {
        return ordinal();
    }
}
