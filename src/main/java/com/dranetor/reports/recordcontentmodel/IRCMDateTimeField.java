/*
 * Declares a date-time field built from three property sets: one for the date part, one for the
 * time part, and one for how the two are joined. Its value is read as one double, or as year,
 * month, day, hours, minutes and seconds ints with nanoseconds as a long. Every getter besides the
 * property accessors may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMDateTimeField extends IRCMFieldObject
{
  public abstract IRCMDateProperties dateProperties();

  public abstract IRCMTimeProperties timeProperties();

  public abstract IRCMDateTimeProperties dateTimeProperties();

  public abstract double getOleDate()
    throws CrystalException;

  public abstract int getYear()
    throws CrystalException;

  public abstract int getMonth()
    throws CrystalException;

  public abstract int getDay()
    throws CrystalException;

  public abstract int getHours()
    throws CrystalException;

  public abstract int getMinutes()
    throws CrystalException;

  public abstract int getSeconds()
    throws CrystalException;

  public abstract long getNanoseconds()
    throws CrystalException;

  public abstract IRCMSimpleTextContent getSimpleContent()
    throws CrystalException;
}
