/*
 * A view of a format object's children: their count, lookup by index or by name, and each child's
 * position.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

public interface ObjectContainer extends FormatObject
{
  int getChildCount();
  FormatObject getChild(int index);
  FormatObject getChildByName(String name);
  com.dranetor.reports.common.TwipPoint getChildPosition(FormatObject obj);
}
