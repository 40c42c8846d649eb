/*
 * value returns the ordinal, so the declaration order fixes the codes.
 */
package com.dranetor.reports.common.enums;

/**
 * How the line spacing of a paragraph is given: as a multiple of the font's line height (code 0)
 * or as an exact height (code 1).
 */
public enum LineSpacingType
{
    multiple,
    exact;

    public int value()
    {
        return ordinal();
    }
}
