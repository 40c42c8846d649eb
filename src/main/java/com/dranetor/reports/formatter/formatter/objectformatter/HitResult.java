/*
 * Pairs a formatted object with the twip position at which it was hit; the constructor sets both
 * final fields once.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;

public class HitResult
{
    public HitResult(FormatObject fo, TwipPoint hit)
    {
        formatObject = fo;
        this.position = hit;
    }

    public String toString()
    {
        return "Hit object: " + formatObject + " at " + position + ".";
    }

    public final TwipPoint position;
    public final FormatObject formatObject;
}
