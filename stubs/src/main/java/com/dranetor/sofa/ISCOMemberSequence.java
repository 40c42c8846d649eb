// A stand-in for the COM interfaces of the OLAP engine, a separate host program reached over COM,
// which cannot be had here, written from its callers.
package com.dranetor.sofa;

import com.develop.jawin.COMException;

/**
 * A forward-only cursor over the members a query yields; it stands on one member until EOF.
 */
public interface ISCOMemberSequence
{
    boolean getIsEOF() throws COMException;

    void moveNext() throws COMException;

    /**
     * @return the level of the current member in its hierarchy.
     */
    int getLevel() throws COMException;
}
