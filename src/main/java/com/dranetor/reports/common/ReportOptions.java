/*
 * Keeps each flag as one bit of a BitSet, indexed by ReportFlag.getValue().
 */
package com.dranetor.reports.common;

import com.dranetor.reports.common.enums.ReportFlag;

import java.util.BitSet;

/**
 * The report-wide option flags of a report document. Every flag starts cleared.
 */
public class ReportOptions
{
    private final BitSet flags = new BitSet();

    public ReportOptions()
    {
    }

    /**
     * A copy with the same flags set.
     */
    public ReportOptions(ReportOptions other)
    {
        // ORing into the new, empty set copies the flags; each object keeps its own BitSet
        // afterwards.
        flags.or(other.flags);
    }

    public void setOption(ReportFlag flag, boolean on)
    {
        flags.set(flag.getValue(), on);
    }
}
