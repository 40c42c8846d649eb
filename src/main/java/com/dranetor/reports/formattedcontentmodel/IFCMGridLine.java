/*
 * One drawn grid line, given by a start and an end TwipPoint plus its style, colour and width.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.enums.LineStyle;

import java.awt.Color;

public interface IFCMGridLine
{
  public abstract LineStyle getLineStyle();
  public abstract Color getColour();
  public abstract TwipPoint getStartPoint();
  public abstract TwipPoint getEndPoint();
  public abstract int getLineWidth();
}
