/*
 * Holds the paragraphs of one laid-out text in the order they were added, together with a single
 * rotation fixed at construction that applies to all of them; readers walk them by index.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import java.util.ArrayList;

/**
 * The laid out paragraphs of a text, in order, and the rotation they are drawn at.
 **/
public class ParagraphList
{
    private final ArrayList paragraphs = new ArrayList();

    /**
     * The rotation in degrees: 0, 90 or 270.
     **/
    private final int rotation;

    ParagraphList(int rotation)
    {
        this.rotation = rotation;
    }

    void addParagraph(ParagraphLines paragraph)
    {
        paragraphs.add(paragraph);
    }

    public int getParagraphCount()
    {
        return paragraphs.size();
    }

    public ParagraphLines getParagraph(int i)
    {
        // The cast holds because addParagraph is the only way in; an index outside 0 to
        // getParagraphCount() - 1 throws from the list.
        return (ParagraphLines) paragraphs.get(i);
    }

    public int getRotation()
    {
        return rotation;
    }
}
