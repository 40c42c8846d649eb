/*
 * Turns a layout's font description into an AWT Font, and keeps beside it what an AWT Font cannot
 * carry: underline, strikeout, character set, pitch and a colour. Bold, italic, name and size are
 * read back from the AWT font. The size is reported in twips and the weight as one of two values.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.enums.c;
import com.dranetor.reports.reportdefinition.ObjectLayoutState;

import java.awt.Color;
import java.awt.Font;

/**
 * The font a run of formatted text is shown in: the AWT font it was laid out with, its effects
 * and its colour.
 */
public class FormattedFont implements IFCMFontInfo
{
  /**
   * Carries the name, the integer point size and the bold/italic style; the other fields hold the
   * rest.
   */
  private final Font font;
  private final boolean underlined;
  private final boolean struckOut;
  private final int charSet;
  private final int pitch;
  private final Color colour;

  public FormattedFont(Font font, boolean underlined, boolean struckOut, int charSet, int pitch, Color colour)
  {
    this.font = font;
    this.underlined = underlined;
    this.struckOut = struckOut;
    this.charSet = charSet;
    this.pitch = pitch;
    this.colour = colour;
  }

  /**
   * The font of a layout, or of the fallback layout when the first has none; with neither, the
   * plain 10 point dialog font.
   */
  public static FormattedFont of(ObjectLayoutState layout, ObjectLayoutState fallback)
  {
    FontInfo info = layout != null ? layout.getFont() : null;
    // The fallback layout is consulted only for the font, never for the colour.
    if (info == null && fallback != null)
      info = fallback.getFont();
    // Colour is read from the first layout only, even when the font came from the fallback; a null
    // layout gives a null colour.
    Color colour = layout != null ? layout.getColor() : null;
    if (info == null)
      return new FormattedFont(new Font(Font.DIALOG, Font.PLAIN, 10), false, false, 0, 0, colour);
    // A weight of 700 or more becomes bold, so a weight of 600 turns plain and getWeight later
    // reports 400. Weights are thereby collapsed to 400 or 700.
    int style = (info.getWeight() >= 700 ? Font.BOLD : Font.PLAIN) | (info.getItalic() ? Font.ITALIC : Font.PLAIN);
    // A size of 0 or less falls back to 10 points.
    Font font = new Font(info.getName(), style, info.getSize() > 0 ? info.getSize() : 10);
    return new FormattedFont(font, info.getUnderline(), info.getStrikeout(), info.getCharSet(), info.getPitch(), colour);
  }

  public String getFontName()
  {
    return font.getName();
  }

  /**
   * The size in twips: a 10 point font gives 200.
   */
  public int getFontSize()
  {
    return font.getSize() * 20;
  }

  public int getCharSet()
  {
    return charSet;
  }

  public byte getPitchAndFamily()
  {
    // The cast keeps only the low 8 bits of the pitch; for example, 258 becomes 2.
    return (byte) pitch;
  }

  /**
   * Fonts are outline fonts; no font type flags are set.
   */
  public long getFontType()
  {
    return 0;
  }

  /**
   * No font effects are known; the effects type holds none.
   */
  public c getEffects()
  {
    return null;
  }

  public long getWeight()
  {
    // Derived from the AWT style, so only the bold flag chosen in of survives, not the original
    // weight.
    return font.isBold() ? 700 : 400;
  }

  public short getGlyphRotation()
  {
    return 0;
  }

  public Color getFontColour()
  {
    return colour;
  }

  public boolean isItalic()
  {
    return font.isItalic();
  }

  public boolean isUnderlined()
  {
    return underlined;
  }

  public boolean isStruckOut()
  {
    return struckOut;
  }

  public boolean isBold()
  {
    return font.isBold();
  }

  /**
   * Every attribute is given, none taken from defaults.
   */
  public int getDefaultsVector()
  {
    return 0;
  }

  public Font getFont()
  {
    return font;
  }
}
