/*
 * Children are read by count and index; the page and object wrappers build a fresh child wrapper
 * on each index call.
 */
package com.dranetor.reports.formattedcontentmodel;

/**
 * The objects a formatted container (a page, a section, a subreport) holds, and the container's
 * own object info.
 */
public interface IFCMObjectContents
{
  public abstract IFCMObjectInfo getObjectInfo();

  public abstract int getContainedObjectCount();

  public abstract IFCMObjectInfo getContainedObjectByIndex(int index);
}
