/*
 * Describes one border line to paint: its start point, its length along its direction, how far it
 * starts before that point (offset), how far it runs past the end (extent), its orientation and
 * its line style. The five-argument constructor always makes a horizontal line.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.reportdefinition.BorderLine;

class LineSpec
{
  com.dranetor.reports.common.TwipPoint position;
  final int size;
  final int offset;
  final int extent;
  final boolean horizontal;
  final BorderLine style;

  LineSpec(com.dranetor.reports.common.TwipPoint position, int size, int offset, int extent, boolean horizontal, BorderLine style)
  {
    this.position = position;
    this.size = size;
    this.offset = offset;
    this.extent = extent;
    this.horizontal = horizontal;
    this.style = style;
  }

  LineSpec(com.dranetor.reports.common.TwipPoint position, int size, int offset, int extent, BorderLine style)
  {
    this(position, size, offset, extent, true, style);
  }

  int getWidth() {
    return this.style.getWidth();
  }
}
