/*
 * Declares one accessor that yields a field's value as a Value.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.value.Value;

public abstract interface IRCMCrystalValue
{
  public abstract Value fieldValue();
}
