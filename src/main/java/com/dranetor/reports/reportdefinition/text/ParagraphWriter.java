/*
 * Notice carried with a text object's format change, naming which text object must write out its
 * paragraphs again.
 */
package com.dranetor.reports.reportdefinition.text;

import com.dranetor.reports.reportdefinition.TextObject;

/**
 * The notice posted with a format change of a text object: it names the text object whose
 * paragraphs are to be written out again.
 */
public class ParagraphWriter
{
    /**
     * Fixed at construction; the notice always names the same text object.
     */
    private final TextObject textObject;

    public ParagraphWriter(TextObject textObject)
    {
        this.textObject = textObject;
    }

    public TextObject getTextObject()
    {
        return textObject;
    }
}
