/*
 * Adds no state; its constructors pass factory, key, argument and cause on to CrystalException
 * unchanged.
 */
package com.dranetor.reports.common;

/**
 * Thrown when a report object cannot be built, saved, loaded or changed as asked; it may wrap the
 * failure that caused it. The command and archive exceptions specialise it.
 */
public class SaveLoadException extends CrystalException
{
    public SaveLoadException()
    {
        super();
    }

    public SaveLoadException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public SaveLoadException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }

    public SaveLoadException(CrystalResourcesFactory factory, String key, Throwable cause)
    {
        super(factory, key, cause);
    }

    /**
     * A CrystalException argument picks this overload over the Throwable one, as Java chooses the
     * more specific parameter type.
     */
    public SaveLoadException(CrystalException cause)
    {
        super(cause);
    }

    public SaveLoadException(Throwable cause)
    {
        super(cause);
    }
}
