/*
 * Adds a formula form, as a string, to a field definition.
 */
package com.dranetor.reports.recordcontentmodel;

public abstract interface IRCMRunningTotalFieldDefinition extends IRCMFieldDefinition
{
  public abstract String getFormulaForm();
}
