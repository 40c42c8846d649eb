/*
 * Declares a date field with its format properties, the date as separate day, month and year ints
 * or as one double, and simple text; all getters except dateProperties may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMDateField extends IRCMFieldObject
{
  public abstract IRCMDateProperties dateProperties();

  public abstract int getDay()
    throws CrystalException;

  public abstract int getMonth()
    throws CrystalException;

  public abstract int getYear()
    throws CrystalException;

  public abstract double getOleDate()
    throws CrystalException;

  public abstract IRCMSimpleTextContent getSimpleContent()
    throws CrystalException;
}
