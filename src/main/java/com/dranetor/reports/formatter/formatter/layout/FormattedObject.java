/*
 * Holds one placed line-model object: its laid-out and initial bounds, background colour,
 * alignment, suppression flag, tab stops, and the content-model object and text line it came from.
 * load copies the bounds from a LayoutNode and then calls restore with the node's ObjectState,
 * which fills everything else. After that the ILMObject accessors only read these fields. The text
 * accessors use this object's own text line first and fall back to the line of an IFCMFieldObject.
 * Instances are pooled through FormattedObjectFactory, which calls reset before an instance is
 * reused.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.common.ObjectPool;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formatter.formatter.blocks.Bounds;
import com.dranetor.reports.formatter.formatter.blocks.LayoutNode;
import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedlinemodel.ILMObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.swing.text.TabStop;

public class FormattedObject
  implements ILMObject
{
  private IFCMObjectInfo m_objectInfo;
  private IFCMTextLine m_textLine;
  private ColourValue m_backgroundColour;
  private Bounds objectBounds;
  private Bounds originalBounds;
  private boolean suppressed;
  private Alignment objectAlignment;
  private ArrayList tabStops;
  
  public FormattedObject()
  {
    reset();
  }
  
  /**
   * Gives the object fresh Bounds and a fresh tab-stop list, so a pooled instance shares no
   * geometry with its previous use. The suppressed flag and objectAlignment are not cleared here;
   * restore overwrites both.
   */
  void reset()
  {
    m_backgroundColour = ColourValue.noColour;
    m_objectInfo = null;
    m_textLine = null;
    objectBounds = new Bounds();
    originalBounds = new Bounds();
    tabStops = new ArrayList();
  }
  
  public final boolean isSuppressed()
  {
    return suppressed;
  }
  
  public final Alignment getObjectAlignment()
  {
    return objectAlignment;
  }
  
  public final ColourValue getBackgroundColour()
  {
    return m_backgroundColour;
  }
  
  /**
   * Builds a new common.Bounds on every call, so changing the result never moves this object.
   */
  public final com.dranetor.reports.common.Bounds getObjectBounds()
  {
    int left = objectBounds.getLeft();
    int top = objectBounds.getTop();
    int right = objectBounds.getRight();
    int bottom = objectBounds.getBottom();
    return new com.dranetor.reports.common.Bounds(left, top, right, bottom);
  }
  
  /**
   * Returns a copy of the node's initial bounds captured in load, next to the laid-out bounds that
   * getObjectBounds returns.
   */
  public final com.dranetor.reports.common.Bounds getObjectOriginalBounds()
  {
    int left = originalBounds.getLeft();
    int top = originalBounds.getTop();
    int right = originalBounds.getRight();
    int bottom = originalBounds.getBottom();
    return new com.dranetor.reports.common.Bounds(left, top, right, bottom);
  }
  
  public boolean hasTextElements()
  {
    // True when either source of text exists: an own text line, or a field object that carries
    // one.
    if ((!(m_objectInfo instanceof IFCMFieldObject)) && (m_textLine == null)) {
      return false;
    }
    return true;
  }
  
  public int getTextElementCount()
  {
    // The own text line wins, so a field object's line is only counted when restore left
    // m_textLine null.
    if (m_textLine != null) {
      return m_textLine.getElementCount();
    }
    if ((m_objectInfo instanceof IFCMFieldObject)) {
      return ((IFCMFieldObject)m_objectInfo).getTextLine().getElementCount();
    }
    // Neither source exists, so after the assertion the call ends with IllegalStateException
    // rather than returning a count.
    Assertions.check(false);
    throw new IllegalStateException();
  }
  
  public IFCMTextElement getTextElementByIndex(int index)
  {
    if (m_textLine != null)
    {
      // The index is checked only through the assertion, and the element is still fetched
      // afterwards.
      if (m_textLine.getElementCount() <= index) {
        Assertions.check(false);
      }
      return m_textLine.getTextElementByIndex(index);
    }
    if ((m_objectInfo instanceof IFCMFieldObject))
    {
      if (((IFCMFieldObject)m_objectInfo).getTextLine().getElementCount() <= index) {
        Assertions.check(false);
      }
      return ((IFCMFieldObject)m_objectInfo).getTextLine().getTextElementByIndex(index);
    }
    Assertions.check(false);
    throw new IllegalStateException();
  }
  
  /**
   * Unlike the element accessors, this does not fall back to a field object's line; with no own
   * line it throws IllegalStateException.
   */
  public IFCMTextLine getTextLine()
  {
    if (m_textLine != null) {
      return m_textLine;
    }
    Assertions.check(false);
    throw new IllegalStateException();
  }
  
  public final int getTabStopCount()
  {
    return tabStops.size();
  }
  
  public int getTabStopOffsetByIndex(int index)
  {
    if (index >= tabStops.size()) {
      Assertions.check(false);
    }
    TabStop stop = (TabStop)tabStops.get(index);
    // The float tab position is truncated toward zero, so 1440.9 becomes 1440.
    return (int)stop.getPosition();
  }
  
  public Alignment getTabStopAlignmentByIndex(int index)
  {
    if (index >= tabStops.size()) {
      Assertions.check(false);
    }
    TabStop stop = (TabStop)tabStops.get(index);
    return toAlignment(stop);
  }
  
  /**
   * Maps the standard TabStop alignment constants ALIGN_LEFT, ALIGN_RIGHT, ALIGN_CENTER and
   * ALIGN_DECIMAL onto Alignment. Any other value, such as ALIGN_BAR, yields null, so callers of
   * getTabStopAlignmentByIndex can receive null.
   */
  private Alignment toAlignment(TabStop stop)
  {
    switch (stop.getAlignment())
    {
    case 0: 
      return Alignment.LEFT;
    case 1: 
      return Alignment.RIGHT;
    case 2: 
      return Alignment.CENTER;
    case 4: 
      return Alignment.DECIMAL;
    }
    return null;
  }
  
  public IFCMObjectInfo getIFCMObject()
  {
    return m_objectInfo;
  }
  
  public boolean isGraphicObject()
  {
    if ((m_objectInfo instanceof IFCMGraphicObject)) {
      return true;
    }
    return false;
  }
  
  public IFCMGraphicObject getGraphicObject()
  {
    if ((m_objectInfo instanceof IFCMGraphicObject)) {
      return (IFCMGraphicObject)m_objectInfo;
    }
    Assertions.check(false);
    throw new IllegalStateException();
  }
  
  /**
   * The node's extra bounds must hold an ObjectState; without one only the bounds are copied and
   * the content fields keep their earlier values.
   */
  public void load(LayoutNode node)
  {
    if (node == null) {
      Assertions.check(false);
    }
    objectBounds.copyFrom(node.getBounds());
    originalBounds.copyFrom(node.getInitialBounds());
    ObjectState state = node.getExtraBounds();
    if (null != state) {
      restore(state);
    } else {
      Assertions.check(false);
    }
  }
  
  /**
   * Copies the stop references from state.items one by one into this object's own list, so later
   * clearing of state.items does not empty this list.
   */
  public void restore(ObjectState state)
  {
    m_objectInfo = state.objectInfo;
    m_textLine = state.textLine;
    m_backgroundColour = state.backColour;
    suppressed = state.suppressed;
    objectAlignment = state.alignment;
    tabStops.clear();
    int i = 0;
    while (i < state.items.size())
    {
      tabStops.add(state.items.get(i));
      i++;
    }
    Assertions.check(m_objectInfo != null);
  }
  
  public void dump(RandomAccessFile file)
    throws IOException
  {
    if (file == null) {
      return;
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append("    backgroundcolour: ");
    // The colour reference is split into three 8-bit channels, taken from bits 16, 8 and 0, and
    // written in the order labelled R, G, B.
    if (m_backgroundColour != ColourValue.noColour)
    {
      buffer.append("(R: ");
      buffer.append(String.valueOf(m_backgroundColour.getColorRef() >> 16 & 0xFF));
      buffer.append("G: ");
      buffer.append(String.valueOf(m_backgroundColour.getColorRef() >> 8 & 0xFF));
      buffer.append("B: ");
      buffer.append(String.valueOf(m_backgroundColour.getColorRef() >> 0 & 0xFF));
      buffer.append(")\r\n");
    }
    else
    {
      buffer.append("NoColour\r\n");
    }
    buffer.append("objectType = ");
    buffer.append(m_objectInfo.getObjectType());
    buffer.append("\r\n");
    // RandomAccessFile.writeChars writes each character as two bytes, high byte first.
    file.writeChars(buffer.toString());
  }
  
  /**
   * Pool hook pair: createObject supplies new instances, and resetObject runs reset on an instance
   * before it is handed out again.
   */
  static class FormattedObjectFactory
    extends ObjectPool
  {
    protected Object createObject()
    {
      return new FormattedObject();
    }
    
    protected void resetObject(Object object)
    {
      FormattedObject formattedObject = (FormattedObject)object;
      formattedObject.reset();
    }
  }
}
