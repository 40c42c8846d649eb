/*
 * Marks an unsupported operation; it carries no message or cause.
 */
package com.dranetor.reports.common;

/**
 * Thrown by an operation that the object does not support.
 */
public class NotSupportedException extends CrystalException
{
    public NotSupportedException()
    {
        super();
    }
}
