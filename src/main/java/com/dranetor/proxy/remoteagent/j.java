/*
 * Two tokens that q.a compares by reference. The private constructor keeps them the only
 * instances.
 */
package com.dranetor.proxy.remoteagent;

/**
 * Which server document a request is addressed to: {@link #a} goes to no document (it creates
 * one), {@link #try_} to the document the agent serves, if any.
 */
public final class j
{
    public static final j a = new j();

    public static final j try_ = new j();

    private j()
    {
    }
}
