/*
 * Declares a numeric field with format properties and a value type. Its value is read as a long, a
 * number double or a decimal double, and it also has a sign check and simple text. All of these
 * reads may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMNumericField extends IRCMFieldObject
{
  public abstract IRCMNumericProperties numericProperties();

  public abstract IRCMNumericValueType getNumericValueType();

  public abstract boolean isSigned()
    throws CrystalException;

  public abstract long getLongValue()
    throws CrystalException;

  public abstract double getNumberValue()
    throws CrystalException;

  public abstract double getDecimalValue()
    throws CrystalException;

  public abstract IRCMSimpleTextContent getSimpleContent()
    throws CrystalException;
}
