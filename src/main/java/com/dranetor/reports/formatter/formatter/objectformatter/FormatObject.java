/*
 * Declares what a formatted report object offers to the page. This covers its name, source report
 * object and text, and its layout and content bounds and size. It also covers painting into a
 * Graphics2D or building a Swing component, splitting its layout at an offset, and which edges
 * close where the object breaks. Visibility, interactivity, hit testing and the data record it
 * draws from complete the contract. Because it extends Encapsulatable, an implementation can also
 * be written to the page archive.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.saveddata.records.DataRecord;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.Encapsulatable;
import com.dranetor.reports.reportdefinition.AdornmentProperties;
import com.dranetor.reports.reportdefinition.ExtendedElementOptions;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Stack;

import javax.swing.JComponent;

public abstract interface FormatObject
  extends Encapsulatable
{
  public abstract String getName();
  
  public abstract Object getReportObject();
  
  public abstract Bounds getLayoutBounds();
  
  public abstract Bounds getContentBounds();
  
  public abstract TwipSize getSize();
  
  public abstract int getWidth();
  
  public abstract int getHeight();
  
  public abstract TwipSize getRequiredSize();
  
  public abstract void render(Graphics2D g, RenderContext context)
    throws FormatterException;
  
  public abstract JComponent createComponent(boolean enabled)
    throws FormatterException;
  
  public abstract ChildFormat getLayoutAt(int offset)
    throws FormatterException;
  
  /**
   * Callers may pass null for previous, as BlobImageObject does.
   */
  public abstract ChildFormat layoutAt(int offset, boolean reset, ChildFormat previous)
    throws FormatterException;
  
  /**
   * PictureObject leaves its border open on a top or bottom side for which these return false,
   * unless the border closes on page breaks.
   */
  public abstract boolean isClosedAtTop();
  
  public abstract boolean isClosedAtBottom();
  
  public abstract boolean isClosedAtLeft();
  
  public abstract boolean isClosedAtRight();
  
  public abstract boolean isHidden();
  
  public abstract boolean isEmptyProperties();
  
  public abstract boolean isInteractive();
  
  public abstract AdornmentProperties getAdornmentProperties();
  
  public abstract PageMargins getPadding();
  
  public abstract DataRecord getDataMode(boolean create);
  
  public abstract DataRecord getDataModeCopy(boolean create);
  
  public abstract boolean isRepeatable();
  
  public abstract boolean isKeepTogether();
  
  public abstract boolean isSplittable();
  
  public abstract boolean isLinked();
  
  public abstract boolean hasSizeAdjustment();
  
  public abstract String getText();
  
  public abstract HitResult hitTest(TwipPoint offset);
  
  public abstract boolean isVisibleFor(Stack stack, ExtendedElementOptions options, String name);
  
  public abstract Cursor getCursor();
}
