/*
 * Time formatting settings: the time base, the AM/PM, hour, minute and second styles, the AM and
 * PM strings, and the separators between hour and minute and between minute and second.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.AMPMType;
import com.dranetor.reports.common.enums.HourType;
import com.dranetor.reports.common.enums.MinuteType;
import com.dranetor.reports.common.enums.SecondType;
import com.dranetor.reports.common.enums.TimeBase;

public abstract interface IFCMTimeFormat
{
  public abstract TimeBase getTimeBase();

  public abstract AMPMType getAMPMType();

  public abstract HourType getHourType();

  public abstract MinuteType getMinuteType();

  public abstract SecondType getSecondType();

  public abstract String getAMString();

  public abstract String getPMString();

  public abstract String getHourMinuteSeparator();

  public abstract String getMinuteSecondSeparator();
}
