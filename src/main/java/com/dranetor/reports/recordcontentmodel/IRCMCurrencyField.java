/*
 * Declares a currency field that reuses the numeric properties type for its formatting and gives a
 * double value and simple text; both may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMCurrencyField extends IRCMFieldObject
{
  public abstract IRCMNumericProperties currencyProperties();

  public abstract double getValue()
    throws CrystalException;

  public abstract IRCMSimpleTextContent getSimpleContent()
    throws CrystalException;
}
