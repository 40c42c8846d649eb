/*
 * Read by count and index; FormattedTextInfo answers both from its laid-out TextSections.
 */
package com.dranetor.reports.formattedcontentmodel;

/**
 * A formatted text object: its paragraphs as laid out on the page.
 */
public interface IFCMTextObject
extends IFCMReportObject
{
  public abstract int getParagraphCount();

  public abstract IFCMTextParagraph getTextParagraphByIndex(int index);
}
