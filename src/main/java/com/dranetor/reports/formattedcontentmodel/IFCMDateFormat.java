/*
 * Read-only description of how a date is written. It covers the order of the parts, the style of
 * year, month, day and day of week, the era and calendar types, and the separator strings placed
 * between the parts.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.CalendarType;
import com.dranetor.reports.common.enums.DateOrder;
import com.dranetor.reports.common.enums.DayOfWeekEnclosure;
import com.dranetor.reports.common.enums.DayOfWeekPosition;
import com.dranetor.reports.common.enums.DayOfWeekType;
import com.dranetor.reports.common.enums.DayType;
import com.dranetor.reports.common.enums.EraType;
import com.dranetor.reports.common.enums.MonthType;
import com.dranetor.reports.common.enums.WindowsDefaultType;
import com.dranetor.reports.common.enums.YearType;

public abstract interface IFCMDateFormat
{
  public abstract DateOrder getDateOrder();
  
  public abstract YearType getYearType();
  
  public abstract MonthType getMonthType();
  
  public abstract DayType getDayType();
  
  public abstract DayOfWeekType getDayOfWeekType();
  
  public abstract WindowsDefaultType getWindowsDefaultType();
 
  public abstract EraType getEraType();
  
  public abstract CalendarType getCalendarType();
 
  /**
   * There are four ordinal separators, zero through third, plus a separate one for the day of
   * week. All are Strings, so a separator can hold more than one character.
   */
  public abstract String getZeroSeparator();
  
  public abstract String getFirstSeparator();
  
  public abstract String getSecondSeparator();
  
  public abstract String getThirdSeparator();
  
  public abstract String getDayOfWeekSeparator();
  
  public abstract DayOfWeekPosition getDayOfWeekPosition();
  
  public abstract DayOfWeekEnclosure getDayOfWeekEnclosure();
}
