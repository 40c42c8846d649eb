/*
 * A type-safe constant with a private constructor, so do_ is the only instance; a() returns its
 * number, 1.
 */
package com.dranetor.proxy.remoteagent;

/**
 * How a request for browsed values reads the report's data: do_ reads the records themselves.
 */
public final class k
{
    public static final k do_ = new k(1);

    private final int value;

    private k(int value)
    {
        this.value = value;
    }

    public int a()
    {
        return value;
    }
}
