/*
 * Same shared-instance pattern as FormattedObjectType, for four kinds of text element: tab, text,
 * lineEnd and unknown, with codes 0 to 3. fromInt maps a code to its constant, value() maps it
 * back, and toString names it.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.debug.Assertions;

public final class TextElementType
{
  private TextElementType(int value_)
  {
    this.code = value_;
  }
  public int value()
  {
    return this.code;
  }
  /**
   * Only codes 0 to 3 return shared constants. Any other code calls Assertions.check(false) and returns a new
   * instance that fails == against every constant.
   */
  public static final TextElementType fromInt(int value_)
  {
    switch (value_)
    {
      case _tab:
      {
        return tab;
      }
      case _text:
      {
        return text;
      }
      case _lineEnd:
      {
        return lineEnd;
      }
      case _unknown:
      {
        return unknown;
      }
      default:
      {
        Assertions.check(false);
        return new TextElementType(value_);
      }
    }
  }
  public final String toString()
  {
    switch (this.code)
    {
      case _tab:
      {
        return "tab";
      }
      case _text:
      {
        return "text";
      }
      case _lineEnd:
      {
        return "lineEnd";
      }
      case _unknown:
      {
        return "unknown";
      }
    }
    // Reached for any code other than 0 to 3. For example, fromInt(7).toString() returns unknown
    // even though value() returns 7, so the name alone cannot tell an unrecognised code from code
    // 3.
    return "unknown";
  }
  /**
   * These codes differ from FormattedObjectType's: unknown is 3 here but 0 there, and code 1 is
   * text here but line there. An int code from one type therefore must not be passed to the other
   * type's fromInt.
   */
  public static final int _tab     = 0;
  public static final int _text     = 1;
  public static final int _lineEnd   = 2;
  public static final int _unknown   = 3;
  public static final TextElementType tab = new TextElementType(_tab);
  public static final TextElementType text = new TextElementType(_text);
  public static final TextElementType lineEnd = new TextElementType(_lineEnd);
  public static final TextElementType unknown = new TextElementType(_unknown);
  private final int code;
}
