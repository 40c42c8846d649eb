/*
 * Represents a run of text only by its length, as a single segment at level 0; sub-runs keep just
 * the length of the requested range.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.ReadingOrderType;

import java.util.ArrayList;

class TextSpan extends TextRun
{
    int length;

    public TextSpan (final String s, final ReadingOrderType readingOrderType)
    {
        this.length = s.length();
    }

    private TextSpan (final int length)
    {
        this.length = length;
    }

    @Override
    TextRun subRun (final int start, final int end)
    {
        return new TextSpan(end - start);
    }

    @Override
    int getSegmentCount ()
    {
        return 1;
    }

    @Override
    int getSegmentLength (final int index)
    {
        Assertions.check(index == 0);
        return this.length;
    }

    @Override
    int getSegmentLevel (final int index)
    {
        return 0;
    }

    /**
     * Writes the identity order 0 to size-1 into the array, which must hold at least as many
     * entries as the list.
     */
    static void fillIndices (final ArrayList list, final int[] array)
    {
        for (int size = list.size(), i = 0; i < size; ++i)
        {
            array[i] = i;
        }
    }
}
