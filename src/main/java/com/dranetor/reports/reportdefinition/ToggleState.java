/*
 * Maps the integers 0 and 1 to two shared OFF and ON instances, so states obtained through
 * fromValue can be compared by reference.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class ToggleState
{
  public static final int OFF = 0;
  public static final int ON = 1;

  public static final ToggleState OFF_STATE = new ToggleState(OFF);
  public static final ToggleState ON_STATE = new ToggleState(ON);

  private int value = OFF;

  private ToggleState(int value)
  {
      this.value = value;
  }

  public static final ToggleState fromValue(int value)
  {
    switch (value)
    {
       case 0:
          return OFF_STATE;
       case 1:
          return ON_STATE;
       // Any other value fails the assertion and, if execution continues, gets a new instance that
       // is not the same object as either shared state.
       default:
          Assertions.check(false);
    }
    return new ToggleState(value);
  }

  public int getValue()
  {
      return value;
  }


}
