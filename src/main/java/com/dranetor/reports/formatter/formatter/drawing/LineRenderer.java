package com.dranetor.reports.formatter.formatter.drawing;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.ReadingOrderType;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationBuilder;
import com.dranetor.reports.formatter.formatter.encapsulation.RecordTags;
import com.dranetor.reports.formatter.formatter.objectformatter.LineBuilder;
import com.dranetor.reports.formatter.formatter.objectformatter.ParagraphLines;
import com.dranetor.reports.formatter.formatter.objectformatter.TextLineLayout;
import com.dranetor.reports.formatter.formatter.objectformatter.ParagraphList;
import com.dranetor.reports.reportdefinition.Paragraph;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

/**
 * Draws and formats ranges of lines of a list of paragraphs.
 */
public class LineRenderer
{
	ParagraphList sections;

	/**
	 * Creates a new <code>LineRenderer</code> instance.
	 */
	public LineRenderer(ParagraphList sections)
	{
		Assertions.check(sections != null);
		this.sections = sections;
	}

	/**
	 * Draws the given number of lines, starting at the some line in the paragraphs.
	 *
	 * @param g2d the Graphics object to use when rendering the lines. The origin of
	 *     the graphics object must be set by the caller to the position at which
	 *     the lines are to be drawn.
	 * @param widthTwips the width, in twips, within which each line is aligned.
	 * @param heightTwips the height, in twips, of the drawing area.
	 * @param firstLine the first line to render.
	 * @param lineCount the number of lines to render.
	 */
	public void paint(Graphics2D g2d, int widthTwips, int heightTwips, int firstLine, int lineCount)
	{
		Cursor2 cursor = new Cursor2();
		cursor.start = firstLine;
		cursor.remaining = lineCount;
		cursor.x = 0;

		// firstLine counts lines across all paragraphs. Example: with paragraphs of 3 and 4 lines
		// and firstLine 5, the first paragraph is skipped, start becomes 2, and drawing begins at
		// line 2 of the second paragraph.
		for (int ip = 0; cursor.remaining > 0 && ip < sections.getParagraphCount(); ip++)
		{
			ParagraphLines pl = sections.getParagraph(ip);
			if (cursor.start >= pl.getLineCount())
			{
				cursor.start -= pl.getLineCount();
			}
			else
			{
				drawLine(g2d, widthTwips, heightTwips, pl, cursor);
			}
		}
	}

	private void drawLine(Graphics2D g2d, int widthTwips, int heightTwips, ParagraphLines pl, Cursor2 cursor)
	{
		Paragraph pd = pl.getParagraphDef();
		Alignment alignment = pd.getAlignment();
		boolean rtl = (pd.getReadingOrder() == ReadingOrderType.rightToLeftOrder);
		float indentL = (float) Twip.TwipsToPoints(pd.getLeftIndent());
		float indentR = (float) Twip.TwipsToPoints(pd.getRightIndent());
		float lineWidth = (float) Twip.TwipsToPoints(widthTwips);
		float lineHeight = (float) Twip.TwipsToPoints(heightTwips);
		float width = lineWidth - (indentL + indentR);
		float height = lineHeight - (indentL + indentR);
		// Drawing stops at the end of the paragraph or once lineCount lines have been drawn in
		// total, whichever comes first.
		int lastLine = Math.min(pl.getLineCount(), cursor.start + cursor.remaining);

		for (int il = cursor.start; il < lastLine; il++)
		{
			LineBuilder line = pl.getLine(il);
			float ascent = (float) Twip.TwipsToPoints(line.getAscent());
			float x = 0; // starting point within the line
			int rotation = sections.getRotation();

			switch (alignmentCode(alignment, rtl))
			{
				case 1: // Left
					break;

				case 2: // Center
					// Example: a width of 200 points and a scale of 120 give x = 40.
					float xoffset = line.getScale();
					if ((rotation == 90) || (rotation == 270))
					{
						x += (height - xoffset + indentL) / 2;
					}
					else
					{
						x += (width - xoffset) / 2;
					}
					break;

				case 3: // Right
					float xright = line.getScale();
					if ((rotation == 90) || (rotation == 270))
					{
						x += (indentL + height - xright);
					}
					else
					{
						x += (indentL + width - xright);
					}
					break;

				// alignmentCode returns only 1, 2 or 3, or throws, so this branch is not reached.
				default:
					Assertions.check(false, "Unknown alignment type");
			}

			for (int ir = 0; ir < line.getRowCount(); ir++)
			{
				TextLineLayout row = line.getRow(ir);
				TextLayout tl = row.getTextLayout();
				float rowX = x + row.getWidth();

				// Mirrors the row across the line width: with lineWidth 100, rowX 10 and an
				// advance of 30, the row is drawn from 60.
				if (rtl)
				{
					rowX = lineWidth - (rowX + tl.getAdvance());
				}

				// The transform is saved and restored for every row, so translation and rotation
				// do not build up across rows or lines. The rendering hints set below are not
				// restored and remain set on g2d after painting.
				AffineTransform transform = g2d.getTransform();
				if (rotation == 90)
				{
					g2d.translate(0, lineHeight);
				}
				else
				{
					if (rotation == 270)
					{
						g2d.translate(lineWidth, 0);
					}
				}

				// Setting the rotation of the line
				g2d.rotate(Math.toRadians(-rotation));
				// Antialiased, quality text rendering
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);

				// cursor.x is passed as the vertical coordinate, and adding the ascent places the
				// baseline below the top of the line.
				tl.draw(g2d, rowX, cursor.x + ascent);
				g2d.setTransform(transform);
			}

			// Moving down by the line's spacing positions the next line. cursor.x carries on into
			// the following paragraph.
			cursor.x += Twip.TwipsToPoints(line.getSpacing());
			cursor.remaining--;
		}

		// Following paragraphs start at their first line
		cursor.start = 0;
	}

	/**
	 * Uses the same cross-paragraph line counting as paint but writes the lines through
	 * pl.writeLines. firstLine becomes 0 after the first paragraph written, and lineCount counts
	 * down to 0.
	 */
	public void formatRange(EncapsulationBuilder formatter, ArchiveWriter oArray, RecordTags ePageFormat, int firstLine, int lineCount)
		throws ArchiveException
	{
		for (int ip = 0; lineCount > 0 && ip < sections.getParagraphCount(); ip++)
		{
			ParagraphLines pl = sections.getParagraph(ip);
			if (firstLine < pl.getLineCount())
			{
				int nLinesToDraw = pl.getLineCount() - firstLine;
				if (lineCount < nLinesToDraw) {
					nLinesToDraw = lineCount;
				}
				pl.writeLines(formatter, oArray, ePageFormat, firstLine, nLinesToDraw);
				firstLine = 0;
				lineCount -= nLinesToDraw;
			}
			else
			{
				firstLine -= pl.getLineCount();
			}
		}
	}

	/**
	 * Normalizes an alignment (including reading order) to a common code of
	 * 1 (left), 2 (center) or 3 (right). Justified alignment is normalized
	 * to left.
	 * @param align the alignment to normalize.
	 * @param rightReading whether the reading order is right to left.
	 * @return one of the above codes.
	 */
	private static int alignmentCode(Alignment align, boolean rightReading)
	{
		// Right-to-left reading swaps left and right, so a left-aligned right-to-left paragraph is
		// drawn against the right edge.
		switch (align.intValue())
		{
		case 0: // Default: the paragraph keeps the text's default, left
		case 1: // Left
			return rightReading ? 3 : 1;
		case 2: // Center
			return 2;
		case 3: // Right
			return rightReading ? 1 : 3;
		case 4: // Justified
			return 1;
		}
		Assertions.check(false, "Unknown alignment type");
		// The throw ends the method for values outside 1 to 4, whether or not the check above
		// stops execution.
		throw new IllegalArgumentException();
	}

	/**
	 * Holds state shared across paragraphs by paint and drawLine: start is the line within the
	 * current paragraph, remaining is the number of lines still to draw, and x is the vertical
	 * offset in points.
	 */
	private static class Cursor2
	{
		public int start;
		public int remaining;
		public float x;
	}
}
