/*
 * Recycles objects through a free list: release resets and stores an object, and acquire takes the
 * most recently released one or asks the subclass for a new one.
 */
package com.dranetor.reports.common;

import java.util.ArrayList;

/**
 * Keeps released objects for reuse. acquire hands out a released object, or a new one from
 * createObject when none is kept; release resets the object with resetObject and keeps it.
 */
public abstract class ObjectPool
{
    private final ArrayList free = new ArrayList();

    public Object acquire()
    {
        if (free.isEmpty())
        {
            return createObject();
        }
        // Removing the last element takes constant time and reuses objects last released first.
        return free.remove(free.size() - 1);
    }

    public void release(Object object)
    {
        resetObject(object);
        free.add(object);
    }

    /**
     * Drops every kept object.
     */
    public void release()
    {
        free.clear();
    }

    protected abstract Object createObject();

    protected abstract void resetObject(Object object);
}
