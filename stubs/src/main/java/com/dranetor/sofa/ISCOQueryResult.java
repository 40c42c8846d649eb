// A stand-in for the COM interfaces of the OLAP engine, a separate host program reached over COM,
// which cannot be had here, written from its callers.
package com.dranetor.sofa;

import com.develop.jawin.COMException;

/**
 * The result of querying a member set.
 */
public interface ISCOQueryResult
{
    ISCOMemberSequence getSequence() throws COMException;
}
