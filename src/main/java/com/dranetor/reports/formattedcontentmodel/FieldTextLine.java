/*
 * Measures a field's value once, in the constructor, and answers both the line and the element
 * interfaces from that one layout. Point metrics are converted to twips, and the baseline is
 * placed at the field's top plus the ascent.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * The one line a field object shows its value in, measured in the field's font: one text
 * element and no tabs.
 */
class FieldTextLine implements IFCMTextLine, IFCMTextElement
{
  /**
   * Uses no transform and turns on antialiasing and fractional metrics, so advances are not
   * rounded to whole pixels.
   */
  private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

  private final String text;
  private final FormattedFont font;
  private final TwipPoint origin;
  private final TextLayout layout;

  /**
   * @param origin the top left corner of the field on the page
   */
  FieldTextLine(String text, FormattedFont font, TwipPoint origin)
  {
    this.text = text;
    this.font = font;
    this.origin = origin;
    // an empty value keeps the font's height
    layout = new TextLayout(text.length() > 0 ? text : " ", font.getFont(), FRC);
  }

  /**
   * The width of the value in points.
   */
  public float getWidth()
  {
    // The constructor measured a space when the text is empty, so the width and element count are
    // forced to 0 for empty text.
    return text.length() > 0 ? layout.getAdvance() : 0f;
  }

  public int getElementCount()
  {
    return text.length() > 0 ? 1 : 0;
  }

  public IFCMTextElement getTextElementByIndex(int index)
  {
    // The index is not checked; the line is its own only element.
    return this;
  }

  public int getTabUnitCount()
  {
    return 0;
  }

  public IFCMTabUnit getTabUnitByIndex(int index)
  {
    return null;
  }

  public int getHeight()
  {
    return getAscent() + getDescent();
  }

  public int getAscent()
  {
    return Twip.PointsToTwips(layout.getAscent());
  }

  public int getDescent()
  {
    return Twip.PointsToTwips(layout.getDescent());
  }

  public TwipPoint getBaselineLocation()
  {
    return new TwipPoint(origin.x, origin.y + getAscent());
  }

  public TextElementType getTextElementType()
  {
    return TextElementType.text;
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
