/*
 * Keeps a text object's paragraphs in order and maps positions that run across the whole text onto
 * single paragraphs. findCharPosition and deleteText walk the paragraphs and add up each one's
 * getCharCount. The line feeds that getText puts between paragraphs take no position. write and
 * read pass the paragraphs to Paragraph's binary form, after a short count.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The paragraphs of a text object, in order. Character positions run through the paragraphs one
 * after the other (see Paragraph): a position at the boundary of two paragraphs belongs to the end
 * of the earlier one.
 */
public class ParagraphList
{
    private final List paragraphs = new ArrayList();

    public ParagraphList()
    {
    }

    public int getCount()
    {
        return paragraphs.size();
    }

    public Paragraph getParagraph(int index)
    {
        return (Paragraph) paragraphs.get(index);
    }

    void addParagraph(Paragraph paragraph)
    {
        // Appended as given; nothing is merged with the paragraph before it.
        paragraphs.add(paragraph);
    }

    void insertParagraph(int index, Paragraph paragraph)
    {
        paragraphs.add(index, paragraph);
    }

    public boolean hasEmbeddedFields()
    {
        for (int i = 0; i < paragraphs.size(); i++)
        {
            if (getParagraph(i).hasEmbeddedFields())
                return true;
        }
        return false;
    }

    /**
     * The text of all paragraphs, separated by line feeds.
     */
    public String getText()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < paragraphs.size(); i++)
        {
            if (i > 0)
                text.append('\n');
            // After the first paragraph, string offsets run one ahead of character positions for
            // each line feed before them, because the line feeds are not positions.
            text.append(getParagraph(i).getText());
        }
        return text.toString();
    }

    /**
     * Where an element lies in the list, or null when no paragraph holds it (matched by identity).
     */
    public ElementPosition findElementPosition(FormattedReportObject element)
    {
        for (int i = 0; i < paragraphs.size(); i++)
        {
            // Element matches use identity, through Paragraph.indexOfElement.
            int index = getParagraph(i).indexOfElement(element);
            if (index >= 0)
                return new ElementPosition(i, index);
        }
        return null;
    }

    /**
     * The paragraph that holds the position and the position within it. A position past the end
     * belongs to the end of the last paragraph; a negative one to the start of the first. Returns
     * null for an empty list.
     */
    ElementPosition findCharPosition(int position)
    {
        int start = 0;
        int count = paragraphs.size();
        for (int i = 0; i < count; i++)
        {
            int length = getParagraph(i).getCharCount();
            // Example: with paragraphs of 3 and 4 positions, position 3 gives (0, 3), 4 gives (1,
            // 1), 10 gives (1, 4) and -2 gives (0, 0). The last-paragraph test takes any remaining
            // position, and the clamp keeps the offset between 0 and the paragraph length.
            if (position <= start + length || i == count - 1)
                return new ElementPosition(i, Math.max(0, Math.min(position - start, length)));
            start += length;
        }
        return null;
    }

    /**
     * Removes the positions from start up to, not including, end, in every paragraph they cross.
     * The paragraphs themselves stay.
     */
    void deleteText(int start, int end)
    {
        int paragraphStart = 0;
        // The loop stops at the first paragraph that starts at or after end; paragraphs wholly
        // before start get a range that clamps to nothing.
        for (int i = 0; i < paragraphs.size() && paragraphStart < end; i++)
        {
            Paragraph paragraph = getParagraph(i);
            // The length is taken before deleting, so later paragraphs are placed by the positions
            // as they stood before this call. Example: for lengths 3 and 4, deleteText(2, 5)
            // removes position 2 from the first paragraph and 0 to 2 from the second.
            int length = paragraph.getCharCount();
            // Offsets can fall outside the paragraph here, since deleteRange clamps them to it.
            paragraph.deleteRange(start - paragraphStart, end - paragraphStart);
            paragraphStart += length;
        }
    }

    /**
     * Writes the paragraph count and each paragraph; read takes them back in the same order.
     */
    public void write(ArchiveWriter out) throws IOException, SaveLoadException
    {
        // The count is written as a short, matching readShort in read.
        out.writeShort(paragraphs.size());
        for (int i = 0; i < paragraphs.size(); i++)
            getParagraph(i).write(out);
    }

    /**
     * Replaces the paragraphs with those read. The section gives embedded fields their report
     * context.
     */
    public void read(ArchiveReader in, ReportSection section) throws SaveLoadException, ArchiveException
    {
        // The old paragraphs are dropped before reading, so the list holds only what the stream
        // held.
        paragraphs.clear();
        int count = in.readShort();
        for (int i = 0; i < count; i++)
        {
            Paragraph paragraph = new Paragraph();
            paragraph.read(in, section);
            paragraphs.add(paragraph);
        }
    }

    /**
     * A paragraph index together with an index inside that paragraph (an element index from
     * findElementPosition, a character position from findCharPosition).
     */
    public static class ElementPosition
    {
        private final int paragraphIndex;
        /**
         * Holds an element index or a character offset, depending on which finder built the
         * position.
         */
        private final int elementIndex;

        ElementPosition(int paragraphIndex, int elementIndex)
        {
            this.paragraphIndex = paragraphIndex;
            this.elementIndex = elementIndex;
        }

        public int getParagraphIndex()
        {
            return paragraphIndex;
        }

        public int getElementIndex()
        {
            return elementIndex;
        }
    }
}
