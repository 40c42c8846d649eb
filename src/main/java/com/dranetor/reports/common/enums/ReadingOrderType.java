/*
 * A constant's code is its ordinal: 0 for left to right, 1 for right to left.
 */
package com.dranetor.reports.common.enums;

/**
 * The reading order of a paragraph of text. The constants stand in the order of their codes,
 * starting at 0.
 */
public enum ReadingOrderType
{
    leftToRightOrder,
    rightToLeftOrder
}
