/*
 * Keeps an ordered list of listeners with no duplicates and tells each one of a change, passing
 * this object as the subject. Subclasses report their changes through the protected fireChange.
 */
package com.dranetor.reports.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the objects that others listen to: it keeps the listeners and tells each of them, in the
 * order they were added, of a change.
 */
public class ChangeNotifier
{
    private final List listeners = new ArrayList();

    /**
     * Adds a listener; one that is already listening is not added twice.
     */
    public void addChangeListener(ChangeListener listener)
    {
        // Null is ignored. contains uses equals, so a listener equal to one already in the list
        // counts as already added.
        if (listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener)
    {
        // Removing a listener that is not in the list does nothing.
        listeners.remove(listener);
    }

    /**
     * Tells every listener that this object changed. A listener may remove itself while it is
     * told, so the listeners are copied first.
     */
    protected void fireChange(ChangeType change, Object info)
    {
        // A listener added while the loop runs is not told of this change, because it is not in
        // the copy.
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++)
        {
            ((ChangeListener) current[i]).onChange(this, change, info);
        }
    }
}
