/*
 * Read-only font description: name, size, character set, pitch and family byte, font type,
 * effects, weight, style flags, glyph rotation, colour and a ready java.awt.Font.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.c;

import java.awt.Color;
import java.awt.Font;

public interface IFCMFontInfo
extends IFCMStyle
{
  public abstract String getFontName();
  public abstract int getFontSize();
  public abstract int getCharSet();
  public abstract byte getPitchAndFamily();
  public abstract long getFontType();
  public abstract c getEffects();
  public abstract long getWeight();
  public abstract short getGlyphRotation();
  public abstract Color getFontColour();
  public abstract boolean isItalic();
  public abstract boolean isUnderlined();
  public abstract boolean isStruckOut();
  public abstract boolean isBold();
  public abstract int getDefaultsVector();
  /**
   * Returns a java.awt.Font alongside the separate attribute getters, so callers can draw with it
   * directly.
   */
  public abstract Font getFont();
}
