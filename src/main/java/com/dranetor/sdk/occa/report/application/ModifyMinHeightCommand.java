/*
 * Adds only the minHeightMode flag to ModifySectionCommand; setBags, make and unmake, which carry
 * the section change itself, are inherited unchanged.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Changes the minimum height of a section of the report, a change of its height that setMinHeightMode marks as the minimum.
 */
class ModifyMinHeightCommand extends ModifySectionCommand
{
    /** Whether the height set is the section's minimum height. */
    boolean minHeightMode = false;

    void setMinHeightMode(boolean minHeightMode)
    {
        this.minHeightMode = minHeightMode;
    }
}
