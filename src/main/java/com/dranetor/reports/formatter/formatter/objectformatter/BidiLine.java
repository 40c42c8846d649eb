/*
 * Wraps java.text.Bidi so line layout can work with bidirectional runs. A paragraph is analysed
 * once. createLine cuts out a line whose run queries then count from that line's start, and
 * reorderRuns turns the levels of a line's runs into their display order.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.enums.ReadingOrderType;
import com.dranetor.reports.common.debug.Assertions;

import java.text.Bidi;
import java.util.ArrayList;

final class BidiLine extends LineUtil
{
  private Bidi bidi;
  
  public BidiLine(String text, ReadingOrderType readingOrder)
  {
    // Bidi takes 0 for a left-to-right base direction and 1 for right-to-left, so every reading
    // order other than leftToRightOrder is laid out right to left.
    int rawOrderType = readingOrder == ReadingOrderType.leftToRightOrder ? 0 : 1;
    bidi = new Bidi(text, rawOrderType);
  }
  
  private BidiLine(Bidi p)
  {
    bidi = p;
  }
  
  LineUtil createLine(int start, int limit)
  {
    return new BidiLine(bidi.createLineBidi(start, limit));
  }
  
  int getRunCount()
  {
    return bidi.getRunCount();
  }
  
  int getRunLimit(int i)
  {
    return bidi.getRunLimit(i);
  }
  
  int getRunLevel(int i)
  {
    return bidi.getRunLevel(i);
  }
  
  static void reorderRuns(ArrayList text, int[] visualIndex)
  {
    int nRuns = text.size();
    byte[] levels = new byte[nRuns];
    for (int i = 0; i < nRuns; i++)
    {
      RunInfo r = (RunInfo)text.get(i);
      Assertions.check(r.level >= 0, "Failed Assert: run.level >= 0");
      levels[i] = new Integer(r.level).byteValue();
    }
    Object[] objs = text.toArray();
    // After this call objs holds the runs in display order, and visualIndex[i] gets the logical
    // index of the run shown at position i, so visualIndex needs room for every run. For runs A,
    // B, C at levels 0, 1, 1 the odd runs are reversed, giving A, C, B and visualIndex {0, 2, 1}.
    Bidi.reorderVisually(levels, 0, objs, 0, nRuns);
    for (int i = 0; i < objs.length; i++) {
      visualIndex[i] = text.indexOf(objs[i]);
    }
  }
}
