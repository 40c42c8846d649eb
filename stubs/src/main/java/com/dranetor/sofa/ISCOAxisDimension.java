// A stand-in for the COM interfaces of the OLAP engine, a separate host program reached over COM,
// which cannot be had here, written from its callers.
package com.dranetor.sofa;

import com.develop.jawin.COMException;

/**
 * A dimension placed on an axis of a grid, with its active hierarchy, slice and member set.
 */
public interface ISCOAxisDimension
{
    /**
     * @return the axis info XML, or null or an empty string when there is none.
     */
    String getAxisInfo() throws COMException;

    ISCOHierarchy getActiveHierarchy() throws COMException;

    ISCOMember getActiveSlice() throws COMException;

    ISCOMemberSet getActiveMemberSet() throws COMException;
}
