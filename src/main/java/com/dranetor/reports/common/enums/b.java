/*
 * Lists the two orientations a printed page can take.
 */
package com.dranetor.reports.common.enums;

/**
 * The orientation of a printed page.
 */
public enum b
{
    portrait,
    landscape
}
