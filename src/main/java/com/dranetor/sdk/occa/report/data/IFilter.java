/*
 * Gives a filter's stored text and a text computed afresh from its parts.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A filter on the records or groups.
 */
public interface IFilter
{
    String getText();
    /** The filter as formula text, computed from its parts. */
    String computeText();
}
