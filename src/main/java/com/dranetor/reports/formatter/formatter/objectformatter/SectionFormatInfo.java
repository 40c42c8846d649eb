/*
 * Exposes a formatted section's source section, its format result and a default format result, on
 * top of the object container view.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.ReportSection;

public abstract interface SectionFormatInfo
  extends ObjectContainer
{
  public abstract ReportSection getReportSection();
  
  public abstract FormatResult getFormatResult();
  
  public abstract FormatResult getDefaultFormatResult();
}
