/*
 * An exception for failed report commands that adds no state of its own: every constructor
 * forwards its arguments unchanged to SaveLoadException.
 */
package com.dranetor.reports.common;

/**
 * Thrown when a report command cannot be created or run.
 */
public class CommandException extends SaveLoadException
{
    public CommandException()
    {
        super();
    }

    public CommandException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public CommandException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }

    public CommandException(CrystalException cause)
    {
        super(cause);
    }
}
