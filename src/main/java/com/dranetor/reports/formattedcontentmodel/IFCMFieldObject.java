/*
 * Report object that shows a field value. It exposes alignment, font, the rendered text line, the
 * display string in parts and whole, the raw Value with its ValueType, the field type and the
 * field format.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.reportdefinition.ReportObjectType;

public interface IFCMFieldObject
extends IFCMReportObject
{
  public abstract boolean testValueDisplay();
  public abstract Alignment getHorizontalAlignment();
  public abstract Alignment getVerticalAlignment();
  public abstract String getFieldName();
  /**
   * Returns an IFCMFontInfo, not a Color, despite its name; the colour itself comes from
   * IFCMFontInfo.getFontColour.
   */
  public abstract IFCMFontInfo getFontColour();
  public abstract String getStringValue();
  public abstract IFCMTextLine getTextLine();
  public abstract String getFixedLeftString();
  public abstract String getPrefixString();
  public abstract String getValueString();
  public abstract String getSuffixString();
  public abstract String getFixedRightString();
  public abstract boolean isNumeric();
  public abstract ReportObjectType getFieldType();
  public abstract ValueType getValueType();
  public abstract Value getRawValue();
  public abstract IFCMFieldFormat getFieldFormat();
}
