/*
 * Presents a paragraph's text as segments of one bidi level each, choosing at creation between a
 * full bidi analysis and a single span. TextSections creates one per paragraph and cuts per-row
 * sub-runs from it by absolute text positions.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.enums.ReadingOrderType;

import java.text.Bidi;

/**
 * The text of a paragraph, or a part of it, cut into segments of one embedding level each.
 **/
abstract class TextRun
{
    abstract TextRun subRun(int start, int end);

    abstract int getSegmentCount();

    abstract int getSegmentLength(int index);

    abstract int getSegmentLevel(int index);

    /**
     * Text that holds right-to-left characters, or that reads right to left, gets a bidi analysis;
     * other text is one segment at level 0.
     **/
    static TextRun create(String text, ReadingOrderType readingOrder)
    {
        // Any reading order other than left to right takes the bidi path even for text with no
        // right-to-left characters, since the base direction alone can change the levels.
        if (readingOrder != ReadingOrderType.leftToRightOrder
            || Bidi.requiresBidi(text.toCharArray(), 0, text.length()))
        {
            return new BidiLine(text, readingOrder);
        }
        return new TextSpan(text, readingOrder);
    }
}
