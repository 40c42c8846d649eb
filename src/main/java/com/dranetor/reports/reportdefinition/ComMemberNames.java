/*
 * Turns a member reached through COM into a display label chosen by the display mode's code, and
 * rethrows COM failures as OlapException.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.sofa.ISCOMember;
import com.develop.jawin.COMException;

/**
 * Builds display labels for an ISCOMember.
 *
 */
class ComMemberNames
{
    private final ISCOMember member;

    ComMemberNames(ISCOMember member)
    {
        this.member = member;
    }

    String getLabel(AxisMemberDisplay.DisplayMode format)
        throws OlapException
    {
        // A code outside 0 to 3 matches no case, so the empty string is returned.
        String result = "";

        try
        {
            switch (format.getCode())
            {
                case 3:
                    {
                        result = this.member.getUniqueName();
                        break;
                    }

                case 1:
                    {
                        result = this.member.getName();
                        break;
                    }

                case 0:
                    {
                        result = this.member.getCaption();
                        break;
                    }

                case 2:
                    {
                        String caption = this.member.getCaption();
                        String name = this.member.getName();

                        // Code 2 joins the caption and the name with " : ", so caption "East" and
                        // name "E1" give "East : E1".
                        result = caption + " : " + name;
                        break;
                    }
            }
        }
        catch (COMException cex)
        {
            // Any COMException raised by a member getter is wrapped so that callers only handle
            // OlapException.
            throw new OlapException(cex);
        }

        return result;
    }
}
