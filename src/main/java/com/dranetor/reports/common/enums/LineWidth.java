package com.dranetor.reports.common.enums;

/**
 * The width of a new line or box border; defaultWidth is the standard width.
 */
public enum LineWidth
{
    defaultWidth
}
