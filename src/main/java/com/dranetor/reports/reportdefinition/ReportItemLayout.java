/*
 * Declares what a laid-out report item exposes: its name, bounding rectangle, border properties
 * and visibility.
 */
package com.dranetor.reports.reportdefinition;

import java.awt.Rectangle;

public abstract interface ReportItemLayout
{
  public abstract String getName();
  
  public abstract Rectangle getBounds();
  
  public abstract AdornmentProperties getBorder();
  
  public abstract boolean isVisible();
}
