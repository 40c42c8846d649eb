/*
 * Only message constructors exist, each handing factory, key and optional argument unchanged to
 * CommandException; there is no form with no arguments or with a cause.
 */
package com.dranetor.reports.common;

/**
 * Thrown when a check on the report model fails, for example a field that is still in use.
 */
public class ValidationException extends CommandException
{
    public ValidationException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public ValidationException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }
}
