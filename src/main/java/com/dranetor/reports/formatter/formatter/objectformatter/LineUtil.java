/*
 * Adapts run data to the TextRun interface. A subclass supplies each run by its limit and level,
 * the segment methods turn the limits into lengths, and subRun hands off to createLine.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import java.util.ArrayList;

/**
 * A text run whose segments are the runs of a bidi analysis, given by their limits.
 **/
abstract class LineUtil extends TextRun
{
    abstract LineUtil createLine(int start, int limit);

    abstract int getRunCount();

    abstract int getRunLimit(int i);

    abstract int getRunLevel(int i);

    TextRun subRun(int start, int end)
    {
        return createLine(start, end);
    }

    int getSegmentCount()
    {
        return getRunCount();
    }

    int getSegmentLength(int index)
    {
        // Limits are running ends: limits 3 and 8 give segments of length 3 and 5.
        return getRunLimit(index) - (index == 0 ? 0 : getRunLimit(index - 1));
    }

    int getSegmentLevel(int index)
    {
        return getRunLevel(index);
    }

    /**
     * Fills positions[v] with the index of the run shown at visual position v: the bidi order when
     * a run is embedded, else the logical order.
     **/
    static void computeRunPositions(ArrayList runs, int[] positions)
    {
        // One run with a non-zero level is enough to reorder the whole line.
        for (int i = 0; i < runs.size(); i++)
        {
            if (((RunInfo) runs.get(i)).level != 0)
            {
                BidiLine.reorderRuns(runs, positions);
                return;
            }
        }
        TextSpan.fillIndices(runs, positions);
    }
}
