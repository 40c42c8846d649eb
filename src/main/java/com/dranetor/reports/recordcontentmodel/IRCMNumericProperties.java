/*
 * Declares the read-only settings for formatting a number: zero suppression, negative style,
 * thousands-separator and leading-zero flags, decimal places and rounding, and the currency symbol
 * type, position and once-per-page flag. It also gives three symbol strings and clipping,
 * accounting and sign-reversal flags. Both the numeric and the currency field return this type.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.enums.CurrencyPosition;
import com.dranetor.reports.common.enums.CurrencySymbol;
import com.dranetor.reports.common.enums.NegativeType;
import com.dranetor.reports.common.enums.RoundingType;

public abstract interface IRCMNumericProperties
{
  public abstract boolean suppressIfZero();

  public abstract NegativeType negativeType();

  public abstract boolean useThousandsSeparator();

  public abstract boolean useLeadingZero();

  public abstract int nDecimalPlaces();

  public abstract RoundingType roundingType();

  public abstract CurrencySymbol currencySymbolType();

  public abstract boolean useOneCurrencySymbolPerPage();

  public abstract CurrencyPosition currencySymbolPosition();

  public abstract String thousandsSymbol();

  public abstract String decimalSymbol();

  public abstract String currencySymbol();

  public abstract boolean allowFieldClipping();

  public abstract boolean useAccountingFormat();

  public abstract boolean reverseSign();
}
