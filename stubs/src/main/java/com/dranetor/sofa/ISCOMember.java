// A stand-in for the COM interfaces of the OLAP engine, a separate host program reached over COM,
// which cannot be had here, written from its callers.
package com.dranetor.sofa;

import com.develop.jawin.COMException;

/**
 * A member of a cube dimension, with the names by which it is shown.
 */
public interface ISCOMember
{
    String getCaption() throws COMException;

    String getName() throws COMException;

    String getUniqueName() throws COMException;
}
