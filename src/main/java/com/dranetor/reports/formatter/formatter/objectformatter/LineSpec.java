package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.reportdefinition.LineStyle;

/**
 * Geometry and style of one border line, in twips.
 */
class LineSpec
{
  com.dranetor.reports.common.TwipPoint position;
  final int size;
  final int offset;
  final int extent;
  final boolean horizontal;
  final LineStyle style;

  LineSpec(com.dranetor.reports.common.TwipPoint position, int size, int offset, int extent, boolean horizontal, LineStyle style)
  {
    this.position = position;
    this.size = size;
    this.offset = offset;
    this.extent = extent;
    this.horizontal = horizontal;
    this.style = style;
  }

  LineSpec(com.dranetor.reports.common.TwipPoint position, int size, int offset, int extent, LineStyle style)
  {
    // Same as the full constructor with horizontal set to true.
    this(position, size, offset, extent, true, style);
  }

  int getWidth() {
    return this.style.getWidth();
  }
}
