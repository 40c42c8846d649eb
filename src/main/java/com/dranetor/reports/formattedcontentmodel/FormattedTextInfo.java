/*
 * Wraps a formatted text object. The constructor lays out the definition's paragraphs at the
 * formatted object's width, using the text's layout state, and places the result at the object's
 * absolute location, so the paragraphs report page positions.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatObject;
import com.dranetor.reports.formatter.formatter.objectformatter.TextSections;
import com.dranetor.reports.reportdefinition.TextObject;

/**
 * A formatted text object: its paragraphs laid out at the object's width, placed where the
 * object lies on the page.
 */
public class FormattedTextInfo extends FormattedObjectInfo implements IFCMTextObject
{
  private final TextSections sections;

  FormattedTextInfo(FormatObject object, TwipPoint location, TextObject text)
  {
    super(object, location);
    // Runs on every construction; since containers build a new wrapper each time a child is asked
    // for, repeated lookups lay the text out again.
    sections = new TextSections(text.getParagraphs(), object.getWidth(), 0, text.getLayoutState());
    sections.placeAt(location);
  }

  public FormattedObjectType getObjectType()
  {
    return FormattedObjectType.text;
  }

  public int getParagraphCount()
  {
    return sections.getParagraphCount();
  }

  public IFCMTextParagraph getTextParagraphByIndex(int index)
  {
    return sections.getParagraph(index);
  }
}
