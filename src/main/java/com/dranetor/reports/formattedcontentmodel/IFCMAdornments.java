/*
 * Read-only view of a formatted object's border and decoration. It gives a line style for each of
 * the four sides, fore and back colours, line width and spacing, fill style, corner ellipse size,
 * double-line measurements and drop-shadow measurements. It extends IFCMStyle, and
 * IFCMObjectInfo.getAdornments returns it.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.enums.FillStyle;
import com.dranetor.reports.common.enums.LineStyle;

import java.awt.Color;

public interface IFCMAdornments
extends IFCMStyle
{
  public abstract LineStyle getTopLineStyle();
  public abstract LineStyle getBottomLineStyle();
  public abstract LineStyle getRightLineStyle();
  public abstract LineStyle getLeftLineStyle();
  public abstract Color getForeColour();
  public abstract Color getBackColour();
  public abstract int getLineWidth();
  public abstract FillStyle getFillStyle();
  public abstract TwipSize getCornerEllipse();
  public abstract int getLineSpacing();
  /**
   * Argument and result are both Bounds; the parameter name marks the argument as the inner
   * location.
   */
  public abstract Bounds calcFullRect(Bounds innerLocation_);
  public abstract int getLineGap();
  public abstract int getDoubleLineWidth();
  public abstract boolean hasDropShadow();
  public abstract int getDropShadowWidth();
  public abstract int getDropShadowHeight();
  /**
   * IFCMFontInfo and IFCMSection declare the same signature, so a class implementing several of
   * these interfaces supplies this method once.
   */
  public abstract int getDefaultsVector();
  public abstract boolean hasBorders();
}
