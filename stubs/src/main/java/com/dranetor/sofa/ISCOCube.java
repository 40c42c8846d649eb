// A stand-in for the COM interfaces of the OLAP engine, a separate host program reached over COM,
// which cannot be had here, written from its callers.
package com.dranetor.sofa;

/**
 * An OLAP cube of the engine; the report keeps a reference to it.
 */
public interface ISCOCube
{
}
