package com.dranetor.reports.formattedcontentmodel;

/**
 * A value cell of a formatted grid; its contents are the objects it shows.
 */
public interface IFCMGridCell
extends IFCMObjectInfo
{
}
