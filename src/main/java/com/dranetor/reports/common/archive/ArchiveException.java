/*
 * Unchecked archive failure whose message is built once in the private constructor; the three
 * public key constructors pass null for whatever they lack, while the Throwable form leaves the
 * message to RuntimeException, which takes it from the cause.
 */
package com.dranetor.reports.common.archive;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Thrown when a record archive cannot be written or read: the underlying stream fails, a record
 * is missing or does not have the layout its reader expects. It is unchecked: the archive is read
 * and written from code at every level, which declares it where it documents it. The message is
 * the key's text in the factory's resource bundle, or the key followed by the argument.
 */
public class ArchiveException extends RuntimeException
{
    public ArchiveException(CrystalResourcesFactory factory, String key)
    {
        this(factory, key, null, null);
    }

    public ArchiveException(CrystalResourcesFactory factory, String key, Object argument)
    {
        this(factory, key, argument, null);
    }

    public ArchiveException(CrystalResourcesFactory factory, String key, Throwable cause)
    {
        this(factory, key, null, cause);
    }

    /** Wraps the failure of the underlying stream or of the code that produced the data. */
    public ArchiveException(Throwable cause)
    {
        super(cause);
    }

    private ArchiveException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause)
    {
        super(message(factory, key, argument), cause);
    }

    private static String message(CrystalResourcesFactory factory, String key, Object argument)
    {
        // A null factory skips the lookup; otherwise loadMessage's text wins whenever it is not
        // null.
        String text = factory == null ? null : factory.loadMessage(null, key, argument);
        if (text != null)
        {
            return text;
        }
        // Fallback: key "ReadPastRecordEnd" with argument 4 gives "ReadPastRecordEnd: 4"; without
        // an argument the message is just the key.
        return argument == null ? key : key + ": " + argument;
    }
}
