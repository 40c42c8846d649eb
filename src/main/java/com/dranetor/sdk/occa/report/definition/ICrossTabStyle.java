/*
 * Declares read-only access to a cross-tab's two label indents.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The style of a cross-tab; its label indents are in twips.
 */
public interface ICrossTabStyle
{
    int getRowLabelIndentWidth();
    int getColumnLabelIndentHeight();
}
