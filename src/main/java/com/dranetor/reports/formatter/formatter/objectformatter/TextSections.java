/*
 * Breaks each paragraph's text into lines with the AWT line-break measurer and records the rows,
 * runs and field references that later drawing and writing read. The constructor lays out all
 * paragraphs at once and stacks them top to bottom. layoutParagraph joins the text elements into
 * one string with a table of element starts, and layoutLine fills one line row by row at tabs.
 * addRuns and addReferences append to a run list shared by all lines of the paragraph, each line
 * and row keeping an index range into it. placeAt later gives every line a page origin.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.enums.ReadingOrderType;
import com.dranetor.reports.formattedcontentmodel.FormattedFont;
import com.dranetor.reports.reportdefinition.CrossTabTextCommand;
import com.dranetor.reports.reportdefinition.FormattedReportObject;
import com.dranetor.reports.reportdefinition.ObjectLayoutState;
import com.dranetor.reports.reportdefinition.Paragraph;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayList;

/**
 * The paragraphs of a text laid out into lines within a width: each line is cut into rows at its
 * tabs, each row into runs of one element and one bidi level. Lengths on the lines (ascent,
 * spacing, offsets) are in twips; the positions and widths of the rows are in points.
 **/
public class TextSections extends ParagraphList
{
    /**
     * Tab stops fall every half inch past the paragraph's own stops.
     **/
    private static final int DEFAULT_TAB_TWIPS = 720;

    /**
     * One context with an identity transform, antialiasing and fractional metrics is shared by
     * every layout, so all rows and the space rows of empty lines are measured with the same
     * metrics.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    /**
     * Supplies the font for elements that have no font of their own.
     */
    private final ObjectLayoutState defaultLayout;

    /**
     * Lays out the paragraphs within the width in twips; an element without a font of its own
     * takes the default layout's font, or the plain 10 point dialog font.
     **/
    public TextSections(com.dranetor.reports.reportdefinition.ParagraphList paragraphs, int widthTwips, int rotation,
                 ObjectLayoutState defaultLayout)
    {
        super(rotation);
        this.defaultLayout = defaultLayout;
        // TextLayout measures in points, so the width is converted once here; indents and tab
        // positions are converted the same way below.
        float width = (float) Twip.TwipsToPoints(widthTwips);
        int y = 0;
        for (int i = 0; i < paragraphs.getCount(); i++)
        {
            ParagraphLines lines = layoutParagraph(paragraphs.getParagraph(i), width);
            // Each paragraph gets the running sum of the earlier heights as its offset: heights of
            // 300 and 450 give offsets 0, 300 and 750.
            lines.cacheOffsetAndHeight(y);
            y += lines.getHeight();
            addParagraph(lines);
        }
    }

    /**
     * Places the text with its top left corner at the point of the page, in twips: the lines'
     * baselines follow.
     **/
    public void placeAt(TwipPoint origin)
    {
        for (int p = 0; p < getParagraphCount(); p++)
        {
            for (int l = 0; l < getParagraph(p).getLineCount(); l++)
                getParagraph(p).getLine(l).setOrigin(origin);
        }
    }

    /**
     * The number of lines of all the paragraphs.
     **/
    public int getSectionCount()
    {
        // Here a line counts as a section, so the count spans the lines of all paragraphs.
        int count = 0;
        for (int i = 0; i < getParagraphCount(); i++)
            count += getParagraph(i).getLineCount();
        return count;
    }

    /**
     * The alignment code of the paragraph that holds the last of the first lineCount lines; seen
     * visually, a right-to-left paragraph swaps left and right.
     **/
    public int alignmentOf(int lineCount, boolean visual)
    {
        // The loop stops at the paragraph where the remaining count reaches zero or below. With
        // paragraphs of 2 and 3 lines, a count of 3 leaves 1 after the first paragraph and ends at
        // the second. A count past the total ends at the last paragraph.
        int remaining = lineCount;
        ParagraphLines paragraph = null;
        for (int i = 0; i < getParagraphCount() && remaining > 0; i++)
        {
            paragraph = getParagraph(i);
            remaining -= paragraph.getLineCount();
        }
        // A count of 0, or no paragraphs, leaves no paragraph, so the default alignment is
        // returned.
        if (paragraph == null)
            return Alignment.DEFAULT.intValue();
        Alignment alignment = paragraph.getParagraphDef().getAlignment();
        // Only the visual view of a right-to-left paragraph swaps sides; centred, justified and
        // other alignments pass through unchanged.
        if (visual && paragraph.getReadingOrder() == ReadingOrderType.rightToLeftOrder)
        {
            if (alignment == Alignment.LEFT || alignment == Alignment.DEFAULT)
                return Alignment.RIGHT.intValue();
            if (alignment == Alignment.RIGHT)
                return Alignment.LEFT.intValue();
        }
        return alignment.intValue();
    }

    private ParagraphLines layoutParagraph(Paragraph paragraph, float width)
    {
        ParagraphLines result = new ParagraphLines(paragraph);
        int count = paragraph.getElementCount();
        // Element e owns text [elementStart[e], elementStart[e + 1]). Elements that are not text
        // commands add nothing, so they share the start of the next element. For elements "ab", a
        // field and "cd" the table is 0, 2, 2, 4.
        int[] elementStart = new int[count + 1];
        StringBuffer text = new StringBuffer();
        for (int e = 0; e < count; e++)
        {
            elementStart[e] = text.length();
            FormattedReportObject element = paragraph.getElement(e);
            if (element instanceof CrossTabTextCommand)
                text.append(((CrossTabTextCommand) element).getText());
        }
        elementStart[count] = text.length();
        String string = text.toString();
        // Fonts are resolved once per element, so every run and reference of the element carries
        // the same font.
        FormattedFont[] fonts = new FormattedFont[count];
        for (int e = 0; e < count; e++)
            fonts[e] = fontOf(paragraph.getElement(e).getLayoutState());

        float left = (float) Twip.TwipsToPoints(paragraph.getLeftIndent());
        float right = width - (float) Twip.TwipsToPoints(paragraph.getRightIndent());
        // The first line starts at the left indent plus the first-line indent, and later lines at
        // the left indent. All lines end at the width less the right indent.
        float firstLeft = left + (float) Twip.TwipsToPoints(paragraph.getFirstLineIndent());
        ArrayList runs = new ArrayList();

        // A paragraph without text still takes one line, measured on a single space so the line
        // has a height.
        if (string.length() == 0)
        {
            LineBuilder line = new LineBuilder();
            // With no elements there is no layout state to pass, so fontOf is given null.
            Font font = fontOf(count > 0 ? paragraph.getElement(0).getLayoutState() : null).getFont();
            line.addRow(new TextLineLayout(new TextLayout(" ", font, FRC), firstLeft, 0, 0, paragraph.getAlignment()));
            // With empty text every element starts at 0, so the range [0, 1) takes a reference for
            // every field of the paragraph.
            int references = addReferences(paragraph, elementStart, 0, 1, runs, fonts);
            finishLine(paragraph, line, runs, 0, references, -1f);
            result.addLine(line);
        }
        else
        {
            AttributedString attributed = new AttributedString(string);
            for (int e = 0; e < count; e++)
            {
                // AttributedString rejects an empty range, so elements without text add no
                // attributes.
                if (elementStart[e] < elementStart[e + 1])
                    addAttributes(attributed, paragraph.getElement(e).getLayoutState(), elementStart[e], elementStart[e + 1]);
            }
            // Right-to-left paragraphs set the run direction, so TextLayout orders each line with
            // a right-to-left base.
            if (paragraph.getReadingOrder() == ReadingOrderType.rightToLeftOrder)
                attributed.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
            // The bidi analysis is made once on the whole paragraph, so the rows cut from it keep
            // levels that depend on text on other lines.
            TextRun textRun = TextRun.create(string, paragraph.getReadingOrder());
            LineBreakMeasurer measurer = new LineBreakMeasurer(attributed.getIterator(), FRC);
            boolean first = true;
            while (measurer.getPosition() < string.length())
            {
                int lineStart = measurer.getPosition();
                // This line's runs begin here in the shared list; finishLine gets this start and
                // the number added for the line.
                int firstRun = runs.size();
                LineBuilder line = layoutLine(paragraph, measurer, string, first ? firstLeft : left, right,
                                              textRun, elementStart, runs, fonts);
                int lineEnd = measurer.getPosition();
                boolean last = lineEnd >= string.length();
                // embedded fields show no text; each is referred to by the line that holds it
                addReferences(paragraph, elementStart, lineStart, last ? string.length() + 1 : lineEnd, runs, fonts);
                // The last line of a justified paragraph keeps its natural width.
                boolean justify = !last && paragraph.getAlignment() == Alignment.JUSTIFIED;
                finishLine(paragraph, line, runs, firstRun, runs.size() - firstRun, justify ? right : -1f);
                result.addLine(line);
                first = false;
            }
        }
        result.setRuns(runs);
        result.setLineRange(0, result.getLineCount() - 1);
        return result;
    }

    /**
     * Lays out one line from the measurer's position: a row for each stretch between tabs, as far
     * as it fits before the right edge.
     **/
    private LineBuilder layoutLine(Paragraph paragraph, LineBreakMeasurer measurer, String text, float left,
                                   float right, TextRun textRun, int[] elementStart, ArrayList runs,
                                   FormattedFont[] fonts)
    {
        LineBuilder line = new LineBuilder();
        int lineStart = measurer.getPosition();
        float x = left;
        Alignment alignment = paragraph.getAlignment();
        while (true)
        {
            int position = measurer.getPosition();
            // A row runs from the measurer's position to the next tab or the end of the text.
            int limit = text.indexOf('\t', position);
            if (limit < 0)
                limit = text.length();
            // A tab right at the position, as with two tabs in a row or a line that starts at a
            // tab, makes no row.
            if (limit > position)
            {
                // The wrapping width is kept at 1 point or more, even past the right edge. Once
                // the line has a row, requireNextWord makes the measurer return null rather than
                // split a word that does not fit; that ends the line and leaves the word for the
                // next one.
                TextLayout layout = measurer.nextLayout(Math.max(right - x, 1f), limit, line.getRowCount() > 0);
                if (layout == null)
                    break;
                int length = measurer.getPosition() - position;
                TextLineLayout row = new TextLineLayout(layout, alignedStart(x, layout, alignment), position, length, alignment);
                // Arguments are evaluated left to right, so runs.size() is read before addRuns
                // appends the row's runs. The row therefore gets the index of its first run and
                // the count added.
                row.setRunRange(runs.size(), addRuns(text, textRun.subRun(position, position + length), position,
                                                     elementStart, runs, fonts));
                line.addRow(row);
                x = row.getWidth() + layout.getAdvance();
                // Stopping before the tab means the text wrapped, so the line ends here.
                if (measurer.getPosition() < limit)
                    break;
            }
            if (limit >= text.length())
                break;
            // step over the tab to the next stop
            measurer.setPosition(limit + 1);
            int stop = nextTabStop(paragraph, Twip.PointsToTwips(x));
            alignment = stop < 0 ? Alignment.LEFT : paragraph.getTabStop(stop).getAlignment();
            // Past the paragraph's own stops, x moves to the next multiple of 720 twips strictly
            // greater than it: 1000 twips goes to 1440, and 1440 goes to 2160. Text after such a
            // tab is left aligned.
            x = (float) Twip.TwipsToPoints(stop < 0 ? (Twip.PointsToTwips(x) / DEFAULT_TAB_TWIPS + 1) * DEFAULT_TAB_TWIPS
                                                     : paragraph.getTabStop(stop).getPosition());
            // A stop at or beyond the right edge ends the line with the measurer already past the
            // tab, so the next line starts after it.
            if (x >= right)
                break;
        }
        if (line.getRowCount() == 0)
        {
            // only tabs: the line keeps the metrics of the text's first element
            line.addRow(new TextLineLayout(new TextLayout(" ", fontOf(paragraph.getElement(0).getLayoutState()).getFont(), FRC),
                                           left, lineStart, 0, alignment));
        }
        // The line records the character range it consumed, from its start to the measurer's new
        // position, tabs included.
        line.setTopBottom(lineStart, measurer.getPosition());
        return line;
    }

    /**
     * The start of a row at a tab stop: right and centred stops end or centre the row at the stop.
     **/
    private static float alignedStart(float x, TextLayout layout, Alignment alignment)
    {
        // A right stop at 200 points with a 50 point row starts the row at 150, and a centred stop
        // at 175; either start is clamped at 0.
        if (alignment == Alignment.RIGHT)
            return Math.max(0f, x - layout.getAdvance());
        if (alignment == Alignment.CENTER)
            return Math.max(0f, x - layout.getAdvance() / 2);
        return x;
    }

    /**
     * The index of the paragraph's first tab stop past the position in twips, or -1.
     **/
    private static int nextTabStop(Paragraph paragraph, int position)
    {
        for (int i = 0; i < paragraph.getTabCount(); i++)
        {
            // Stops are searched in list order and the first one strictly beyond the position
            // wins, so a row ending exactly at a stop goes to the following one.
            if (paragraph.getTabStop(i).getPosition() > position)
                return i;
        }
        return -1;
    }

    /**
     * Cuts the row's segments at the element boundaries into runs; returns the number added.
     **/
    private static int addRuns(String text, TextRun row, int position, int[] elementStart, ArrayList runs,
                               FormattedFont[] fonts)
    {
        int added = 0;
        // The code treats the segments as consecutive stretches of text from position onward, so
        // the element scan starts at 0 and only moves forward.
        int element = 0;
        for (int s = 0; s < row.getSegmentCount(); s++)
        {
            int end = position + row.getSegmentLength(s);
            while (position < end)
            {
                // This skips elements whose text ends at or before the position, including
                // elements without text. With starts 0, 2, 2, 4 and position 2, it passes element
                // 0 and the field and lands on element 2.
                while (elementStart[element + 1] <= position)
                    element++;
                // A run ends at the segment end or the element end, whichever comes first, and its
                // start is made relative to the element. For the row "abcd" above, this gives
                // element 0 from 0 for 2 characters and element 2 from 0 for 2.
                int limit = Math.min(end, elementStart[element + 1]);
                runs.add(new RunInfo(element, position - elementStart[element], limit - position, row.getSegmentLevel(s),
                                     false, text.substring(position, limit), fonts[element]));
                added++;
                position = limit;
            }
        }
        return added;
    }

    /**
     * Adds a reference for each element without text that starts in [start, end); returns the
     * number added.
     **/
    private static int addReferences(Paragraph paragraph, int[] elementStart, int start, int end, ArrayList runs,
                                     FormattedFont[] fonts)
    {
        int added = 0;
        for (int e = 0; e < paragraph.getElementCount(); e++)
        {
            // Only the element's type decides here, so a text command with empty text gets no
            // reference; the start must lie in the half-open range.
            if (!(paragraph.getElement(e) instanceof CrossTabTextCommand)
                && elementStart[e] >= start && elementStart[e] < end)
            {
                runs.add(new RunInfo(e, 0, 0, 0, true, "", fonts[e]));
                added++;
            }
        }
        return added;
    }

    /**
     * Stretches a line of one row to the right edge when one is given (a justified line other
     * than the last), then takes the line's spacing, its text width and its runs.
     **/
    private static void finishLine(Paragraph paragraph, LineBuilder line, ArrayList runs, int firstRun, int runCount,
                                   float justifyTo)
    {
        // The line and its rows hold the whole shared list, and the range set last picks out this
        // line's runs.
        line.setRuns(runs);
        for (int i = 0; i < line.getRowCount(); i++)
            line.getRow(i).setRuns(runs);
        // Only a line of a single row is stretched; a line cut at tabs keeps its row positions.
        if (justifyTo >= 0f && line.getRowCount() == 1)
            line.getRow(0).justify(justifyTo);
        line.setLineSpacing(paragraph.getLineSpacingType(), paragraph.getLineSpacing());
        line.setScale(line.getTextHeight());
        // The range is a start and a count, not an end.
        line.setRunRange(firstRun, runCount);
    }

    private void addAttributes(AttributedString text, ObjectLayoutState layout, int start, int end)
    {
        FormattedFont font = fontOf(layout);
        // The font always applies; underline, strike-through and colour apply only when the
        // element's font sets them.
        text.addAttribute(TextAttribute.FONT, font.getFont(), start, end);
        if (font.isUnderlined())
            text.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, start, end);
        if (font.isStruckOut())
            text.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, start, end);
        if (font.getFontColour() != null)
            text.addAttribute(TextAttribute.FOREGROUND, font.getFontColour(), start, end);
    }

    private FormattedFont fontOf(ObjectLayoutState layout)
    {
        // Every font lookup, whether for attributes, runs or the space of an empty line, goes
        // through here, so all of them share the same fallback.
        return FormattedFont.of(layout, defaultLayout);
    }
}
