package com.dranetor.reports.common;

/**
 * Told of the changes of the objects it listens to.
 */
public interface ChangeListener
{
    /**
     * @param subject the object that changed
     * @param change what changed
     * @param info details of the change, or null
     */
    void onChange(Object subject, ChangeType change, Object info);
}
