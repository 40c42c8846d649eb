/*
 * Printer settings: an orientation of the same type b used by IFCMPageAttributes, paper size,
 * length and width as ints, printer, driver and port names, a default-printer flag, and the page
 * size as a TwipSize.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.b;

public interface IFCMPrinterInfo
{
  public abstract b getPageOrientation();
  public abstract int getPaperSize();
  public abstract int getPaperLength();
  public abstract int getPaperWidth();
  public abstract String getPrinterName();
  public abstract String getDriverName();
  public abstract String getPortName();
  public abstract boolean isDefaultPrinter();
  public abstract TwipSize getPageSize();
}
