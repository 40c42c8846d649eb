/*
 * Report object carrying an ICrystalImage, its ImageType, a long id, and the byte array returned
 * by getImageMD.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.enums.ImageType;

public interface IFCMGraphicObject
extends IFCMReportObject
{
  public abstract ICrystalImage getImage();
  public abstract ImageType getGraphicType();
  public abstract long getGraphicID();
  public abstract byte[] getImageMD();
}
