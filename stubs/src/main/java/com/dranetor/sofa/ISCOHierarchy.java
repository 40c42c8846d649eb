// A stand-in for the COM interfaces of the OLAP engine, a separate host program reached over COM,
// which cannot be had here, written from its callers.
package com.dranetor.sofa;

import com.develop.jawin.COMException;

/**
 * A hierarchy of a cube dimension.
 */
public interface ISCOHierarchy
{
    String getUniqueName() throws COMException;
}
