/*
 * STANDARD is the only constant, with ordinal 0.
 */
package com.dranetor.reports.common.enums;

/**
 * The style in which a value is turned into text; STANDARD is the plain form that does not depend
 * on the field format.
 */
public enum FormatStyle
{
    STANDARD
}
