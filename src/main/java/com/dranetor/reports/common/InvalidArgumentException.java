/*
 * Adds no state of its own: each constructor hands its arguments unchanged to CommandException.
 */
package com.dranetor.reports.common;

/**
 * Thrown when a command or model method is given an argument it cannot use.
 */
public class InvalidArgumentException extends CommandException
{
    public InvalidArgumentException()
    {
        super();
    }

    public InvalidArgumentException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public InvalidArgumentException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }

    /**
     * Takes another CrystalException as the cause.
     */
    public InvalidArgumentException(CrystalException cause)
    {
        super(cause);
    }
}
