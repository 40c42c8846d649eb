/*
 * Read-only number formatting settings. They cover currency position and symbol, negative and
 * rounding styles, decimal places, thousand and decimal symbols, and the text used for zero. There
 * are also flags for zero suppression, thousands separators, leading zero, one currency symbol per
 * page, reversed sign, accounting layout and field clipping.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.CurrencyPosition;
import com.dranetor.reports.common.enums.CurrencySymbol;
import com.dranetor.reports.common.enums.NegativeType;
import com.dranetor.reports.common.enums.RoundingType;

public abstract interface IFCMNumericFormat
{
  public abstract CurrencyPosition getCurrencyPositionType();
  
  public abstract CurrencySymbol getCurrencySymbolType();
  
  public abstract NegativeType getNegativeType();
  
  public abstract RoundingType getRoundingType();
  
  public abstract int getNDecimalPlaces();
  
  public abstract String getThousandSymbol();
  
  public abstract String getDecimalSymbol();
  
  public abstract String getCurrencySymbol();
  
  public abstract String getZeroValue();
  
  public abstract boolean suppressingIfZero();
  
  public abstract boolean useThousandsSeparators();
  
  public abstract boolean useLeadingZero();
  
  public abstract boolean useOneCurrencySymbolPerPage();
  
  public abstract boolean useReverseSign();
  
  public abstract boolean useAccountingFormat();
  
  public abstract boolean allowingFieldClipping();
}
