// A stand-in for the COM interfaces of the OLAP engine, a separate host program reached over COM,
// which cannot be had here, written from its callers.
package com.dranetor.sofa;

import com.develop.jawin.COMException;

/**
 * A set of members of a dimension; each query reads it afresh.
 */
public interface ISCOMemberSet
{
    ISCOQueryResult query() throws COMException;
}
