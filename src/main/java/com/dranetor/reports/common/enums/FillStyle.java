/*
 * solid is the only constant, so its ordinal is always 0.
 */
package com.dranetor.reports.common.enums;

/**
 * How the inside of a box is filled.
 */
public enum FillStyle
{
    solid
}
