/*
 * Declares how a date-time joins its parts: an order and a separator string.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.enums.DateTimeOrder;

public abstract interface IRCMDateTimeProperties
{
  public abstract DateTimeOrder dateTimeOrder();

  public abstract String separator();
}
