/*
 * Lays out a text object line by line for a SectionLayout. layout() first reads the object's
 * location, size, paragraph count and suppression. For each paragraph it loads the indents, the
 * alignment and the tab stops sorted by position. For each line it measures the line, works out
 * its horizontal extent, and asks the collector whether the line box fits. Lines that fit are
 * placed with a pooled ObjectState that carries the object, the line, the alignment and tab stops
 * relative to the line indent. setObjectInfo must be called before layout(). In fixed-font mode,
 * set through the init params, character-cell metrics replace the measured ones and paragraph tab
 * stops are ignored.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.formatter.formatter.blocks.Bounds;
import com.dranetor.reports.formatter.formatter.blocks.LayoutContext;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTabUnit;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
import com.dranetor.reports.formattedlinemodel.LMTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.text.TabStop;

public class ParagraphLayout
{
  /**
   * Orders TabStops by position only, so stops at equal positions keep the order they were added
   * in, because Collections.sort is stable.
   */
  private final TabStopComparator tabStopComparator = new TabStopComparator();
  private IFCMObjectInfo objectInfo;
  private final SectionLayout collector;
  private final ObjectState.ObjectStateFactory objectFactory;
  private final LMTypes.LMInitParams initParams;
  private final LayoutContext context;
  private IFCMTextObject textObject;
  private int left;
  private int top;
  private int width;
  private int height;
  private int paragraphCount;
  private boolean suppressed;
  /**
   * Index of the line within the current paragraph; layoutLines resets it for each paragraph, and
   * emitLine uses it to tell the first and last lines apart.
   */
  private int lineIndex;
  /**
   * Counts lines placed or skipped as too narrow across the whole object, since only layout()
   * resets it. Fixed-font baselines step by this count, so later paragraphs continue below earlier
   * ones.
   */
  private int emittedCount;
  private boolean tooNarrow;
  private int lineCount;
  private int firstLineIndent;
  private int leftIndent;
  private int rightIndent;
  private Alignment alignment;
  private List tabStops;
  private int baseline;
  private int ascent;
  private int descent;
  private int objectWidth;
  private int tabUnitCount;
  private IFCMTextParagraph paragraph;
  private IFCMTextLine textLine;
  
  /**
   * The cast throws ClassCastException unless the info is an IFCMTextObject, and both fields then
   * refer to the same object.
   */
  public final void setObjectInfo(IFCMObjectInfo info)
  {
    objectInfo = info;
    textObject = ((IFCMTextObject)objectInfo);
  }
  
  public final SectionLayout getCollector()
  {
    return collector;
  }
  
  public ParagraphLayout(LMTypes.LMInitParams lmInitParams, SectionLayout sectionLayout, ObjectState.ObjectStateFactory stateFactory, LayoutContext layoutContext)
  {
    collector = sectionLayout;
    objectFactory = stateFactory;
    context = layoutContext;
    
    objectInfo = null;
    initParams = lmInitParams;
    left = 0;
    top = 0;
    width = 0;
    height = 0;
    paragraphCount = 0;
    suppressed = false;
    lineCount = 0;
    firstLineIndent = 0;
    leftIndent = 0;
    rightIndent = 0;
    alignment = Alignment.DEFAULT;
    tabStops = new ArrayList();
    baseline = 0;
    ascent = 0;
    descent = 0;
    objectWidth = 0;
    tabUnitCount = 0;
    textLine = null;
    paragraph = null;
    lineIndex = 0;
    emittedCount = 0;
    tooNarrow = false;
  }
  
  public void reset()
  {
    objectInfo = null;
    left = 0;
    top = 0;
    width = 0;
    height = 0;
    paragraphCount = 0;
    suppressed = false;
    lineCount = 0;
    firstLineIndent = 0;
    leftIndent = 0;
    rightIndent = 0;
    alignment = Alignment.DEFAULT;
    tabStops.clear();
    baseline = 0;
    ascent = 0;
    descent = 0;
    objectWidth = 0;
    tabUnitCount = 0;
    textLine = null;
    paragraph = null;
    emittedCount = 0;
  }
  
  public void layout()
  {
    emittedCount = 0;
    loadObjectGeometry();
    if (suppressed) {
      return;
    }
    // A text object with no paragraphs places nothing.
    if (0 == paragraphCount) {
      return;
    }
    int i = 0;
    while (i < paragraphCount)
    {
      paragraph = textObject.getTextParagraphByIndex(i);
      loadParagraph();
      layoutLines();
      i++;
    }
  }
  
  private void loadObjectGeometry()
  {
    paragraphCount = textObject.getParagraphCount();
    TwipPoint location = textObject.getLocation();
    left = location.x;
    top = location.y;
    TwipSize size = objectInfo.getSize();
    width = size.cx;
    height = size.cy;
    
    suppressed = textObject.isSuppressed();
  }
  
  private void loadParagraph()
  {
    tabStops.clear();
    lineCount = paragraph.getTextLineCount();
    firstLineIndent = paragraph.getFirstLineIndent();
    leftIndent = paragraph.getLeftIndent();
    rightIndent = paragraph.getRightIndent();
    alignment = paragraph.getHorizontalAlignment();
    
    // In fixed-font mode the tab-stop list stays empty, so emitTabStops neither filters nor copies
    // paragraph stops.
    if (initParams.getUseFixedFontSize()) {
      return;
    }
    TabStop stop = null;
    int count = paragraph.getTabStopCount();
    int index = 0;
    while (index < count)
    {
      int position = paragraph.getTabStopByIndex(index);
      Alignment stopAlignment = paragraph.getTabStopAlignmentByIndex(index);
      stop = new TabStop(position, toTabAlignment(stopAlignment), 0);
      tabStops.add(stop);
      index++;
    }
    // Sorted so that the last entry has the largest position, which emitTabStops relies on when it
    // filters tab units.
    Collections.sort(tabStops, tabStopComparator);
  }
  
  private void measureLine()
  {
    tooNarrow = false;
    if (initParams.getUseFixedFontSize())
    {
      // Each emitted line takes one cell of ascent plus descent below top. With top 1000, ascent
      // 200, descent 40 and emittedCount 2, the baseline is 1000 + 3 * 240 = 1720.
      baseline = (top + (emittedCount + 1) * (initParams.getCharAscent() + initParams.getCharDescent()));
      ascent = initParams.getCharAscent();
      descent = initParams.getCharDescent();
      tabUnitCount = 0;
      // Only type-1 text runs count here; type-0 elements are skipped because false is passed.
      int length = countTextLength(false);
      objectWidth = (initParams.getCharacterWidth() * length);
      // Clamped so a fixed-font line never reaches beyond the object's width.
      if (objectWidth > width) {
        objectWidth = width;
      }
    }
    else
    {
      baseline = textLine.getBaselineLocation().y;
      objectWidth = Twip.PointsToTwips(textLine.getWidth());
      // A line measured narrower than the configured minimum is not placed; layoutLines only
      // counts it.
      tooNarrow = (objectWidth < initParams.getMinimumObjectWidth());
      ascent = textLine.getAscent();
      descent = textLine.getDescent();
      tabUnitCount = textLine.getTabUnitCount();
    }
  }
  
  /**
   * Fills state.items with stops measured from the line indent. Each tab unit at a positive
   * position gives a stop at position minus indent, unless the paragraph has stops and the unit
   * lies at or before the last of them. The paragraph's own stops, shifted by the indent, are then
   * copied in, but only when the tab units together hold at least one element. For example, with
   * indent 720, paragraph stops 1440 and 2880, and units at 2000 and 4320, the result is 720, 2160
   * and 3600.
   */
  private void emitTabStops(int indent, ObjectState state)
  {
    int i = 0;
    int stopCount = tabStops.size();
    state.items.clear();
    
    TabStop lastStop = null;
    if (stopCount > 0) {
      lastStop = (TabStop)tabStops.get(stopCount - 1);
    }
    TabStop unitStop = null;
    int elementCount = 0;
    int previousStopEnd = 0;
    int fillCount = 0;
    Object copiedStop = null;
    while (i < tabUnitCount)
    {
      IFCMTabUnit unit = textLine.getTabUnitByIndex(i);
      if (null != unit)
      {
        int position = unit.getPosition();
        Alignment unitAlignment = unit.getAlignment();
        // Elements are totalled for every non-null unit, including units at position zero or
        // below, and this total decides whether paragraph stops are copied.
        elementCount += unit.getElementCount();
        if (position > 0)
        {
          int textWidth = 0;
          int stopEnd = position;
          switch (unitAlignment.intValue())
          {
          default: 
            stopEnd += textWidth;
            break;
          case 3: 
            break;
          case 2: 
            stopEnd += textWidth / 2;
            break;
          case 5: 
            stopEnd += (int)(textWidth * 0.75D);
          }
          // Both the end and the unit stop are made relative to the indent, so the paragraph stops
          // copied later use the same origin.
          int relativeEnd = stopEnd - indent;
          unitStop = new TabStop(position - indent, toTabAlignment(unitAlignment), 0);
          // units up to the paragraph's last tab stop are covered by the paragraph's stops
          if ((stopCount > 0) && (lastStop != null) && (position <= lastStop.getPosition()))
          {
            previousStopEnd = relativeEnd;
          }
          else
          {
            state.items.add(unitStop);
            if (fillCount > 0)
            {
              // fill the gap before this stop with stops on a 360-twip grid
              int fillPosition = position - indent;
              int fillIndex = 0;
              while (fillIndex < fillCount - 1)
              {
                int remainder = fillPosition % 360;
                if (remainder != 0) {
                  fillPosition -= remainder;
                } else {
                  fillPosition -= 360;
                }
                if (fillPosition < previousStopEnd) {
                  fillPosition = previousStopEnd + 1;
                }
                if (fillPosition > 0)
                {
                  TabStop fillStop = new TabStop(fillPosition, 0, 0);
                  state.items.add(fillStop);
                }
                fillIndex++;
              }
            }
            previousStopEnd = relativeEnd;
          }
        }
      }
      i++;
    }
    if ((stopCount > 0) && (elementCount > 0))
    {
      i = 0;
      while (i < stopCount)
      {
        TabStop paragraphStop = (TabStop)tabStops.get(i);
        copiedStop = new TabStop(paragraphStop.getPosition() - indent, paragraphStop.getAlignment(), paragraphStop.getLeader());
        state.items.add(copiedStop);
        i++;
      }
    }
    // The final sort merges unit stops and copied paragraph stops into a single position order.
    Collections.sort(state.items, new TabStopComparator());
  }
  
  private void emitLine()
  {
    // The first line adds firstLineIndent to leftIndent; the last line matters only in the case-4
    // branch.
    boolean firstLine = 0 == lineIndex;
    boolean lastLine = lineCount - 1 == lineIndex;
    int indent = 0;
    if (firstLine) {
      indent = leftIndent + firstLineIndent;
    } else {
      indent = leftIndent;
    }
    int lineLeft = 0;
    int lineRight = 0;
    
    int centerShift = 0;
    switch (alignment.intValue())
    {
    case 2: 
      // Centres the line in the object width and then shifts it by half the difference between the
      // indents. With left 0, width 10000, objectWidth 4000, indent 720 and rightIndent 0, the
      // line runs from 3360 to 7360.
      centerShift = (indent - rightIndent) / 2;
      lineLeft = left + (width - objectWidth) / 2 + centerShift;
      lineRight = lineLeft + objectWidth;
      
      break;
    case 3: 
      // Pushes the line against the right edge minus rightIndent, ignoring the left indent.
      lineLeft = left + width - objectWidth - rightIndent;
      lineRight = left + width - rightIndent;
      break;
    case 4: 
      lineLeft = left + indent;
      // Every line except the last stretches to the right edge minus rightIndent; the last line
      // keeps its measured width from the indent.
      if (lastLine) {
        lineRight = left + objectWidth + indent;
      } else {
        lineRight = left + width - rightIndent;
      }
      break;
    default: 
      lineLeft = left + indent;
      lineRight = left + indent + objectWidth;
    }
    Bounds lineBounds = new Bounds(lineLeft, baseline - ascent, lineRight, baseline + descent);
    // A line the collector rejects is dropped without incrementing emittedCount, so in fixed-font
    // mode the next line takes its baseline.
    if (!collector.fits(lineBounds)) {
      return;
    }
    ObjectState state = (ObjectState)objectFactory.acquire();
    state.objectInfo = objectInfo;
    state.textLine = textLine;
    state.alignment = alignment;
    // The state's bounds span the whole object width at the line's height, while placeElement
    // receives the aligned line box.
    state.bounds = new Bounds(left, lineBounds.getTop(), left + width, lineBounds.getBottom());
    
    Assertions.check(null != collector.placeElement(this, lineBounds, state));
    emittedCount += 1;
    // Tab stops are written into the same state object after placeElement returns, so the placed
    // element sees them through that reference.
    emitTabStops(indent, state);
  }
  
  private void layoutLines()
  {
    lineIndex = 0;
    while (lineIndex < lineCount)
    {
      textLine = paragraph.getTextLineByIndex(lineIndex);
      measureLine();
      if (tooNarrow) {
        // A too-narrow line is counted but not placed; tooNarrow is only set outside fixed-font
        // mode.
        emittedCount += 1;
      } else {
        emitLine();
      }
      lineIndex += 1;
    }
  }
  
  /**
   * Maps Alignment values to TabStop constants: 1 to ALIGN_LEFT, 2 to ALIGN_CENTER, 3 to
   * ALIGN_RIGHT and 5 to ALIGN_DECIMAL. Any other value falls back to ALIGN_LEFT.
   */
  private int toTabAlignment(Alignment horizontalAlignment)
  {
    switch (horizontalAlignment.intValue())
    {
    case 1: 
      return 0;
    case 5: 
      return 4;
    case 2: 
      return 2;
    case 3: 
      return 1;
    }
    return 0;
  }
  
  /**
   * Adds the length of each non-null type-1 text run and, when asked, one for each type-0 element;
   * other element types add nothing.
   */
  private int countTextLength(boolean countTypeZeroElements)
  {
    int length = 0;
    int elementCount = textLine.getElementCount();
    for (int index = 0; index < elementCount; index++)
    {
      IFCMTextElement element = textLine.getTextElementByIndex(index);
      switch (element.getTextElementType().value())
      {
      case 0: 
        if (countTypeZeroElements) {
          length++;
        }
        break;
      case 1: 
        String run = element.getTextRun();
        if (null != run)
        {
          length += run.length();
        }
        break;
      }
    }
    return length;
  }
  
  private static final class TabStopComparator
    implements Comparator
  {
    public int compare(Object first, Object second)
    {
      TabStop firstStop = (TabStop)first;
      TabStop secondStop = (TabStop)second;
      if (firstStop.getPosition() > secondStop.getPosition()) {
        return 1;
      }
      if (firstStop.getPosition() < secondStop.getPosition()) {
        return -1;
      }
      return 0;
    }
  }
}
