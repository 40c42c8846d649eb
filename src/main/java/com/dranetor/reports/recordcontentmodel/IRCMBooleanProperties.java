/*
 * Declares a single read-only property: how a boolean value is output.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.enums.BooleanOutputType;

public abstract interface IRCMBooleanProperties
{
  public abstract BooleanOutputType booleanOutputType();
}
