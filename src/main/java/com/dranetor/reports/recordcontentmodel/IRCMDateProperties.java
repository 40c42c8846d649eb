/*
 * Declares the read-only settings for formatting a date: a default format type, the order of its
 * parts, and a style for each of year, month, day, day of week and era. It also gives the
 * day-of-week position and enclosure, the calendar type and five separator strings. None of these
 * getters declares an exception, unlike the field getters that return this type.
 */
package com.dranetor.reports.recordcontentmodel;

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

public abstract interface IRCMDateProperties
{
  public abstract WindowsDefaultType defaultFormatType();

  public abstract DateOrder dateOrder();

  public abstract YearType yearType();

  public abstract MonthType monthType();

  public abstract DayType dayType();

  public abstract DayOfWeekType dayOfWeekType();

  public abstract DayOfWeekPosition dayOfWeekPosition();

  public abstract DayOfWeekEnclosure dayOfWeekEnclosure();

  public abstract EraType eraType();

  public abstract CalendarType calendarType();

  /**
   * The four numbered separators and dayOfWeekSeparator are plain strings, so a caller has to
   * handle an empty or null result itself.
   */
  public abstract String zeroSeparator();

  public abstract String firstSeparator();

  public abstract String secondSeparator();

  public abstract String thirdSeparator();

  public abstract String dayOfWeekSeparator();
}
