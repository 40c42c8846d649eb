/*
 * Gives the record tags of laid out text as nine consecutive numbers counted up from one first
 * tag. TEXT is the only instance, and its first tag is 70, so its tags run from 70 for paragraph
 * to 78 for textLayout.
 */
package com.dranetor.reports.formatter.formatter.encapsulation;

/**
 * The record tags a laid out text is written with: a record for each paragraph, its tab stops and
 * its end, for each line and its end, for each row (text layout) of a line, and for each run of a
 * row, or a reference to the attributes of an element that shows no text.
 */
public class RecordTags
{
    /**
     * The tags of a text in the record stream of a page.
     */
    public static final RecordTags TEXT = new RecordTags(70);

    public final int paragraph;
    public final int paragraphTab;
    public final int paragraphEnd;
    public final int line;
    public final int lineEnd;
    public final int simpleLineText;
    public final int subLine;
    public final int textDataRef;
    public final int textLayout;

    /**
     * The tags run on from the first one.
     */
    private RecordTags(int first)
    {
        // Each tag is its offset from first, so moving one of these lines changes the numbers that
        // are written.
        paragraph = first;
        paragraphTab = first + 1;
        paragraphEnd = first + 2;
        line = first + 3;
        lineEnd = first + 4;
        simpleLineText = first + 5;
        subLine = first + 6;
        textDataRef = first + 7;
        textLayout = first + 8;
    }
}
