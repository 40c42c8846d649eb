/*
 * Declares a field definition's name, evaluation type and value type; none of these getters
 * declares an exception.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.ab;
import com.dranetor.reports.common.value.ValueType;

public abstract interface IRCMFieldDefinition
{
  public abstract String getName();

  public abstract ab getEvaluationType();

  public abstract ValueType getValueType();
}
