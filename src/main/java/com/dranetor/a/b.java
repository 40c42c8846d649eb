/*
 * A contract for releasing held resources, with a readiness query.
 */
package com.dranetor.a;

/**
 * An object that holds resources until it is disposed of.
 */
public interface b
{
    void dispose();

    boolean isReadyToDispose();
}
