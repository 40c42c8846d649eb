package com.dranetor.reports.common.enums;

/**
 * The effects of a font, as the formatted content model reports them. No caller names a
 * particular effect yet, so none is declared.
 */
public enum c
{
}
