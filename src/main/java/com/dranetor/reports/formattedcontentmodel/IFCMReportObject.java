package com.dranetor.reports.formattedcontentmodel;

/**
 * A formatted report object on a page.
 */
public interface IFCMReportObject
extends IFCMObjectInfo
{
  /**
   * The rotation of the object in degrees; 0 for upright objects.
   */
  public abstract int getObjectRotation();
}
