/*
 * The element type is read first; the text run and the font then describe that piece.
 */
package com.dranetor.reports.formattedcontentmodel;

/**
 * A piece of a formatted text line: a run of text in one font, a tab or a line end.
 */
public interface IFCMTextElement
{
  public abstract TextElementType getTextElementType();

  /**
   * The text of the element; empty for tabs and line ends.
   */
  public abstract String getTextRun();

  public abstract IFCMFontInfo getFont();
}
