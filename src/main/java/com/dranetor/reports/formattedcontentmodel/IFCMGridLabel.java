package com.dranetor.reports.formattedcontentmodel;

/**
 * A label (a row or column heading) of a formatted grid; its contents are the objects it shows.
 */
public interface IFCMGridLabel
extends IFCMObjectInfo
{
}
