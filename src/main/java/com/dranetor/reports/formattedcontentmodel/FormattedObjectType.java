/*
 * Gives each of fourteen kinds of formatted object one shared instance, keyed by an int code from
 * 0 to 13. fromInt turns a stored code into its instance, value() turns an instance back into its
 * code, and toString gives a lowercase name. Because the constructor is private, the only
 * instances are the fourteen constants plus any that fromInt builds for a code it does not
 * recognise. IFCMObjectInfo.getObjectType returns values of this type.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.debug.Assertions;

public final class FormattedObjectType
{
  /**
   * Private, so callers use fromInt or the constants. No setter exists, so an instance's code
   * never changes after construction.
   */
  private FormattedObjectType(int value_)
  {
    this.code = value_;
  }
  /**
   * Round-trips with fromInt for codes 0 to 13: fromInt(line.value()) returns line itself. For an
   * instance built by fromInt's default branch, it returns whatever code was passed in.
   */
  public int value()
  {
    return this.code;
  }
  /**
   * Known codes return the shared constant, so == against the constants works for them. Any other
   * code returns a new instance after Assertions.check(false). Because equals is not overridden, that instance
   * matches no constant and no other call's result.
   */
  public static final FormattedObjectType fromInt(int value_)
  {
    switch (value_)
    {
      case _unknown:
      {
        return unknown;
      }
      case _line:
      {
        return line;
      }
      case _box:
      {
        return box;
      }
      case _graphic:
      {
        return graphic;
      }
      case _text:
      {
        return text;
      }
      case _grid:
      {
        return grid;
      }
      case _field:
      {
        return field;
      }
      case _subreport:
      {
        return subreport;
      }
      case _oopSubreport:
      {
        return oopSubreport;
      }
      case _olapSectHead:
      {
      	return olapSectHead;
      }
      case _section:
      {
      	return section;
      }
      case _page:
      {
      	return page;
      }
      case _drawing:
      {
      	return drawing;
      }
      case _crosstab:
      {
        return crosstab;
      }
      default:
      {
        Assertions.check(false);
        return new FormattedObjectType(value_);
      }
    }
  }
  public final String toString()
  {
    switch (this.code)
    {
      case _unknown:
      {
        return "unknown";
      }
      case _line:
      {
        return "line";
      }
      case _box:
      {
        return "box";
      }
      case _graphic:
      {
        return "graphic";
      }
      case _text:
      {
        return "text";
      }
      case _grid:
      {
        return "grid";
      }
      case _field:
      {
        return "field";
      }
      case _subreport:
      {
        return "subreport";
      }
      case _oopSubreport:
      {
        return "oopSubreport";
      }
      case _olapSectHead:
      {
      	return "olapSectHead";
      }
      case _section:
      {
      	return "section";
      }
      case _page:
      {
      	return "page";
      }
      case _drawing:
      {
      	return "drawing";
      }
      case _crosstab:
      {
        return "crosstab";
      }
    }
    // Reached only for codes outside 0 to 13, which only fromInt's default branch can produce. For
    // example, fromInt(99).toString() gives unknown, the same text as code 0, while its value()
    // still returns 99.
    return "unknown";
  }
  /**
   * Each static final int is set from a literal, so it is a compile-time constant, and that is
   * what lets both switches use it as a case label. Adding a kind means adding a new code here, a
   * new instance below, and a case in both fromInt and toString.
   */
  public static final int _unknown   = 0;
  public static final int _line      = 1;
  public static final int _box       = 2;
  public static final int _graphic   = 3;
  public static final int _text      = 4;
  public static final int _grid      = 5;
  public static final int _field     = 6;
  public static final int _subreport   = 7;
  public static final int _oopSubreport  = 8;
  public static final int _olapSectHead  = 9;
  public static final int _section       = 10;
  public static final int _page          = 11;
  public static final int _drawing       = 12;
  public static final int _crosstab    = 13;
  /**
   * Built once when the class initialises. The int codes are compile-time constants, so their
   * declaration order relative to these instances does not matter.
   */
  public static final FormattedObjectType unknown = new FormattedObjectType(_unknown);
  public static final FormattedObjectType line = new FormattedObjectType(_line);
  public static final FormattedObjectType box = new FormattedObjectType(_box);
  public static final FormattedObjectType graphic = new FormattedObjectType(_graphic);
  public static final FormattedObjectType text = new FormattedObjectType(_text);
  public static final FormattedObjectType grid = new FormattedObjectType(_grid);
  public static final FormattedObjectType field = new FormattedObjectType(_field);
  public static final FormattedObjectType subreport = new FormattedObjectType(_subreport);
  public static final FormattedObjectType oopSubreport = new FormattedObjectType(_oopSubreport);
  public static final FormattedObjectType olapSectHead = new FormattedObjectType(_olapSectHead);
  public static final FormattedObjectType section = new FormattedObjectType(_section);
  public static final FormattedObjectType page = new FormattedObjectType(_page);
  public static final FormattedObjectType drawing = new FormattedObjectType(_drawing);
  public static final FormattedObjectType crosstab = new FormattedObjectType(_crosstab);
  private final int code;
}
