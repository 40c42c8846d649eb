package com.dranetor.reports.formatter.formatter.objectformatter;

/**
 * A run of a laid out paragraph: a stretch of one element's text at one bidi embedding level, or
 * a reference to an element that shows no text of its own (an embedded field).
 **/
final class RunInfo
{
    /**
     * The index of the element within its paragraph.
     **/
    final int elementIndex;

    /**
     * The first character of the run within the element's text.
     **/
    final int start;

    final int length;

    /**
     * The bidi embedding level; odd levels run right to left.
     **/
    final int level;

    final boolean isReference;

    RunInfo(int elementIndex, int start, int length, int level, boolean isReference)
    {
        this.elementIndex = elementIndex;
        this.start = start;
        this.length = length;
        this.level = level;
        this.isReference = isReference;
    }
}
