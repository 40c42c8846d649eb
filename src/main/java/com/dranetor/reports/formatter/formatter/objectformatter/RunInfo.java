/*
 * Describes one run of a laid-out paragraph line as a text element. TextSections builds these
 * while cutting rows at element boundaries and bidi levels, and it adds a zero-length reference
 * run for each embedded field. Callers read the text and font through the element interface, and
 * the indices and level through the package fields.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.TextElementType;

/**
 * A run of a laid out paragraph: a stretch of one element's text at one bidi embedding level, or
 * a reference to an element that shows no text of its own (an embedded field).
 **/
final class RunInfo implements IFCMTextElement
{
    /**
     * The index of the element within its paragraph.
     **/
    final int elementIndex;

    /**
     * The first character of the run within the element's text.
     **/
    final int start;

    /**
     * The number of characters in the run; a reference built by TextSections has length 0.
     */
    final int length;

    /**
     * The bidi embedding level; odd levels run right to left.
     **/
    final int level;

    /**
     * True for a field reference, which TextSections creates with start, length and level 0 and
     * empty text.
     */
    final boolean isReference;

    private final String text;

    private final IFCMFontInfo font;

    RunInfo(int elementIndex, int start, int length, int level, boolean isReference, String text, IFCMFontInfo font)
    {
        this.elementIndex = elementIndex;
        this.start = start;
        this.length = length;
        this.level = level;
        this.isReference = isReference;
        this.text = text;
        this.font = font;
    }

    public TextElementType getTextElementType()
    {
        // A reference reports the unknown type, so only real text runs report text.
        return isReference ? TextElementType.unknown : TextElementType.text;
    }

    public String getTextRun()
    {
        return text;
    }

    public IFCMFontInfo getFont()
    {
        return font;
    }
}
