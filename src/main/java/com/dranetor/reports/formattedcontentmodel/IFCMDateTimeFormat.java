/*
 * Gives the order of the date and time parts and the String placed between them.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.DateTimeOrder;

public abstract interface IFCMDateTimeFormat
{
  public abstract DateTimeOrder getDateTimeOrder();
  
  public abstract String getSeparator();

}
