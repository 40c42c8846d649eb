/*
 * Resolves the text once, in the constructor, and keeps it for both drawing and archiving.
 * Construction reads the field value for field objects and builds the paragraph layout for text
 * objects, all before the size is set. render and encapsulateContent then branch the same way:
 * they use the paragraph layout when there is one, and the plain string otherwise. render sets
 * font, paint and clip from the object's layout state and restores all three in a finally block.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.drawing.LineRenderer;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.formatter.formatter.encapsulation.RecordTags;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ObjectLayoutState;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.TextObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A report object shown as text, laid out at the object's size: a text object shows its
 * paragraphs, a field object the value of its field (read through the field values given), any
 * other object (a subreport link) its display text. A text object's paragraphs are laid out into
 * lines within its width (TextSections) and drawn line by line; any other text is drawn a line
 * for each line feed, in the object's font. Text is drawn in the object's colour, clipped to the
 * object.
 */
public class FormattedTextObject extends FormatBase
{
    protected final ReportObject reportObjectDef;
    private final String text;

    /** the value a field object shows, else null */
    private Value value;

    /** the laid out paragraphs of a text object, else null */
    private final TextSections sections;

    public FormattedTextObject(ChildFormat containerFormat, ChildFormat parentFormat,
                               ReportObject reportObject, FieldValueAccessor fieldValues)
        throws FormatterException
    {
        super(containerFormat, parentFormat);
        this.reportObjectDef = reportObject;
        // textOf runs before sections is built and also stores the field value in value, which is
        // why value is not final; it is set only during construction.
        this.text = textOf(reportObject, fieldValues);
        // Paragraphs are laid out against the object's own width, starting at 0, with the object's
        // layout state passed along.
        this.sections = reportObject instanceof TextObject
            ? new TextSections(((TextObject) reportObject).getParagraphs(), reportObject.getWidth(), 0,
                               reportObject.getLayoutState())
            : null;
        setSize(reportObject.getSize());
    }

    private String textOf(ReportObject reportObject, FieldValueAccessor fieldValues)
        throws FormatterException
    {
        if (reportObject instanceof TextObject)
        {
            return ((TextObject) reportObject).getText();
        }
        if (reportObject instanceof FieldObject2)
        {
            FieldObject2 field = (FieldObject2) reportObject;
            try
            {
                value = fieldValues.getFieldValue(field.getDataField());
                // Uses the field's own format and the report's locale. A ReportDefinitionException
                // from reading or formatting the field surfaces as a FormatterException wrapping
                // it.
                return ValueFormatter.format(value, null,
                    field.getFieldFormat(), reportObject.getContext().getLocale(), true);
            }
            catch (ReportDefinitionException e)
            {
                throw new FormatterException(e);
            }
        }
        // Any other object type falls back to its display text, unchanged.
        return reportObject.getDisplayText();
    }

    public Object getReportObject()
    {
        return reportObjectDef;
    }

    public String getText()
    {
        return text == null ? "" : text;
    }

    /**
     * @return the value a field object shows, else null
     */
    public Value getValue()
    {
        return value;
    }

    /**
     * @return the laid out paragraphs of a text object, else null
     */
    public TextSections getSections()
    {
        return sections;
    }

    public void render(Graphics2D g, RenderContext context) throws FormatterException
    {
        ObjectLayoutState layout = reportObjectDef.getLayoutState();
        FontInfo fontInfo = layout == null ? null : layout.getFont();
        Font oldFont = g.getFont();
        Paint oldPaint = g.getPaint();
        Shape oldClip = g.getClip();
        try
        {
            if (fontInfo != null)
            {
                // A weight of 700 or more counts as bold, so 700 is bold and 600 is plain; italic
                // is added on top independently.
                int style = (fontInfo.getWeight() >= 700 ? Font.BOLD : Font.PLAIN)
                    | (fontInfo.getItalic() ? Font.ITALIC : Font.PLAIN);
                // The point size is raised to at least 1, so a stored size of 0 still gives a
                // usable font.
                g.setFont(new Font(fontInfo.getName(), style, Math.max(fontInfo.getSize(), 1)));
            }
            Color colour = layout == null ? null : layout.getColor();
            g.setPaint(colour == null ? Color.black : colour);
            // The clip is intersected with the frame in points, so text past the frame is cut off;
            // the caller's clip comes back in the finally block.
            g.clip(new Rectangle2D.Double(0, 0, Twip.TwipsToPoints(getWidth()), Twip.TwipsToPoints(getHeight())));
            if (sections != null)
            {
                // Laid out paragraphs draw every section, from 0 to the count, within the frame's
                // twip size; the plain text drawing below is then skipped.
                new LineRenderer(sections).paint(g, getWidth(), getHeight(), 0, sections.getSectionCount());
                return;
            }
            FontMetrics metrics = g.getFontMetrics();
            // The first baseline sits one ascent down, so the tops of the first line meet the
            // frame's top edge; each later line moves down one font height.
            int y = metrics.getAscent();
            // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines, the second
            // one empty.
            String[] lines = getText().split("\n", -1);
            for (int i = 0; i < lines.length; i++)
            {
                g.drawString(lines[i], 0, y);
                y += metrics.getHeight();
            }
        }
        finally
        {
            g.setFont(oldFont);
            g.setPaint(oldPaint);
            g.setClip(oldClip);
        }
    }

    /**
     * The record of a text object holds, after the object's position and size, the records of its
     * laid out paragraphs (LineRenderer.formatRange); of any other text, the text.
     */
    protected void encapsulateContent(EncapsulationContext context, ArchiveWriter writer) throws ArchiveException
    {
        if (sections != null)
        {
            // Writes the same range of sections that render draws, under the TEXT tag, through the
            // context's builder.
            new LineRenderer(sections).formatRange(context.getBuilder(), writer, RecordTags.TEXT, 0,
                                                   sections.getSectionCount());
            return;
        }
        // Goes through getText, so a null text is archived as an empty string.
        writer.writeString(getText());
    }
}
