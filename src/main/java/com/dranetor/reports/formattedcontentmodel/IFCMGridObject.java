/*
 * Labels and value cells are two separate indexed lists, each with its own count to bound the
 * index.
 */
package com.dranetor.reports.formattedcontentmodel;

/**
 * A formatted grid (a cross-tab): its labels and its value cells.
 */
public interface IFCMGridObject
extends IFCMReportObject
{
  public abstract int getLabelCount();

  public abstract IFCMGridLabel getNthLabelByIndex(int index);

  public abstract int getValueGridCellCount();

  public abstract IFCMGridCell getNthValueGridCellByIndex(int index);
}
